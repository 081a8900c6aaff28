package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;

/**
 * Final link of the startPBOC chain. The card's decision and its online DOL data are reported to
 * the start listener together with the PIN block that the previous link entered.
 */
final class ContinueTradeCallback implements BasicReaderListeners.EMVContinueTradeListener {
    final InputPinCallback parent;
    private final PBOCStartListener startListener;
    private final byte[] pinBlock;

    ContinueTradeCallback(InputPinCallback p, PBOCStartListener startListener, byte[] pinBlock) {
        this.parent = p;
        this.startListener = startListener;
        this.pinBlock = pinBlock;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.startListener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result) {
        StartPBOCResult startResult = new StartPBOCResult();
        startResult.setPwdData(this.pinBlock);
        startResult.setICCardData(result.getDolData());
        startResult.setOption(result.getOption());
        this.startListener.onPBOCStartSuccess(startResult);
    }
}

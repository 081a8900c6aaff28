/*
 * Handles the EMV processing result in the PBOC chain. On success it first passes the result to
 * the caller's processListener, then asks the reader for a PIN entry built from the card's PAN and
 * the authorised amount, and continues through InputPinCallback. On error it calls only
 * startListener.onError, and the chain goes no further.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.util.MposLibUtils;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.robert.comm.util.StringUtil;

final class EmvProcessCallback implements BasicReaderListeners.EMVProcessListener {
    /**
     * Package-visible so InputPinCallback can follow parent links back to the LandiMPos reader.
     */
    final StartEmvTradeCallback parent;
    private final PBOCStartListener startListener;
    private final BasicReaderListeners.EMVProcessListener processListener;
    private final MPosEMVStartParameter parameter;

    EmvProcessCallback(StartEmvTradeCallback p, PBOCStartListener startListener, BasicReaderListeners.EMVProcessListener processListener, MPosEMVStartParameter parameter) {
        this.parent = p;
        this.startListener = startListener;
        this.processListener = processListener;
        this.parameter = parameter;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.startListener.onError(errorCode, errorMsg);
    }
    @Override
    public final void onEMVProcessSucc(MPosEMVProcessResult emvProcessResult) {
    	this.processListener.onEMVProcessSucc(emvProcessResult);
    	/*输入密码**/
	     MPosInputPinDataIn dataIn = new MPosInputPinDataIn();
	     // Same helper that LandiMPos.inputPin uses; 60 sits in the position that method fills
	     // from the caller's timeout, and the authorised amount hex string is turned into bytes.
	     dataIn = MposLibUtils.createMPosInputPinDataIn((byte)0x01, (byte)0x00, (byte)60, StringUtil.hexStr2Bytes(this.parameter.getAuthorizedAmount()), emvProcessResult.getPan());
	     // Reaches the reader through StartEmvTradeCallback, then StartPbocConfigCallback, then
	     // its LandiMPos.
	     this.parent.parent.mpos.basicReader.inputPin(dataIn, new InputPinCallback(this, this.startListener));
	}
}

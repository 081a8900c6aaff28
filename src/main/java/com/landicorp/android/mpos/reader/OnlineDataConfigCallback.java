package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;

/**
 * The onlineDataProcess chain. Once the response DOL is configured, the issuer's answer is copied
 * into the empty reader parameter and handed to the card; the card's decision and the response DOL
 * data go to the caller. Any error ends the chain at the caller's onError.
 */
final class OnlineDataConfigCallback implements BasicReaderListeners.ConfigDolListener,
        BasicReaderListeners.EMVCompleteListener {
    final LandiMPos mpos;
    private final PBOCOnlineDataProcessListener listener;
    private final PBOCOnlineData onlineData;
    private final MPosPBOCOnlineData param;

    OnlineDataConfigCallback(LandiMPos p, PBOCOnlineDataProcessListener listener, PBOCOnlineData onlineData,
            MPosPBOCOnlineData param) {
        this.mpos = p;
        this.listener = listener;
        this.onlineData = onlineData;
        this.param = param;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onConfigDolSucc() {
        this.param.setAuthRespCode(this.onlineData.getAuthRespCode());
        this.param.setOnlineData(this.onlineData.getOnlineData());
        this.mpos.basicReader.EMVComplete(this.param, this);
    }

    @Override
    public final void onEMVCompleteSucc(MPosEMVCompleteResult result) {
        OnlineDataProcessResult processResult = new OnlineDataProcessResult();
        processResult.setICCardData(result.getDolData());
        processResult.setOnlineDataProcessOption(result.getOption());
        this.listener.onPBOCOnlineDataProcess(processResult);
    }
}

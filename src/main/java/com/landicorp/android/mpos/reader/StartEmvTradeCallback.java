/*
 * Third step of the PBOC chain. Once the reader reports that the EMV trade has started, it runs
 * EMV processing and passes startListener, processListener and the start parameter to
 * EmvProcessCallback. Errors go only to startListener, and nothing further is started.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;

final class StartEmvTradeCallback implements BasicReaderListeners.StartEmvTradeListener {
    /**
     * Package-visible so EmvProcessCallback and InputPinCallback can walk through it to
     * StartPbocConfigCallback and the reader.
     */
    final StartPbocConfigCallback parent;
    private final PBOCStartListener startListener;
    private final BasicReaderListeners.EMVProcessListener processListener;
    private final MPosEMVStartParameter parameter;

    StartEmvTradeCallback(StartPbocConfigCallback p, PBOCStartListener startListener, BasicReaderListeners.EMVProcessListener processListener, MPosEMVStartParameter parameter) {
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
    public final void onStartEmvTradeSucc(MPosSelectApplicationResult result) {
    	// The start parameter is carried along so EmvProcessCallback can read the authorised
    	// amount for the PIN request.
    	this.parent.mpos.basicReader.EMVProcess(null,new EmvProcessCallback(this, this.startListener, this.processListener, this.parameter));
	}
}

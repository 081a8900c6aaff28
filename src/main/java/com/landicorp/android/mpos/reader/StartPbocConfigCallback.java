/*
 * Second step of the PBOC chain, run after startPBOC configures the online DOL. On success it
 * starts the EMV trade with the parameter built in startPBOC and continues through
 * StartEmvTradeCallback. On error it calls startListener and goes no further.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;

final class StartPbocConfigCallback implements BasicReaderListeners.ConfigDolListener {
    /**
     * Package-visible; every later callback reaches basicReader through this field.
     */
    final LandiMPos mpos;
    private final PBOCStartListener startListener;
    private final MPosEMVStartParameter parameter;
    private final BasicReaderListeners.EMVProcessListener processListener;

    StartPbocConfigCallback(LandiMPos p, PBOCStartListener startListener, MPosEMVStartParameter parameter, BasicReaderListeners.EMVProcessListener processListener) {
        this.mpos = p;
        this.startListener = startListener;
        this.parameter = parameter;
        this.processListener = processListener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.startListener.onError(errorCode, errorMsg);
    }

	@Override
	public final void onConfigDolSucc() {
		
		/*开始pboc交易**/
		this.mpos.basicReader.startEMVTrade(this.parameter,new StartEmvTradeCallback(this, this.startListener ,this.processListener, this.parameter));
		
	}
}

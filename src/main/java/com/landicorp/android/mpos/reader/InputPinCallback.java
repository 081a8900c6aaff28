/*
 * Receives the PIN block and continues the EMV trade, reporting cardholder validation as complete
 * by online PIN. The PIN block and startListener are passed on to ContinueTradeCallback. A PIN
 * error goes to startListener, and the trade is not continued.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;

final class InputPinCallback implements BasicReaderListeners.InputPinListener {
    final EmvProcessCallback parent;
    private final PBOCStartListener startListener;

    InputPinCallback(EmvProcessCallback p, PBOCStartListener startListener) {
        this.parent = p;
		this.startListener = startListener;
    }

	@Override
	public final void onError(int errorCode, String errorMsg) {
		this.startListener.onError(errorCode, errorMsg);
	}
	    @Override
	    public final void onInputPinSucc(byte[] pinBlock) {
	    	/*连续交易**/
	        MPosCardHolderValidResult cardHolderValidResult = new MPosCardHolderValidResult();
	        cardHolderValidResult.setStep(CardHolderValidationStep.COMPLETE);
	        cardHolderValidResult.setWay(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
	        // Three parent hops lead to the reader: EmvProcessCallback, then
	        // StartEmvTradeCallback, then StartPbocConfigCallback and its LandiMPos.
	        InputPinCallback.this.parent.parent.parent.mpos.basicReader.EMVContinueTrade(cardHolderValidResult, new ContinueTradeCallback(InputPinCallback.this, this.startListener, pinBlock));
		
	}
}

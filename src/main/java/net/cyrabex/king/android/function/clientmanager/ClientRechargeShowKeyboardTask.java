/*
 * Timer task that shows the soft keyboard for ClientRechargeActivity's amountEdit field. It gets
 * the input method service through that field's context and calls showSoftInput with flags 0.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ClientRechargeShowKeyboardTask extends TimerTask {
	final ClientRechargeActivity activity;
	
	ClientRechargeShowKeyboardTask(ClientRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager)activity.amountEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(activity.amountEdit, 0);
	}
	
}

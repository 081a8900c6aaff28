/*
 * Timer task that shows the soft keyboard for ClientInputAmountActivity's amountInput field. It
 * gets the input method service through that field's own context and calls showSoftInput with no
 * extra flags.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ClientInputAmountShowKeyboardTask extends TimerTask {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountShowKeyboardTask(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager)activity.amountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.showSoftInput(activity.amountInput, 0);
	}

}

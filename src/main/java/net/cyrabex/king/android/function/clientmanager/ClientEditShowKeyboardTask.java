package net.cyrabex.king.android.function.clientmanager;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * <dl>
 * <dd>描述：手机输入框获取焦点</dd>
 * </dl>
 */
final class ClientEditShowKeyboardTask extends TimerTask {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit show keyboard task.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditShowKeyboardTask(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. This is a TimerTask, so run
        // is called on the Timer's thread.
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.mobileEdit
                .getContext().getSystemService("input_method");
        inputmethodmanager.showSoftInput(activity.mobileEdit, 0);
	}
}

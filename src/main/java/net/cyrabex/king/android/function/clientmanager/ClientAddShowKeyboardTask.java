package net.cyrabex.king.android.function.clientmanager;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Shows the soft keyboard for mobileInput. As a TimerTask it runs on the Timer's thread, not the UI
 * thread.
 */
final class ClientAddShowKeyboardTask extends TimerTask {
    final ClientAddActivity activity;

    ClientAddShowKeyboardTask(ClientAddActivity clientAddActivity) {
        this.activity = clientAddActivity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        ((InputMethodManager) this.activity.mobileInput.getContext().getSystemService("input_method")).showSoftInput(this.activity.mobileInput, 0);
    }
}

/*
 * TimerTask that brings up the soft keyboard for the mobile input field on the success-result add
 * screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
    final ClientAddFromSuccessResultActivity activity;

    ShowKeyboardTask(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void run()
    {
        // The input method service comes from the field's own context, and flag 0 asks for the
        // keyboard with no extra options.
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.mobileInput.getContext().getSystemService("input_method");
        inputmethodmanager.showSoftInput(activity.mobileInput, 0);
    }
}

package net.cyrabex.king.android.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helper for the input forms.
 */
public final class KeyboardHelper {

    /**
     * Shows the soft keyboard for the given field; the field should already hold the focus.
     */
    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}

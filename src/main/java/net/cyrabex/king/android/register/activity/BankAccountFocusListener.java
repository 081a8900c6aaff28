/*
 * Records which account field is being edited. When accountNumberAgainInput gains focus, it
 * becomes the activity's activeAccountInput.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class BankAccountFocusListener implements View.OnFocusChangeListener{
    final BankAccountSettingActivity activity;
    
    BankAccountFocusListener(BankAccountSettingActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, so activeAccountInput keeps its last value.
        if(hasFocus)
            activity.activeAccountInput = activity.accountNumberAgainInput;
    }
    
    
}

package net.cyrabex.king.android.function.account.activity;

import android.view.View;

/**
 * The clicked view's id is stored in pendingActionId before openShopAction is called.
 */
final class AccountActivityV2ClickListener implements View.OnClickListener {
    final AccountActivityV2 activity;

    AccountActivityV2ClickListener(AccountActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingActionId = view.getId();
        activity.openShopAction();
    }
}

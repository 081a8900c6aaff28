/*
 * Handler for the main activity's messages. Message 1 carries a Bundle: when it holds json_return,
 * its payment methods and merchant configs are stored in BaseApplication, isCardSwiped is set,
 * observers of QfMainActivity.observable are notified, and an open AccountActivityV2 refreshes its
 * Lintiao button. Any other code refreshes the main view.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.account.activity.AccountActivityV2;

final class MainMessageHandler extends Handler {
    final QfMainActivity activity;

    MainMessageHandler(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        Bundle localBundle = paramMessage.getData();
        switch (paramMessage.what)
        {
            case 1:
                // A message 1 without a bundle or without json_return is dropped, and no globals
                // change.
                if ((localBundle != null) && (localBundle.containsKey("json_return")))
                {
                    BaseApplication.paymentMethods = localBundle.getParcelableArrayList("paymentMethod");
                    AppGlobals.isCardSwiped = true;
                    BaseApplication.merchantConfigs = localBundle.getParcelableArrayList("merchantconfig");
                    // Observers are notified after both lists are stored, so they run with the new
                    // values already in place.
                    QfMainActivity.observable.notifyObservers();
                    // The account screen is found by class name; when none is open, nothing more
                    // happens.
                    if (BaseApplication.instance.findActivityByClassName(AccountActivityV2.class.getName()) != null)
                        ((AccountActivityV2)BaseApplication.instance.findActivityByClassName(AccountActivityV2.class.getName())).refreshLintiaoButton();
                }
                break;
            default:
                this.activity.refreshMainView();
                break;
        }
    }
}

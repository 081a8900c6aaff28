/*
 * Click handler that hides the notice banner and records the current notice as read in the session
 * store under import_notify, as a string such as id:42,read:true.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class MainNotifyReadClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainNotifyReadClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The banner keeps its layout space.
        this.activity.findViewById(R.id.linear_notify).setVisibility(View.INVISIBLE);
        // Reads BaseApplication.notify, so a notice must already be loaded when the banner is
        // clicked.
        String str = "id:" + BaseApplication.notify.getId() + ",read:true";
        BaseApplication.sessionStore.putValue("import_notify", str);
    }
}

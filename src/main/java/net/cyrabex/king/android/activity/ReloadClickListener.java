package net.cyrabex.king.android.activity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final AppMainWebActivity activity;

    ReloadClickListener(AppMainWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.webView.reload();
    }
}

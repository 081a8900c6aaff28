/*
 * Moves from the preview to QfAccountSetting when PreviewActivity.checkNetwork passes. Otherwise
 * it shows dialog 2 and stays on the preview.
 */
package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.view.View;

final class PreviewNextClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    PreviewNextClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The early return keeps dialog 2 from appearing after the next screen has started.
        if (PreviewActivity.checkNetwork()) {
            Intent intent = new Intent(this.activity, QfAccountSetting.class);
            this.activity.startActivity(intent);
            return;
        }
        this.activity.showDialog(2);
    }
}

/*
 * Finishes PreviewActivity on click, removing the preview screen from the back stack.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class PreviewCloseListener implements View.OnClickListener {
    final PreviewActivity activity;

    PreviewCloseListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}

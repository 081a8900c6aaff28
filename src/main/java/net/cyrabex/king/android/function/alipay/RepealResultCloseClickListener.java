/*
 * Closes the repeal result screen on click by finishing AlipayRepealCollectionResultActivity,
 * returning to the screen beneath it in the back stack.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class RepealResultCloseClickListener implements View.OnClickListener {
    final AlipayRepealCollectionResultActivity activity;
    RepealResultCloseClickListener(AlipayRepealCollectionResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

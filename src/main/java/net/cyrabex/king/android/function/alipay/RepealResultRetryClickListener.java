/*
 * Retry listener that starts the result search again through
 * AlipayRepealCollectionResultActivity.startSearch for the activity it was built with.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class RepealResultRetryClickListener implements View.OnClickListener {
    final AlipayRepealCollectionResultActivity activity;
    RepealResultRetryClickListener(AlipayRepealCollectionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlipayRepealCollectionResultActivity.startSearch(this.activity);
    }
}

/*
 * Volley error listener for the image download started by SuccessResultImageLoadCallback. It hides
 * the spinner and turns the retry view on, wiring its click to SuccessResultRetryClickListener,
 * which calls the activity's loadQrCode.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SuccessResultImageErrorListener implements Response.ErrorListener {

    final SuccessResultImageLoadCallback parent;

    SuccessResultImageErrorListener(SuccessResultImageLoadCallback parent) {

        this.parent = parent;

    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        parent.progressBar.setVisibility(View.GONE);

        parent.retryView.setVisibility(View.VISIBLE);

        parent.retryView.setOnClickListener(new SuccessResultRetryClickListener(this));

    }

}

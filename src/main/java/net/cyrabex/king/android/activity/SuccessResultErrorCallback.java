/*
 * Volley error listener for the QR code request. It hides the progress bar and shows the retry
 * image, whose click calls the activity's loadQrCode through SuccessResultErrorRetryClickListener.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SuccessResultErrorCallback implements Response.ErrorListener {

    final SuccessResultActivity activity;
    final ProgressBar progressBar;
    final ImageView retryView;

    SuccessResultErrorCallback(SuccessResultActivity activity, ProgressBar progressBar, ImageView retryView) {

        this.activity = activity;
        this.progressBar = progressBar;
        this.retryView = retryView;

    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        progressBar.setVisibility(View.GONE);

        retryView.setVisibility(View.VISIBLE);

        // A fresh listener is set on every error and replaces any earlier one, so repeated
        // failures never stack retry actions.
        retryView.setOnClickListener(new SuccessResultErrorRetryClickListener(this));

    }



}

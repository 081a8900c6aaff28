/*
 * Volley success listener for the image request: it hides the parent callback's progress bar and
 * shows the decoded bitmap in its image view.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;

final class SuccessResultBitmapListener implements Response.Listener<Bitmap> {

    final SuccessResultImageLoadCallback parent;

    SuccessResultBitmapListener(SuccessResultImageLoadCallback parent) {

        this.parent = parent;

    }

    @Override
    public final void onResponse(Bitmap response) {

        Bitmap bitmap = response;

        parent.progressBar.setVisibility(View.GONE);

        parent.imageView.setImageBitmap(bitmap);

    }

}

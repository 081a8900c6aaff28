/*
 * Volley listener that treats the string response as an image address and queues a second request
 * for it. Success and failure of that request go to SuccessResultBitmapListener and
 * SuccessResultImageErrorListener, which reach this object's progress bar, image view, retry view
 * and activity through their parent field.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import net.cyrabex.king.android.util.Logger;

final class SuccessResultImageLoadCallback implements Response.Listener<String> {

    final SuccessResultActivity activity;
    final ProgressBar progressBar;
    final ImageView imageView;
    final ImageView retryView;

    SuccessResultImageLoadCallback(SuccessResultActivity activity, ProgressBar progressBar, ImageView imageView, ImageView retryView) {

        this.activity = activity;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.retryView = retryView;

    }

    @Override
    public final void onResponse(String response) {

        String url2 = response;

        Logger.logWarn("url2 =======》:" + url2);

        // Max width and height of 0 tell Volley not to scale the image, and RGB_565 decodes it at
        // 2 bytes per pixel with no alpha channel.
        ImageRequest imageRequest = new ImageRequest(url2,

                new SuccessResultBitmapListener(this), 0, 0,

                Bitmap.Config.RGB_565, new SuccessResultImageErrorListener(this)

        );

        activity.readerManager.addRequest(imageRequest);

    }

}

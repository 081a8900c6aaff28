/*
 * Turns download messages into UI changes on the application's dialog activity. Messages 1 and 2
 * close the progress dialog and show a failure toast, and message 3 updates the progress bar and
 * its bold percentage text. Messages that arrive while no dialog activity is set are dropped.
 */
package net.cyrabex.king.android.base;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.ToastUtil;

final class DownloadHandler extends Handler {
	final BaseApplication application;

	DownloadHandler(BaseApplication application) {
		this.application = application;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.application.dialogActivity != null) {
			switch (msg.what) {
			case 1:
				this.application.progressDialog.cancel();
				ToastUtil.showLongToast(
						this.application.dialogActivity,
						this.application
								.getString(
										R.string.download_failure));
				break;
			case 2:
				this.application.progressDialog.cancel();
				ToastUtil
						.showLongToast(
								this.application.dialogActivity,
								this.application
										.getString(
												R.string.download_failure_nosdcard));
				break;
			case 3:
				// arg1 is the total and arg2 the downloaded amount, as
				// UpdateDownloadCallback.onProgress packs them; 250 of 1000 gives a ratio of 0.25.
				// A total of 0 gives a non-finite ratio rather than an exception.
				int total = msg.arg1;
				int downloaded = msg.arg2;
				this.application.progressBar.setMax(total);
				this.application.progressBar.setProgress(downloaded);
				String percentFormat = this.application.percentFormat
						.format(downloaded * 1.0D / total);
				SpannableString tv = new SpannableString(percentFormat);
				StyleSpan span = new StyleSpan(Typeface.BOLD);
				tv.setSpan(span, 0, tv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.application.progressText.setText(tv);
				break;
			}
		}
	}
}

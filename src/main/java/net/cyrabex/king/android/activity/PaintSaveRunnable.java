/*
 * Converts the signature bitmap to Base64 text and stores it as the signature of the shared
 * tradeInfo. It then sends message 1 to the activity's handler, so the signature is already stored
 * when that message is sent.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.ImageUtils;

/**
 * 场景：图片保存
 * 使用位置：PaintActivity
 */
final class PaintSaveRunnable implements Runnable {
	
	final PaintActivity activity;
	 
	PaintSaveRunnable(PaintActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		String base64_sign = ImageUtils.bitmapToBase64(activity.signView.getSignBitmap());
		BaseApplication.tradeInfo.setSignature(base64_sign);
		Message message = activity.handler.obtainMessage();
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}

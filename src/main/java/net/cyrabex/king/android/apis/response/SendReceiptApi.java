package net.cyrabex.king.android.apis.response;

import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;

/**
 * Reply of the receipt SMS request; on "0000" the raw data text goes into "success".
 */
public final class SendReceiptApi extends ResponseCallback {

	public SendReceiptApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final void onDataReceived(String data) {
		result.putString("success", data);
	}
}

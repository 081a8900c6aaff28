/*
 * Turns every outcome of the receipt resend request into a handler message. A reply counts as sent
 * only when it parses as JSON with respcd "0000"; broken JSON or a missing respcd is reported as
 * "fail", not as an error.
 */
package net.cyrabex.king.android.apis.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 重发小票请求的结果交给 handler：1 有应答（data 里 "success" 为 "success" 表示发送成功），
 * 3 超时，2 其他网络错误.
 */
public final class SendReceiptListener implements Response.Listener<String>, Response.ErrorListener {

	private final Handler handler;

	public SendReceiptListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(String response) {
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		try {
			data.putString("success", "0000".equals(new JSONObject(response).getString("respcd")) ? "success" : "fail");
		} catch (Exception e) {
			data.putString("success", "fail");
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A timeout is reported as 3 and every other network error as 2.
		handler.sendEmptyMessage(error instanceof TimeoutError ? 3 : 2);
	}
}

/*
 * Base for resending a request in the background. startRequest sets the shared transaction result
 * to 3 and hands a RetryRunnable to AsyncExecutor, which then calls onSuccess, onError or
 * onTimeout. By default onError and onTimeout fall back to onSuccess.
 */
package net.cyrabex.king.android.base;

import android.content.Context;

import net.cyrabex.king.android.util.AsyncExecutor;

/**
 * 冲正请求重发功能.
 *
 */
public abstract class RetryRequest {
	
	Context context;
	int attemptCount = 0;
	int maxAttempts = 0;
	int requestType;
	
	public RetryRequest(Context context, int maxAttempts, int requestType) {
		this.context = context;
		this.maxAttempts = maxAttempts;
		this.requestType = requestType;
	}
	
	/**
	 * 操作成功后,回调
	 */
	public abstract void onSuccess();
	
	/**
	 * 重发次数用完后仍然超时,回调
	 */
	public void onTimeout() {
		onSuccess();
	}
	
	public final void startRequest() {
		BaseApplication.transactionResult.setResult(3);
		AsyncExecutor.submit2(new RetryRunnable(this));
	}
	
	/**
	 * 请求返回错误后,回调
	 * 
	 */
	public void onError() {
		onSuccess();
	}
}

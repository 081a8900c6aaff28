package com.landicorp.mpos.reader;

/**
 * 所有读卡器回调共有的错误回调
 */
public interface OnErrorListener {
	/**
	 * @param errorCode
	 *            状态字(如0x6A82)或通讯错误码
	 * @param errorMsg
	 *            错误描述
	 */
	void onError(int errorCode, String errorMsg);
}

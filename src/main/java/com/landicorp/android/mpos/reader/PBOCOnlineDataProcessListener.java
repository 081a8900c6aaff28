/*
 * Callback for onlineDataProcess: one success method with the result, and errors through the
 * inherited OnErrorListener.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.mpos.reader.OnErrorListener;

/**
 * onlineDataProcess 的结果: 卡片对联机应答的决定及应答 DOL 数据.
 */
public interface PBOCOnlineDataProcessListener extends OnErrorListener {
	void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}

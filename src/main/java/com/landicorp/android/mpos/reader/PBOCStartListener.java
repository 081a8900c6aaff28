package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.OnErrorListener;

/**
 * startPBOC 的结果: PIN 密文, IC 卡数据及卡片的决定; 链中任一步失败回调 onError.
 */
public interface PBOCStartListener extends OnErrorListener {
	void onPBOCStartSuccess(StartPBOCResult result);
}

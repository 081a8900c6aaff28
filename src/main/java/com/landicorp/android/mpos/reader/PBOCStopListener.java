/*
 * Stop callback: one success method, errors through OnErrorListener.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.OnErrorListener;

/**
 * PBOCStop 的结果.
 */
public interface PBOCStopListener extends OnErrorListener {
	void onPBOCStopSuccess();
}

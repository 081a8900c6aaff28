/*
 * Handler that acts on message 1 when its data bundle has json_return equal to 1: it saves
 * installStatistics=true in the session preferences. Other messages are ignored.
 */
package net.cyrabex.king.android.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 安装统计的消息处理器.
 *
 */
final class InstallStatisticsHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();
		
		switch (msg.what) {
			case 1: {
				if (b != null && b.containsKey("json_return") && b.getInt("json_return") == 1) {
					BaseApplication.sessionStore.preferences.edit().putBoolean("installStatistics", true).commit();//安装统计,此属性表示已经统计过
				}
				break;
			}
			default:
				break;
		}
	}
}

/*
 * Handles the reply to loadLatestNotification. When respCode is "0000", it records an analytics
 * event and, if the list has any entries, posts a system notification for the first entry. It
 * touches neither the presenter's items nor any activity, so the context only needs to be a
 * Context. Any what other than 1 just logs a warning.
 */
package net.cyrabex.king.android.function.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class LatestNotificationHandler extends Handler {

	final NotificationPresenter presenter;

	LatestNotificationHandler(NotificationPresenter presenter) {
		super();
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Bundle bundle = msg.getData();

		switch (msg.what) {

		case 1:
			if (bundle != null && bundle.containsKey("json_return")) {

				// 获取到返回码和返回信息
				String respCode = bundle.getString("respCode");
				String resMsg = bundle.getString("resperr");
				if (respCode != null && respCode.equals("0000")) {

					AnalyticsHelper.onEvent(presenter.context, "RECEIVE_NOTIFICATION_API_SUCCESS_COUNT");

					@SuppressWarnings("unchecked")
					List<NotificationItem> list = (List<NotificationItem>) bundle
							.getSerializable("notification_list");

					// 获得最新公告内容、时间并提示用户；
					if (list != null && !list.isEmpty()) {
						// Only index 0 is used, and NotificationHelper skips it if its id equals
						// the last id shown.
						NotificationItem item = list.get(0);
						NotificationHelper.showNotification(presenter.context,
								item.getContent(), item.getDatetime(), item.getId());
					}
				}
			}
			break;

		default:
			Logger.logWarn("请求最新通知失败！");
			break;
		}
	}
}

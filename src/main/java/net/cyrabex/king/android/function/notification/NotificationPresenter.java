/*
 * Owns the notice list for the announcement screen and starts both server requests.
 * loadNotifications shows progress and requests a page, and AnnounceHandler then fills items and
 * hides progress. loadLatestNotification requests the newest notice, which
 * LatestNotificationHandler turns into a system notification. items stays null until resetItems
 * runs, so resetItems must come before getItems users and before clearItems.
 */
package net.cyrabex.king.android.function.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

public final class NotificationPresenter {

	/**
	 * Neither page nor pageSize changes in this class, so every page request sends start "1" and
	 * len "10".
	 */
	private int page = 1;
	private int pageSize = 10;
	Context context;
	List<NotificationItem> items;

	public NotificationPresenter(Context context) {
		this.context = context;
	}

	public void resetItems() {
		if (items == null) {
			items = new ArrayList<NotificationItem>();
		} else {
			items.clear();
		}
	}

	@SuppressLint("HandlerLeak")
	public void loadNotifications() {

		((AnnounceActivity) context).showProgress(true);
		Bundle bundle = new Bundle();
		bundle.putString("start", page + "");
		bundle.putString("len", pageSize + "");
		NotificationNetImpl mOutgoingNetImpl = new NotificationNetImpl();
		// The handler comes from the no-argument Handler constructor, so this method must run on a
		// thread with a Looper, and the reply is handled on that thread.
		mOutgoingNetImpl.execute(bundle, new AnnounceHandler(this));
	}

	@SuppressLint("HandlerLeak")
	public void loadLatestNotification() {

		AnalyticsHelper.onEvent(context, "SEND_NOTIFICATION_API_COUNT");
		NotificationNetImpl netImpl = new NotificationNetImpl();
		netImpl.execute(null, new LatestNotificationHandler(this));

	}

	public List<NotificationItem> getItems() {
		return items;
	}

	public void clearItems() {
		items.clear();
	}

}

/*
 * Posts one status-bar notification for a notice, at most once per notice id. The last shown id is
 * kept in the session store's preferences, and a call whose id matches it returns early. Tapping
 * the notification opens AnnounceActivity and dismisses it. Each posted notification takes a fresh
 * id from a static counter.
 */
package net.cyrabex.king.android.function.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 在通知栏显示公告详情实现类；
 *
 */
public final class NotificationHelper {

	/**
	 * 用来标记通知id；
	 */
	private static int notificationId = 10;

	/**
	 * <p>
	 * 封装成通知后显示；
	 * 
	 * @param content
	 *            通知内容；
	 * @param time
	 *            通知发布的时间
	 * @param id
	 *            通知的ID，保证通知多次推送显示一次；
	 */
	public static void showNotification(Context context, String content,
			String time, String id) {

		// 确保同一条通知只显示一次；
		String latestNotificationId = BaseApplication.sessionStore.preferences
				.getString("latestNotificationId", "");
		// The new id is saved with commit, which writes synchronously, before the notification is
		// built, so a repeat call right after already sees it.
		if (latestNotificationId.equals(id)) {
			Log.i("NotificationUtils", "这条消息已经显示");
			return;
		} else {
			Log.i("NotificationUtils", "这条消息还没显示");
			BaseApplication.sessionStore.preferences.edit()
					.putString("latestNotificationId", id).commit();
		}

		NotificationManager mNotificationMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 定义Notification的各种属性
		long when = System.currentTimeMillis();
		// 设置通知信息
		String tickerText = time + " " + content;
		// 通知标题为发布时间
		CharSequence contentTitle = time;
		// 通知栏显示的内容
		CharSequence contentText = content;
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(context.getApplicationContext(),
				"net.cyrabex.king.android.activity.AnnounceActivity");

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 通知后自动消除通知
		builder.setAutoCancel(true);

		builder.setContentTitle(contentTitle);// 设置通知标题；
		builder.setContentIntent(contentIntent);// 设置点击通知后的跳转；
		builder.setContentText(contentText);// 设置通知栏的内容
		// The ticker joins time and content with one space; for example, time "T" and content "C"
		// give "T C".
		builder.setTicker(tickerText);
		builder.setWhen(when);
		// 设置状态栏显示的小图标。
		builder.setSmallIcon(R.drawable.icon);

		Notification notification = builder.build();
		// 设置通知状态
		notification.defaults = Notification.DEFAULT_SOUND;
		mNotificationMgr.notify(notificationId, notification);
		// The counter starts at 10 and grows by one per posted notification, giving 10, 11, 12 and
		// so on, so notices do not replace each other. It starts again at 10 when the process
		// restarts.
		notificationId++;
	}
}

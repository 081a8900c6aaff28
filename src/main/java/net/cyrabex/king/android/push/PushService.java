/*
 * Android service that gets an access token, starts the Baidu bind, sends the push ids to the
 * server and turns pushed messages into stored notifications. The static flags are shared with the
 * receiver and the worker, and onStart reads bound to choose between a token request and the bind
 * or notify extras. Replies reach TokenResponseHandler and BindResponseHandler, which retry
 * through serviceHandler.
 */
package net.cyrabex.king.android.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.apis.response.BindApi;
import net.cyrabex.king.android.apis.response.TokenParser;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.db.NotifyDao;
import net.cyrabex.king.android.function.account.activity.AccountActivityV2;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class PushService extends Service
{

	/**
	 * pushEnabled starts true and disablePush sets it false; requestToken and sendBindData send a
	 * request only while it is false.
	 */
	public static boolean pushEnabled = true;
	public static boolean bound = false;
	public static boolean bindSucceeded = false;
	/**
	 * Set while a token chain or bind chain is running, and cleared when that chain stops, fails
	 * or runs out of retries; this keeps a second start from opening a parallel chain.
	 */
	boolean tokenRequesting;
	boolean bindRequesting;
	/**
	 * onStart resets tokenRetryCount and bindDataRetryCount, and BaiduBindRunnable resets
	 * bindBaiduRetryCount; the retry paths stop once a count exceeds 5.
	 */
	int tokenRetryCount = 0;
	int bindBaiduRetryCount = 0;
	int bindDataRetryCount = 0;
	/**
	 * These handlers are bound to the looper of the thread that constructs the service, so replies
	 * and retries run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler serviceHandler = new PushServiceHandler(this);
	@SuppressLint("HandlerLeak")
	private Handler tokenHandler = new TokenResponseHandler(this);
	@SuppressLint("HandlerLeak")
	private Handler bindHandler = new BindResponseHandler(this);

	public PushService()
	{
	}

	public static void disablePush()
	{
		pushEnabled = false;
		bound = false;
		bindSucceeded = false;
	}

	final void requestToken()
	{
		Logger.logWarn("getToken");
		if(pushEnabled)
		{
			tokenRequesting = false;
		} else
		{
			// The count rises only when a request is actually sent, and TokenResponseHandler
			// compares it with 5 to decide whether to retry.
			tokenRetryCount++;
			Bundle bundle = new Bundle();
			bundle.putString("apptype", "0");
			bundle.putString("renew", "1");
			TokenParser tokenparser = new TokenParser();
			tokenparser.execute(bundle, tokenHandler);
		}
	}

	final void sendBindData()
	{
		Logger.logWarn("sendBindData");
		if(pushEnabled)
		{
			bindRequesting = false;
		} else
		{
			bindDataRetryCount++;
			Bundle bundle = new Bundle();
			bundle.putString("apptype", "0");
			bundle.putString("platform", "1");
			bundle.putString("buid", BaseApplication.baiduUserId);
			bundle.putString("bcid", BaseApplication.baiduChannelId);
			BindApi bindapi = new BindApi();
			bindapi.execute(bundle, bindHandler);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int id)
	{
		super.onStart(intent, id);
		// Until bound is true, every start only tries to begin a token chain, and the bind and
		// notify extras are ignored.
		if(!bound)
		{
			if(!tokenRequesting)
			{
				tokenRequesting = true;
				tokenRetryCount = 0;
				BaseApplication.accessToken = null;
				requestToken();
			}
		} else
		{
			boolean needBind = intent.getBooleanExtra("bind", false);
			boolean notify = intent.getBooleanExtra("notify", false);
			// Once bindSucceeded is set, later bind extras are ignored, and bindRequesting blocks
			// a second chain while one is in flight.
			if(needBind && !bindSucceeded && !bindRequesting)
			{
				bindRequesting = true;
				bindDataRetryCount = 0;
				sendBindData();
			}
			if(notify)
			{
				String content = intent.getStringExtra("content");
				NotifyDao notifydao = new NotifyDao(this);
				notifydao.open();
				// Stored notices matching this user and the latest notify date give the unread
				// count; a failed query leaves it at 0.
				String session_key = BaseApplication.sessionStore.getLatestNotifyDate();
				Cursor cursor = null;
				int unread_count = 0;
				try
				{
					cursor = notifydao.queryNotifies(BaseApplication.instance.userInfo.getUserId(), session_key);
				}
				catch(Exception e)
				{
				}
				if(cursor != null)
				{
					unread_count = cursor.getCount();
				}
				if(cursor != null)
				{
					cursor.close();
				}
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("user_id", BaseApplication.instance.userInfo.getUserId());
				contentvalues.put("notify_content", content);
				contentvalues.put("notify_date", CommonUtils.getTimeWithOffset());
				notifydao.insert(contentvalues);
				notifydao.close();
				BaseApplication baseapplication = BaseApplication.instance;
				// strip the <link> tags and keep their inner text
				if(content.indexOf("<link>") != -1)
				{
					// For "Hi <link>News</link>!", title is "News" (6 and 7 are the tag lengths)
					// and content becomes "Hi News!"; only the first pair of tags is handled.
					String title = content.substring(content.indexOf("<link>") + 6, content.indexOf("</link>"));
					content = (new StringBuilder()).append(content.substring(0, content.indexOf("<link>"))).append(title).append(content.substring(content.indexOf("</link>") + 7)).toString();
				}
				NotificationManager notificationmanager = (NotificationManager)baseapplication.getSystemService("notification");
				Notification notification = new Notification();
				notification.icon = R.drawable.icon;
				notification.tickerText = content.toString();
				// The notice plays a sound and clears when tapped.
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent1 = new Intent(baseapplication, net.cyrabex.king.android.activity.AnnounceActivity.class);
				intent1.putExtra("fromNotificationBar", true);
				// A new task is needed to start an activity from a non-activity context.
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// notifyId is also the request code, so each notice
				// has its own PendingIntent.
				PendingIntent pendingintent = PendingIntent.getActivity(baseapplication, baseapplication.notifyId, intent1, PendingIntent.FLAG_ONE_SHOT);
				notification.setLatestEventInfo(baseapplication, (new StringBuilder()).append(baseapplication.getString(R.string.app_name)).append(baseapplication.getString(R.string.qf_announce)).toString(), content.toString(), pendingintent);
				notificationmanager.notify(baseapplication.notifyId, notification);
				// Raising notifyId after each notice keeps every notice as its own entry in the
				// notification bar.
				baseapplication.notifyId++;
				// unread_count was taken before the insert, so one is added for the notice just
				// stored.
				int nUnread = unread_count + 1;
				if(BaseApplication.instance.qfMainActivity != null)
				{
					BaseApplication.instance.qfMainActivity.setUnreadCount(nUnread);
				}
				if(BaseApplication.instance.findActivityByClassName(net.cyrabex.king.android.function.account.activity.AccountActivityV2.class.getName()) != null)
				{
					((AccountActivityV2)BaseApplication.instance.findActivityByClassName(net.cyrabex.king.android.function.account.activity.AccountActivityV2.class.getName())).updateNotifyCount(nUnread);
				}
			}
		}
	}

}

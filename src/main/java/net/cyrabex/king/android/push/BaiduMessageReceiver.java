/*
 * Receives Baidu push callbacks and forwards the ones it uses to PushService as start intents. A
 * successful bind stores the channel and user ids in BaseApplication, sets PushService.bound, and
 * starts the service with "bind" so that it sends the ids through BindApi. An incoming message
 * starts the service with "notify" and the text. The tag, unbind and notification-click callbacks
 * do nothing.
 */
package net.cyrabex.king.android.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

public class BaiduMessageReceiver extends FrontiaPushMessageReceiver
{

	public BaiduMessageReceiver()
	{
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId)
	{
		Logger.logWarn((new StringBuilder()).append("onBind errorCode=").append(errorCode).append(" appid=").append(appid).append(" userId=").append(userId).append(" channelId=").append(channelId).append(" requestId=").append(requestId).toString());
		try
		{
			// Any non-zero error code other than 30606 is only logged.
			if(errorCode == 0)
			{
				// These ids must be in place before the service starts, because sendBindData reads
				// them from BaseApplication.
				BaseApplication.baiduChannelId = channelId;
				BaseApplication.baiduUserId = userId;
				PushService.bound = true;
				Intent intent = new Intent(context, net.cyrabex.king.android.push.PushService.class);
				intent.putExtra("bind", true);
				context.startService(intent);
			} else
			if(errorCode == 30606)
			{
				// This code restarts the SDK service, resets the push flags through disablePush
				// and starts PushService without extras; with bound now false, onStart begins a
				// fresh token request.
				PushConstants.restartPushService(context);
				PushService.disablePush();
				context.startService(new Intent(context, net.cyrabex.king.android.push.PushService.class));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List successTags, List failTags, String requestId)
	{
	}

	@Override
	public void onListTags(Context context, int errorCode, List tags, String requestId)
	{
	}

	@Override
	public void onMessage(Context context, String message, String customContentString)
	{
		try
		{
			Logger.logWarn((new StringBuilder()).append("message:").append(message).toString());
			// A null message is ignored; any non-null message, even an empty one, is counted and
			// handed on.
			if(message != null)
			{
				AnalyticsHelper.onEvent(context, "RECEIVE_PUSH_MESSAGE");
				Intent intent = new Intent(context, net.cyrabex.king.android.push.PushService.class);
				intent.putExtra("notify", true);
				intent.putExtra("content", message);
				context.startService(intent);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString)
	{
	}

	@Override
	public void onSetTags(Context context, int errorCode, List successTags, List failTags, String requestId)
	{
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId)
	{
	}
}

/*
 * Handles the birth-list response for BirthdayReminderReceiver. On a what-1 message with a
 * non-empty member list, it logs an analytics event and records the current month for the user. It
 * then posts a notification with the member count that opens the birthday reminder screen. Every
 * other message is ignored, with no retry.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;

import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderActivity_;

final class ReminderHandler extends Handler {
    final BirthdayReminderReceiver receiver;

    ReminderHandler(BirthdayReminderReceiver receiver) {
        // The no-argument Handler binds to the looper of the thread constructing it.
        super();
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch(msg.what) {
        case 1:
            if (b != null && b.containsKey("json_return")) {
                    List members = (List) b.getSerializable("birth_memberlist");
                    if (null != members) {
                        int count = members.size();
                        if (0 != count) {
                            // Set by the receiver before the request was queued, so it is present
                            // when this runs.
                            Context context = receiver.context;
                            AnalyticsHelper.onEvent(context, "MEMBER_BIRTH_DIALOG");
                            Calendar calendar = Calendar.getInstance();
                            String month = new SimpleDateFormat("MM", Locale.CHINA).format(calendar.getTime());
                            String userId = BaseApplication.instance.userInfo.getUserId();
                            // The key is the user id plus _birthday_remind_data, and the value is
                            // the two-digit month, such as 03, written synchronously by commit.
                            BaseApplication.sessionStore.preferences.edit().putString(userId + "_birthday_remind_data", month).commit();
                            
                            // 创建并发送消息通知
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification n = new Notification(R.drawable.icon, context.getString(im.fir.sdk.R.string.app_name),
                                    System.currentTimeMillis());
                            n.defaults = Notification.DEFAULT_SOUND;
                            // Auto-cancel removes the notification once it is tapped.
                            n.flags = Notification.FLAG_AUTO_CANCEL;
                            String title = context.getString(im.fir.sdk.R.string.app_name);
                            String text = "您有" + count + "个会员生日";
                            Intent intent = new Intent(context, BirthdayReminderActivity_.class);
                            // NEW_TASK is needed to start an activity from a non-activity context;
                            // CLEAR_TOP drops screens above an existing instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // ONE_SHOT lets the pending intent fire once only.
                            n.setLatestEventInfo(context, title, text, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
                            // The id is fixed at 0, so each month's notification replaces the
                            // previous one if it is still shown.
                            nm.notify(0, n);
                        }
                    }
            }
            break;
    
        default:
           break;
        }
    }
}

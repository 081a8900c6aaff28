/*
 * Runs the monthly birthday check when its alarm broadcast arrives: it sends the birth-list
 * request for the range's start and end with a ReminderHandler for the response, then sets the
 * alarm for 10:00 on the 1st of next month. range must be filled before onReceive, which
 * BirthdayReminderReceiver_ does, and the alarm targets that subclass so later runs do the same.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.apis.response.BirthMemberListApi;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.http.request.RequestQueueManager;
import net.cyrabex.king.android.util.Logger;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class BirthdayReminderReceiver extends BroadcastReceiver {

    @Bean
    DateRange range;
    /**
     * Kept for ReminderHandler, which reads it when the response arrives.
     */
    Context context;
    
    private RequestQueueManager requestManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // 初始化HTTP请求队列
        requestManager = RequestQueueManager.getInstance();
        // The queue is initialised for every broadcast, before the action is checked.
        requestManager.init(context.getApplicationContext());
        
        if (intent.getAction().equals("com.cyrabex.android.presenter.function.clientmanager")) {
            this.context = context;
            
            String start = range.getStart();
            String end = range.getEnd();
            
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", start);
            params.put("end", end);
            
            // The handler binds to the looper of the thread calling onReceive, so the response is
            // handled on that thread.
            BirthMemberListApi api = new BirthMemberListApi( new ReminderHandler(this));
            ParamsRequest request = new ParamsRequest(0, params,
                    "https://api.example/membercard/v2/member/birthlist", api, api);
            requestManager.addRequest(request);
            
    
            // 在下个月1号10点再次触发提醒
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient, so December + 1 becomes January of the next year. Minutes and
            // seconds are cleared: 09:42 becomes 10:00 on the 1st.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY , 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Logger.logWarn("time:" + calendar.getTime());
            Intent i = new Intent("com.cyrabex.android.presenter.function.clientmanager");
            i.setClass(context, BirthdayReminderReceiver_.class);
            // The request code and intent are the same each month, so the pending intent matches
            // and set replaces any earlier alarm for it.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; if it is asleep at 10:00, delivery waits until it next
            // wakes.
            am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        }
    }

}

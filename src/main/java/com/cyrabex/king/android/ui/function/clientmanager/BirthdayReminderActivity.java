/*
 * Shows ContactEntry members in a checkable list with a select-all label, a hint and a send
 * button, and schedules the monthly reminder alarm. showMembers chooses between an empty layout
 * and a list whose entries all start checked. onSelectAllClicked and updateSelectAllText keep the
 * label in step with the adapter. Views and beans are assigned by BirthdayReminderActivity_. The
 * static scheduleReminder reads per-user settings from the session store and sets, moves or
 * cancels an alarm that broadcasts to BirthdayReminderReceiver_.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.BirthdayPresenter;
import com.cyrabex.king.android.presenter.function.clientmanager.BirthdayReminderReceiver_;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactAdapter;
import com.cyrabex.king.android.presenter.function.clientmanager.DateRange;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.DensityUtils;
import net.cyrabex.king.android.util.Logger;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.birthdayreminder)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class BirthdayReminderActivity extends BaseActivity {

    @ViewById TextView selectAllText;
    @ViewById
    TextView hintText;
    @ViewById
    Button sendButton;
    @ViewById
    ListView dataList;
    @ViewById
    ProgressBar loadingBar;

    @Bean
    BirthdayPresenter birthdayPresenter;
    @Bean
    DateRange dataProvider;

    // Only the non-empty branch of showMembers builds the adapter, so it stays null until a
    // non-empty list has been shown; members stays null until the first showMembers call.
    ContactAdapter adapter;
    List<ContactEntry> members;
    // Counts select-all taps for analytics. Only the first and second taps send an event; later
    // taps send none.
    private int clickCount ;

    @Click
    final void onSelectAllClicked(View v){
        this.clickCount++;
        if (clickCount==1) {
            AnalyticsHelper.onEvent(this,"MEMBER_BIRTH_CHOSE_ALL_SINGLE");
        } else if (clickCount==2){
            AnalyticsHelper.onEvent(this,"MEMBER_BIRTH_CHOSE_ALL_DOUBLE");
        }
        TextView tv = (TextView) v;
        // The current label decides the direction. While it reads the select-all text, every entry
        // is checked and the label switches to the cancel text; otherwise every entry is unchecked
        // and the label switches back.
        if (tv.getText().equals("全选")){
            tv.setText("取消全选");
            adapter.setAllChecked(true);
        }
        else {
            tv.setText("全选");
            adapter.setAllChecked(false);
        }
    }

    public final void showMembers(List<ContactEntry> members){

        this.members = members;
        if (members.size() ==0 ){
            dataList.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            // The dimension resource comes back in pixels and is converted so it can be applied in
            // sp units; the empty case uses the larger dimension.
            int sp = DensityUtils.pxToSp(this,getResources().getDimension(R.dimen.cyrabex_large));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            hintText.setText(getString(R.string.birthdayremindeder_hint_no_people));

        }
        else {
            dataList.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            int sp = DensityUtils.pxToSp(this,getResources().getDimension(R.dimen.cyrabex_small));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            hintText.setText(getString(R.string.birthdayremindeder_hint_show_month));

            adapter = new ContactAdapter(members,this);
            dataList.setAdapter(adapter);
            // Every entry starts checked, so the label starts on the cancel text to match.
            selectAllText.setText("取消全选");
            adapter.setAllChecked(true);
        }
    }

    // When uncheck is true, the label follows adapter.isAllChecked and shows the cancel text only
    // if every entry is checked; when it is false, the label shows the select-all text. The early
    // return covers a missing or empty list, where the adapter may not exist.
    public final void updateSelectAllText(boolean uncheck){
        if (members == null || members.size() == 0) return;
        if (uncheck){
            if (adapter.isAllChecked()) selectAllText.setText("取消全选");
            else selectAllText.setText("全选");
        }
        else
            selectAllText.setText("全选");
    }

    public final  void setLoading(boolean loading){

        int visible = loading ? View.VISIBLE : View.GONE;
        loadingBar.setVisibility(visible);

    }
    // Static, so it needs only a Context. Example: in March with "03" stored, the alarm is set for
    // April 1 at 10:00; with any other stored month, it is set for the current moment.
    public static void scheduleReminder(Context context)
    {

        String user_cache="";
        try {
            user_cache =  BaseApplication.instance.userInfo.getUserId();
        }
        catch (Exception ignored)
        {

        }
        if (BaseApplication.sessionStore.isReminderBirthday(user_cache)) {
            Calendar alarmDate =Calendar.getInstance();
            // The current month is formatted as two digits (for example "03") and compared as a
            // string with the value stored under the user's _birthday_remind_data key.
            String sdf = new SimpleDateFormat("MM", Locale.CHINA).format(alarmDate.getTime());
            String month= BaseApplication.sessionStore.preferences.getString(user_cache+"_birthday_remind_data","");
            if (sdf.equals(month)){
                Logger.logWarn("下月提醒");
                // Calendar is lenient by default, so December (11) + 1 rolls over to January of
                // the next year. Minutes and seconds are cleared, so it fires at 10:00.
                alarmDate.set(Calendar.MONTH,alarmDate.get(Calendar.MONTH)+1);
                alarmDate.set(Calendar.DATE,1);
                alarmDate.set(Calendar.HOUR_OF_DAY,10);
                alarmDate.set(Calendar.MINUTE,0);
                alarmDate.set(Calendar.SECOND,0);
                alarmDate.set(Calendar.MILLISECOND,0);
                Logger.logWarn("time:"+alarmDate.getTime());
                Intent intent =new Intent("com.cyrabex.android.presenter.function.clientmanager");
                intent.setClass(context, BirthdayReminderReceiver_.class);
                // AlarmManager.set replaces any earlier alarm for an equal PendingIntent, so this
                // moves a pending alarm instead of adding a second one; RTC alarms do not wake the
                // device.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, alarmDate.getTimeInMillis(), pendingIntent);
            }
            else
            {
                Logger.logWarn("立刻提醒");
                // No time fields are changed on this branch, so the alarm is set for the current
                // moment and fires right away.
                Logger.logWarn("time:"+alarmDate.getTime());
                Intent intent =new Intent("com.cyrabex.android.presenter.function.clientmanager");
                intent.setClass(context, BirthdayReminderReceiver_.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, alarmDate.getTimeInMillis(), pendingIntent);
            }

        }
        else {
            Logger.logWarn("取消");
            // This intent must match the one used when scheduling (same action, same receiver
            // class, request code 0), because cancel only removes alarms whose PendingIntent is
            // equal.
            Intent intent =new Intent("com.cyrabex.android.presenter.function.clientmanager");
            intent.setClass(context, BirthdayReminderReceiver_.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

    }
}

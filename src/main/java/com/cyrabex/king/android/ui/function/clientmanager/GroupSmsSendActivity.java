/*
 * Lets the user type one message and send it by SMS to every distinct phone number in the contacts
 * extra. Each send is recorded in the device SMS store, and the batch is reported to the server.
 * initViews must run first: it registers sentReceiver for the sent-result broadcast, counts the
 * contacts and fills the contact list. onSendClick checks the text and the SIM state, posts
 * MESSAGE_SENDING to handler, collects the numbers into a set, resolves one thread id, calls
 * uploadSmsRecord and then calls sendSms. onDestroy unregisters the receiver that initViews
 * registered.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactGridAdapter;
import com.cyrabex.king.android.presenter.function.clientmanager.GroupSmsSendPresenter;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsSendInputRelativeLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsSendListScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.SimpleResultApi;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ThreadIdHelper;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Implements the keyboard listener so that inputLayout can show or hide sendButton through
 * onKeyboardVisibilityChanged.
 */
@EActivity(R.layout.groupsmssend)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class GroupSmsSendActivity extends BaseActivity implements
    GroupSmsSendInputRelativeLayout.KeyboardVisibilityListener {

  /**
   * What-code that onSendClick posts to handler once the text and SIM checks pass, before any
   * message is sent.
   */
  private static final int MESSAGE_SENDING = 1;

  /**
   * Provider URI into which sendSms inserts one row for each number it sends to.
   */
  public static final Uri SMS_URI = Uri.parse("content://sms/");

  @Bean
  GroupSmsSendPresenter presenter;

  @ViewById
  GroupSmsSendListScrollView listScrollView;

  @ViewById
  EditText contentEdit;

  @ViewById
  GroupSmsSendInputRelativeLayout inputLayout;

  @ViewById
  ListView contactList;

  @ViewById
  Button sendButton;

  /**
   * Filled from the "contacts" Serializable extra. initViews, onSendClick and uploadSmsRecord all
   * dereference it, so the starting intent must carry it.
   */
  @Extra
  List<ContactEntry> contacts;

  int sendingCount = 0;

  /**
   * Counts list entries, not distinct numbers. Two contacts that share a phone count twice here,
   * while sendSms sends to that number once.
   */
  int totalCount = 0;

  float density;

  ProgressDialog progressDialog;

  ContactGridAdapter contactAdapter;

  boolean sending;

  Handler handler;

  /**
   * Created when the field is initialised, so it exists before initViews registers it and before
   * onDestroy unregisters it. It listens for the same "SENT_SMS_ACTION" that sendSms wraps in its
   * sent PendingIntent.
   */
  BroadcastReceiver sentReceiver = new GroupSmsSendResultReceiver(this);

  @SuppressLint("HandlerLeak")
  @AfterViews
  final void initViews() {
    // 注册短信发送回执监听器
    registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));

    // 计算短信发送总数
    totalCount = contacts.size();

    // 获取屏幕密度
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    density = dm.density;

    // 生成联系人列表
    contactAdapter = new ContactGridAdapter(this, contacts);
    contactList.setAdapter(contactAdapter);
    inputLayout.setKeyboardVisibilityListener(this);
    listScrollView.setListView(contactList);

    // The button starts unselected and unclickable. setSendEnabled is public, so other classes can
    // turn it on.
    setSendEnabled(false);

    // onSendClick posts to this handler, so the handler has to exist before the first click.
    handler = new GroupSmsSendProgressHandler(this);
  }

  /**
   * 设置发送按钮状态
   *
   * @param enabled 是否可用
   */
  public final void setSendEnabled(final boolean enabled) {
    // Selection drives how the button looks, and clickability decides whether onSendClick can
    // fire. Both follow the same flag.
    sendButton.setSelected(enabled);
    sendButton.setClickable(enabled);
  }

  /**
   * 发送短信
   *
   * @param phones 电话号码list
   * @param content 短信内容
   */
  private void sendSms(Set<String> phones, String content, long threadId) {
    // Builds the sent and delivered PendingIntents once and reuses them for every recipient.
    // Because only the last part carries them, the receiver gets one sent result per number rather
    // than one per part.
    SmsManager smsManager = SmsManager.getDefault();
    PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
        "SENT_SMS_ACTION"), 0);
    PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, new Intent(
        "DELIVERED_SMS_ACTION"), 0);

    ContentValues values = new ContentValues();

    // Text longer than one segment in every encoding goes as parts; shorter text goes in one message.
    ArrayList<String> parts = content.length() > SmsMessage.MAX_USER_DATA_BYTES / 2 ? smsManager.divideMessage(content) : null;
    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
    ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
    // Only the last part carries the PendingIntents: for three parts the lists are [null, null,
    // sentPI] and [null, null, deliverPI]. When parts is null the loop body never runs.
    for (int i = 0; parts != null && i < parts.size(); i++) {
      boolean last = i == parts.size() - 1;
      sentIntents.add(last ? sentPI : null);
      deliverIntents.add(last ? deliverPI : null);
    }

    // phones is a set, so each distinct number is sent to once.
    for (String phone : phones) {

      if (parts == null) {
        smsManager.sendTextMessage(phone, null, content, sentPI, deliverPI);
      } else {
        smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, deliverIntents);
      }

      // values is reused across recipients. Every key is overwritten on each pass, so no value
      // from the previous number carries into the next row.
      values.put("thread_id", threadId);
      values.put("date", CommonUtils.getOffsetCalendar().getTimeInMillis());
      values.put("body", content);
      values.put("read", 0);
      // Type 2 is the sent-box message type, and read 0 marks the row unread.
      values.put("type", 2);
      values.put("address", phone);

      // The row is written right after dispatch, without waiting for the sent broadcast.
      getContentResolver().insert(SMS_URI, values);
    }

  }

  /**
   * 短信记录上传
   */
  @SuppressLint("HandlerLeak")
  private void uploadSmsRecord() {
    // When there is no network the upload is skipped silently, and onSendClick still goes on to
    // send the messages.
    if (!CommonUtils.isNetworkAvailable(this)) {
      // 网络不可连接
      return;
    }

    Map<String, Object> params = new HashMap<String, Object>();
    StringBuilder stringBuilder = new StringBuilder();
    // Uses the contacts list, not the deduplicated set, so a repeated number appears repeatedly.
    // Phones A and B give "A,B".
    for (ContactEntry ce : contacts) {
      stringBuilder.append(ce.getPhone());
      stringBuilder.append(",");
    }
    // Removes the trailing comma. With an empty contacts list the builder length is 0 and
    // deleteCharAt(-1) throws, so at least one contact is required.
    stringBuilder.deleteCharAt(stringBuilder.length() - 1);

    String content = contentEdit.getText().toString();
    params.put("content", content);
    params.put("receiver", stringBuilder.toString());

    // This local variable shadows the handler field. The same SimpleResultApi is passed as both
    // listener arguments of the request.
    SimpleResultApi handler = new SimpleResultApi(new GroupSmsUploadHandler(this));
    ParamsRequest request = new ParamsRequest(1, params,
        "https://api.example/membercard/v2/sms/add", handler, handler);
    readerManager.addRequest(request);
  }

  /**
   * 当按钮被点击时检测短信内容并发送短信
   */
  @Click
  final void onSendClick() {

    // Runs the checks before anything is sent. Empty text stops with a toast, and a SIM that is
    // not ready stops with another. Only then are the analytics event, the progress message, the
    // upload and the sends performed.
    TelephonyManager tm = (TelephonyManager) this
        .getSystemService(Context.TELEPHONY_SERVICE);

    String content = contentEdit.getText().toString();
    // getText().toString() does not return null, so the empty-string test is the one that applies.
    // Whitespace-only text passes.
    if (content == null || "".equals(content)) {
      ToastUtil.showShortToast(this, "请输入短信内容");
      return;
    }

    if (TelephonyManager.SIM_STATE_READY != tm.getSimState()) {
      ToastUtil.showLongToast(this, "sim卡存在问题");
      return;
    }

    AnalyticsHelper.onEvent(this, "MEMBER_MESSAGE_SEND");
    handler.sendEmptyMessage(MESSAGE_SENDING);

    Set<String> set = new HashSet<String>();
    for (ContactEntry ce : contacts) {
      set.add(ce.getPhone());
    }
    // One thread id is computed for the whole set and written into every inserted row.
    long threadId = ThreadIdHelper.getThreadId(this, set);
    Logger.logInfo(String.valueOf(threadId));
    uploadSmsRecord();

    sendSms(set, content, threadId);
  }

  /**
   * 是否隐藏发送按钮
   */
  @Override
  public final void onKeyboardVisibilityChanged(final boolean hidden) {
    // inputLayout calls this after initViews registers the activity. true makes the button GONE so
    // it takes no space, and false shows it again.
    if (hidden) {
      sendButton.setVisibility(View.GONE);
    } else {
      sendButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the registration made in initViews. An activity that is destroyed while still
    // registered leaks the receiver.
    if (sentReceiver != null) {
      unregisterReceiver(sentReceiver);
    }
  }
}

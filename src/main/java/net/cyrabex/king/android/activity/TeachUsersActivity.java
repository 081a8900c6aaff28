/*
 * Runs the intro pager and, when opened from the splash screen, a login with a built-in test
 * account. Page swipes reach onResult and taps reach onClick, and both move the indicator row
 * through setCurrentPage. The test login starts in startTestLogin and advances through Handler
 * messages on the main thread: 0 forwards to 6, which requests the login; 7 initialises the
 * session; 8 stores the user and opens QfMainActivity; 3 and 9 show error dialog 4 built from
 * responseData. loggingIn blocks a second login while one runs, and destroyed makes handleMessage
 * drop messages after onDestroy.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.ConfigParser;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.IntCallback;
import net.cyrabex.king.android.util.MapCallback;
import net.cyrabex.king.android.view.ScrollLayout;

public class TeachUsersActivity extends BaseActivity implements Handler.Callback,
    View.OnClickListener, IntCallback {
  private ScrollLayout scrollLayout;
  private LinearLayout beginLayout;

  private LinearLayout testLayout;

  /**
   * One indicator per ScrollLayout page, taken from the first pageCount children of R.id.llayout,
   * which must all be TextViews.
   */
  private TextView[] indicators;
  private int pageCount;
  private int currentPage;

  private boolean fromSplash;


  /**
   * Counts requestAppList calls. Calls 1 to 3 send a request, call 4 only resets the count to 0,
   * and call 5 sends again.
   */
  private int retryCount = 0;

  // checks the network, then logs in with the test account
  static void startTestLogin(TeachUsersActivity activity) {
    // When offline, only dialog 1 is shown. loggingIn stays set until message 3, 8 or 9 arrives.
    if (!CommonUtils.isNetworkAvailable((Context) activity)) {
      activity.showDialog(1);
    } else if (!activity.loggingIn) {
      activity.loggingIn = true;
      CommonUtils.showProgressDialog(activity, activity.getString(R.string.login_loading));
      AsyncExecutor.submit2(new TeachUsersResultPollRunnable(activity));
    }
  }

  /**
   * Each indicator and each page gets its index as tag, which onClick reads to find the next page.
   */
  private void initViews() {
    fromSplash = getIntent().getBooleanExtra("fromSplash", false);

    prefs = getSharedPreferences("qianfang.register",
        MODE_PRIVATE);
    scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
    pageCount = scrollLayout.getChildCount();
    indicators = new TextView[pageCount];
    for (int i = 0; i < pageCount; i++) {
      indicators[i] = (TextView) linearLayout.getChildAt(i);
      indicators[i].setOnClickListener(this);
      indicators[i].setTag(Integer.valueOf(i));
    }
    currentPage = 0;
    updateIndicators();

    scrollLayout.setOnViewChangeListener(this);
    for (int i = 0; i < scrollLayout.getChildCount(); i++) {
      scrollLayout.getChildAt(i).setTag(Integer.valueOf(i));
      scrollLayout.getChildAt(i).setOnClickListener(this);
    }
  }

  private void setCurrentPage(int position) {
    // With pageCount 4, positions below 0 or above 3 and the current page are ignored, so the
    // indicators only refresh on a real change.
    if (position < 0 || position > pageCount - 1 || currentPage == position) {
      return;
    }

    currentPage = position;
    updateIndicators();
  }


  private void updateIndicators() {
    for (int i = 0; i < indicators.length; i++) {
      indicators[i].setSelected(currentPage == i);
    }
  }

  @SuppressLint("HandlerLeak")
  public final void requestAppList() {
    // Incremented before the check, so the first call sends with a count of 1.
    ++retryCount;

    if (retryCount <= 3) {
      try {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("platform", "1");
        params.put("appver", BaseApplication.sessionStore.getAppVersion());
        // ConfigParser acts as both success and error listener. Any exception while building the
        // request is ignored.
        ConfigParser configApi = new ConfigParser(this, new TeachUsersMessageHandler(this));
        // 0 = GET
        ParamsRequest request = new ParamsRequest(0, params,
            "https://api.payments.example/app/v2/applist", configApi, configApi);
        readerManager.addRequest(request);
      } catch (Exception e) {
      }

    } else {
      retryCount = 0;
    }
  }

  /**
   * ScrollLayout calls this after a swipe because initViews registered the activity as its
   * listener, which keeps the indicators in step.
   */
  @Override
  public final void onResult(int whichScreen) {
    setCurrentPage(whichScreen);
  }

  boolean loggingIn;
  boolean destroyed;


  /**
   * Handed to initSession in message 7.
   */
  private InitCallback loginCallback = new TeachUsersTradeCallback(this);

  /**
   * Handed to requestLogin in message 6.
   */
  private MapCallback appListCallback = new TeachUsersStatusCallback(this);
  protected SharedPreferences prefs;
  /**
   * Read by message 8 and dialog 4, so it must be filled before either runs.
   */
  public HashMap<String, Object> responseData;
  Handler handler;

  /**
   * Always returns false, so no message is reported as consumed.
   */
  @Override
  public boolean handleMessage(Message msg) {
    if (destroyed) {
      return false;
    }

    switch (msg.what) {
      case 3:
        loggingIn = false;
        CommonUtils.progressDialog.dismiss();
        removeDialog(4);
        removeDialog(1);
        showDialog(4);

        break;

      case 0:
        // Message 0 only forwards to 6 through the same handler, so the login request runs on a
        // later pass of the main loop.
        handler.sendEmptyMessage(6);

        break;

      case 6:
        // Fixed test-account credentials; message 8 writes the same values into userInfo.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", "10000000000");
        params.put("password", "10000000000");

        BaseApplication.instance.requestLogin(this, handler, params,
            appListCallback);

        break;

      case 7:
        BaseApplication.instance.initSession(this, loginCallback, handler);

        break;

      case 8:
        loggingIn = false;
        CommonUtils.progressDialog.dismiss();

        BaseApplication.instance.userInfo.setTestAccount(true);

        // userID and userCode are cast without checks. groupid replaces the stored group only when
        // present, and a missing mchntnm becomes an empty name.
        String userID = (String) responseData.get("userID");


        String groupId = null;
        if (responseData.get("groupid") != null) {
          groupId = (String) responseData.get("groupid");
        }


        String userCode = (String) responseData.get("userCode");

        BaseApplication.instance.userInfo.setUserId(userID);
        BaseApplication.instance.userInfo.setUserAccount("10000000000");
        BaseApplication.instance.userInfo.setPassword("10000000000");
        BaseApplication.instance.userInfo.setUserCode(userCode);
        if (groupId != null) {
          BaseApplication.instance.userInfo.setGroupId(groupId);
        }

        String mchntnm = "";
        if (responseData.get("mchntnm") != null) {
          mchntnm = (String) responseData.get("mchntnm");
        }
        BaseApplication.instance.userInfo.setMerchantName(mchntnm);

        // reset the key when the account changed
        BaseApplication app = BaseApplication.instance;
        BaseApplication.resetGlobalState();
        // userInfo now holds the test account, so the key is replaced whenever the account stored
        // in sessionStore is a different one.
        String account = BaseApplication.sessionStore.getUserAccount();
        if (!app.userInfo.getUserAccount().equals(account)) {
          BaseApplication.sessionKey = new byte[]{0x0, 0x0, 0x0,
              0x0, 0x0, 0x0, 0x0, 0x0};
        }

        // The app list request is queued before the other screens close and the main screen
        // starts.
        BaseApplication.loginRequired = false;
        requestAppList();

        Intent goMain = new Intent();
        BaseApplication.instance.finishNonMainActivities();
        goMain.setClass(TeachUsersActivity.this,
            QfMainActivity.class);
        startActivity(goMain);

        break;

      case 9:
        CommonUtils.progressDialog.dismiss();

        loggingIn = false;
        removeDialog(4);
        removeDialog(1);
        showDialog(4);

        break;

      default:
        break;
    }

    return false;
  }

  @Override
  public void onClick(View v) {
    // Pages and indicators share this handler, and a tap on either moves to the next page. On the
    // last page setCurrentPage ignores the step, but scrollToScreen still receives pageCount.
    int position = (Integer) v.getTag();
    setCurrentPage(position + 1);
    scrollLayout.scrollToScreen(position + 1);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.teach_user_activity);

    // Created before initViews and the button listeners, so the handler exists before any login
    // step can post to it.
    handler = new Handler(this);


    initViews();

    beginLayout = (LinearLayout) findViewById(R.id.linear_begin);
    testLayout = (LinearLayout) findViewById(R.id.linear_test);

    // From the splash screen the test-login panel is shown with its close and start buttons.
    // Otherwise the begin panel is shown, and a tap on it is handled by
    // TeachUsersFinishClickListener.
    if (fromSplash) {
      beginLayout.setVisibility(View.GONE);
      testLayout.setVisibility(View.VISIBLE);

      // 返回关闭按钮对应的事件监听
      Button btnBack = (Button) findViewById(R.id.btn_back);
      btnBack.setOnClickListener(new TeachUsersCloseClickListener(this));

      // 测试按钮点击对应的事件监听
      Button btnStart = (Button) findViewById(R.id.btn_start);
      btnStart.setOnClickListener(new TeachUsersRetryClickListener(this));
    } else {
      beginLayout.setVisibility(View.VISIBLE);
      testLayout.setVisibility(View.GONE);

      beginLayout.setOnClickListener(new TeachUsersFinishClickListener(this));
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case 4: {
        String errorText = null;

        // Dialog 4 takes its text from a non-empty resperr, else the cached text for respCode,
        // else it falls back to the base dialog 2.
        if (responseData.get("resperr") != null
            && !responseData.get("resperr").equals("")) {
          errorText = (String) responseData.get("resperr");
        } else if (responseData.get("respCode") != null) {
          String respCode = (String) responseData.get("respCode");
          errorText = BaseApplication.instance.getCacheValue(respCode);
        } else {
          return super.onCreateDialog(2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(errorText);
        builder.setPositiveButton(R.string.ok, new TeachUsersDismissListener(this));

        return builder.create();
      }

      case 1: {
        return super.onCreateDialog(1);
      }

      default:
        break;
    }

    return null;
  }

  @Override
  protected void onDestroy() {
    // Set before super.onDestroy so that messages arriving during or after teardown are ignored by
    // handleMessage.
    destroyed = true;

    super.onDestroy();
  }
}

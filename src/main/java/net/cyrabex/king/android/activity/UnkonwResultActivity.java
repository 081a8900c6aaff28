/*
 * Screen shown when a trade's outcome is unknown. On creation it records analytics and asks the
 * server about the current trade, using a trade-info request when AppGlobals.isSignatureRequired
 * is false and an order query otherwise; replies go to handlers built around this activity. A
 * status poll, started at most once by access$8200, shows search dialog 4 and runs a
 * StatusPollRunnable in the background. access$5100 repeats reversal parsing until no further
 * retry is allowed and reports message 5 or 6 to resultHandler. access$5600 then opens the success
 * or failure screen from tradeType and queryResult and closes this one.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.payserver.CancelReversal;
import net.cyrabex.king.android.apis.payserver.Reversal;
import net.cyrabex.king.android.apis.response.RecordListParser;
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.AsyncExecutor;

public class UnkonwResultActivity extends BaseActivity
{
  /**
   * Matches case 2 in onCreateDialog, the timeout dialog.
   */
  private final int timeoutDialogId = 2;
  private final int unusedDialogId = 3;
  /**
   * Matches case 4 in onCreateDialog and the showDialog(4) call in access$8200.
   */
  private final int searchDialogId = 4;
  /**
   * Read from the starting intent and passed on unchanged to whichever result screen access$5600
   * opens.
   */
  String contactString;
  /**
   * Reset to an empty map in onCreate; access$5600 reads its retcd and resperr entries to build
   * the failure extras.
   */
  HashMap<String, Object> queryResult;
  /**
   * Taken from tradeInfo.getType(): 6 parses a CancelReversal, 1 and 14 a Reversal, and 4 always
   * leads to the success screen.
   */
  int tradeType;
  private ImageView resultImage;
  private TextView resultText;
  /**
   * Set from BaseApplication.searchTimeout each time search dialog 4 is built.
   */
  int searchDuration;
  /**
   * Guard that lets access$8200 show the dialog and submit the poll only on its first call.
   */
  boolean queryStarted = false;
  TextView statusView;
  TextView timeView;
  /**
   * Counts reversal attempts in access$5100; it is compared with BaseApplication.maxRetryCount to
   * decide whether another pass runs.
   */
  int retryCount = 0;
  volatile int pendingState =-1;
  /**
   * Set to true by access$8500.
   */
  boolean queryFinished = false;

  @SuppressLint({"HandlerLeak"})
  Handler resultHandler = new UnknownResultHandler(this);

  @SuppressLint({"HandlerLeak"})
  private Handler tradeInfoHandler = new QueryResultHandler(this);
  
  /**
   * Passed to the RecordListParser of the order query request.
   */
  private Handler orderQueryHandler = new TradeResultHandler(this);

  /**
   * Builds and queues the order query. The session id is pulled from userToken: the token is split
   * on ';', and each part containing sessionid is split on '=' and its second piece kept, so
   * "a=1;sessionid=XYZ" yields "XYZ". When several parts match, the last one wins; with no
   * userToken or no match, qf_token is null.
   */
  private void queryOrder(){
	  
	  String token = null;
	  String temp = BaseApplication.instance.userToken;
	  if(temp != null)
	  {
		  String data[] = temp.split(";"); 
          
		  for (int i = 0; i < data.length; i++)  
		  {
			  
			  if(data[i].contains("sessionid"))
			  {
				  String temp1[] = data[i].split("=");
				  // A part such as "sessionid=" splits into one piece and leaves the token
				  // unchanged; "sessionid=ab=c" yields only "ab".
				  if(temp1!=null &&temp1.length>1)
				  {
					  token = temp1[1];
				  }
				  
			  }
		  }  
	  }
    HashMap paramHashMap = new HashMap();
    paramHashMap.put("userid", BaseApplication.sessionStore.getUserId());
    paramHashMap.put("businm", "orderquery");
    paramHashMap.put("busicd", "");
    paramHashMap.put("create_userid", BaseApplication.tradeInfo.getCreateUserid());
    paramHashMap.put("out_trade_no", BaseApplication.tradeInfo.getOrderId());
    paramHashMap.put("qf_token", token);
    // One parser object serves as both the success and error listener, and it reports to
    // orderQueryHandler.
    RecordListParser localRecordListParser = new RecordListParser(this.orderQueryHandler);
    ParamsRequest localParamsRequest = new ParamsRequest(0, paramHashMap, "https://api.merchant-pay.example/trade/v1/order/query", localRecordListParser, localRecordListParser);
    readerManager.addRequest(localParamsRequest);
  }

  // Queries the trade result, retrying on timeout or response code 1101 until the retry limit is reached
  static void access$5100(UnkonwResultActivity activity, Message message)
  {
    // Each pass counts one attempt, and another runs only while retryCount + 1 <= maxRetryCount;
    // with retryCount starting at 0 and a limit of 3, passes 1 and 2 continue and pass 3 stops.
    while (true) {
      activity.retryCount++;
      HashMap result = new HashMap();
      // The reversal request type follows tradeType: 6 uses CancelReversal, 1 and 14 use Reversal.
      if (activity.tradeType == 6) {
        result = new CancelReversal(activity).parseResponse();
      } else if (activity.tradeType == 1 || activity.tradeType == 14) {
        result = new Reversal(activity).parseResponse();
      }
      // A non-timeout result is retried only when it is an error with respCode 1101 and the limit
      // allows it; otherwise it ends as what=5. A timeout is retried whenever the limit allows it
      // and otherwise ends as what=6.
      if (!(Boolean) result.get("timeout")) {
        if ((Boolean) result.get("error") && result.get("respCode") != null && result.get("respCode").equals("1101")
            && activity.retryCount + 1 <= BaseApplication.maxRetryCount) {
          continue;
        }
        message.what = 5;
      } else {
        if (activity.retryCount + 1 <= BaseApplication.maxRetryCount) {
          continue;
        }
        message.what = 6;
      }
      // The caller's Message is reused, so only what is changed before it reaches resultHandler.
      activity.resultHandler.sendMessage(message);
      return;
    }
  }

  // Opens the success or failure result screen and closes this one
  static void access$5600(UnkonwResultActivity activity, boolean success)
  {
    Intent intent = new Intent();
    intent.putExtra("contactString", activity.contactString);
    // tradeType 4 takes the success screen even when success is false.
    if (success) {
      intent.setClass(activity, SuccessResultActivity.class);
    } else if (activity.tradeType == 4) {
      intent.setClass(activity, SuccessResultActivity.class);
    } else {
      intent.setClass(activity, FailedResultActivity.class);
      String respCode;
      String errorInfo;
      // A retcd other than 0000 supplies respCode; the text is resperr when present and non-empty,
      // else the cached message looked up by that code.
      if (activity.queryResult.get("retcd") != null && !activity.queryResult.get("retcd").equals("0000")) {
        respCode = (String) activity.queryResult.get("retcd");
        errorInfo = activity.queryResult.get("resperr") != null && !activity.queryResult.get("resperr").equals("")
            ? (String) activity.queryResult.get("resperr") : BaseApplication.instance.getCacheValue(respCode);
      } else {
        // With retcd 0000 both extras stay empty; with no retcd at all, the network-problem string
        // becomes the error text.
        respCode = "";
        errorInfo = "";
        if (activity.queryResult.get("retcd") == null) {
          errorInfo = activity.getString(R.string.not_good_network);
        }
      }
      intent.putExtra("errorInfo", errorInfo);
      intent.putExtra("respCode", respCode);
    }
    activity.startActivity(intent);
    // Finishing removes this screen, so the result screen replaces it in the back stack.
    activity.finish();
  }

  /**
   * Starts the status poll at most once: shows search dialog 4 and submits a StatusPollRunnable to
   * AsyncExecutor, guarded by queryStarted.
   */
  static void access$8200(UnkonwResultActivity activity)
  {
    if (!activity.queryStarted) {
      activity.queryStarted = true;
      activity.showDialog(4);
      AsyncExecutor.submit2(new StatusPollRunnable(activity));
    }
  }

  /**
   * Marks the query as finished; the result is true on every call.
   */
  static boolean access$8500(UnkonwResultActivity activity)
  {
    activity.queryFinished = true;
    return true;
  }

  /**
   * Id 4 builds the non-cancelable search dialog, id 2 falls through to the non-cancelable timeout
   * dialog whose OK button gets a DialPhoneListener, and any other id returns null. Dialogs shown
   * through showDialog are cached by Android, so each case runs only on the first show of its id.
   */
  protected Dialog onCreateDialog(int paramInt)
  {
    Object localObject = null;
    switch (paramInt) {
    default:
      return (Dialog) localObject;
    case 4:
      View localView = getLayoutInflater().inflate(R.layout.search_trade_result_dialog, null);
      this.timeView = ((TextView)localView.findViewById(R.id.tv_time));
      this.searchDuration = BaseApplication.searchTimeout;
      this.statusView = ((TextView)localView.findViewById(R.id.tv_reader_status));
      this.statusView.setText(getString(R.string.is_searching));
      // Message 1 is sent only after timeView, statusView and searchDuration are set, so code
      // handling it finds them assigned.
      this.resultHandler.sendEmptyMessage(1);
      localObject = new AlertDialog.Builder(this).setCancelable(false).create();
      ((AlertDialog)localObject).setView(localView, 0, 0, 0, 0);
      return (Dialog)localObject;
    case 2:
    }
    return new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new DialPhoneListener(this)).create();
  }

  /**
   * Back is not passed to super, so it does not close this screen; every other key gets the
   * default handling.
   */
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt) {
    default:
      return super.onKeyDown(paramInt, paramKeyEvent);
    case KeyEvent.KEYCODE_BACK:
    }
    return false;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.unkonw_result_activity);
    
    // Keeps the display awake while the trade result is being looked up.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    // Without a current tradeInfo there is no trade to query, so the screen closes at once.
    if (BaseApplication.tradeInfo == null) {
      finish();
    }
    else{
		    this.contactString = getIntent().getStringExtra("contactString");
		    this.resultText = ((TextView)findViewById(R.id.tv_result));
		    this.resultImage = ((ImageView)findViewById(R.id.iv_image));
		    this.tradeType = BaseApplication.tradeInfo.getType();
		    this.resultImage.setImageResource(R.drawable.unknow);
		    this.resultText.setText(getString(R.string.deal_exception));
		    ((TextView)findViewById(R.id.tv_tips)).setText(getString(R.string.refresh_deal_result));
		    HashMap localHashMap = new HashMap();
		    localHashMap.put("userid", BaseApplication.instance.userInfo.getUserId());
		    localHashMap.put("networkmode", DeviceInfo2.getNetworkType(this));
		    localHashMap.put("datetime", CommonUtils.getDateTimeMinute());
		    localHashMap.put("clisn", BaseApplication.tradeInfo.getClisn());
		    AnalyticsHelper.onEventWithMapAsync(this, "TRADEINFO", localHashMap);
		    sendLog(buildLogMessage("SEND_TRADE_INFO_API"));
		    // queryResult starts empty before either request is queued.
		    this.queryResult = new HashMap();
		    
		    // The trade-info request is used only when AppGlobals.isSignatureRequired is false;
		    // otherwise queryOrder sends the order query.
		    if(!AppGlobals.isSignatureRequired)
		    {
			    HashMap localHashMap1 = new HashMap();
			    localHashMap1.put("", BaseApplication.tradeInfo.getTxdtm());
			    localHashMap1.put("clisn", BaseApplication.tradeInfo.getClisn());
			    TradeInfoHandler localTradeInfoHandler = new TradeInfoHandler(this.tradeInfoHandler);
			    ParamsRequest localParamsRequest = new ParamsRequest(0, localHashMap1, "https://api.merchant-pay.example/trade/v1/tradeinfo", localTradeInfoHandler, localTradeInfoHandler);
			    readerManager.addRequest(localParamsRequest);
		    }
		    else
		    {
		    	queryOrder();
		    }
		    Button searchButton = (Button)findViewById(R.id.btn_search);
		    // The search button gets an UnknownResultClickListener bound to this activity.
		    searchButton.setOnClickListener(new UnknownResultClickListener(this));
    }
		    
    // For tradeType 1 or 14 the stored current_tradeinfo value is overwritten.
    if ((this.tradeType == 1) || (this.tradeType == 14))
    	BaseApplication.sessionStore.putValue("current_tradeinfo", "");
    AnalyticsHelper.onEventAsync(this, "UNKNOW_TRADE_ACTIVITY");
  }
}

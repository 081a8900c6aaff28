/*
 * Shows a merchant account screen hosted inside a QfMainActivity parent and drives it through
 * integer action codes handled by ActionHandler. Clicks and resumes either post a code through the
 * parent's runAsync or send it straight to mainHandler. Code 0 queues three network requests:
 * comment summary, shop info and risk/settle info. Each request has its own isLoading flag, and
 * the shared progress bar is hidden only once all three flags are false. CommentSummaryHandler and
 * RiskInfoHandler fill the star row, visit counts and fee rows, and send failures back to
 * ActionHandler as codes 6 or 7. All three handlers in this file check the destroyed flag first,
 * so they do nothing once the activity has been destroyed.
 */
package net.cyrabex.king.android.function.account.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.cyrabex.king.android.presenter.function.clientmanager.BirthdayReminderReceiver_;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.QingSuanListActivity;
import net.cyrabex.king.android.activity.QuotaPreviewActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.MerchantInfo;
import net.cyrabex.king.android.beans.QingsuanInfoBean;
import net.cyrabex.king.android.apis.response.CreditInfoHandler;
import net.cyrabex.king.android.apis.response.StarRatingParser;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.util.WeixinShareHelper;
import net.cyrabex.king.android.view.CircleImageView;
import net.cyrabex.king.android.view.RoundedImageView;

/**
 * 账户管理页面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AccountActivityV2 extends BaseActivity {
	/**
	 * View id of the shop action to perform. ActionHandler case 3 matches it against the R.id
	 * values of the shop rows; an id that matches none of them makes code 3 do nothing.
	 */
	int pendingActionId;
	/**
	 * Set in onDestroy and read first by every handler in this file, so responses that arrive late
	 * never touch views of a destroyed activity.
	 */
	private boolean destroyed;
	/**
	 * Holds whichever dialog onCreateDialog built last for id 2 or id 3; both cases assign to this
	 * same field, and onCreateDialog returns it for every id except 1.
	 */
	AlertDialog fetchErrorDialog = null;
	AlertDialog refreshErrorDialog = null;
	/**
	 * The three isLoading flags are each set true just before their request is queued, and they
	 * stop case 0 from queuing a second copy of a request that is still pending. isLoadingSummary
	 * is cleared by CommentSummaryHandler and isLoadingRiskInfo by RiskInfoHandler. While any flag
	 * is true, the progress bar stays visible and the shop edit action is refused with a toast.
	 */
	boolean isLoadingShopInfo;
	boolean isLoadingSummary;

	boolean isLoadingRiskInfo;
	/**
	 * Key returned in the risk response bundle; RiskInfoHandler uses it to read the parsed rows
	 * from CacheManager, and only the first row is used.
	 */
	String cacheKey = null;
	/**
	 * Receives the risk/settle info results. It is created in onCreate and wrapped in a
	 * CreditInfoHandler each time case 0 queues that request.
	 */
	@SuppressLint("HandlerLeak")
	private RiskInfoHandler infoHandler;

	/**
	 * Receives comment summary results. It must exist before case 0 runs, because case 0 passes it
	 * into StarRatingParser.
	 */
	private CommentSummaryHandler commentHandler;
	/**
	 * Dispatcher for every action code from 0 to 10. It is assigned at the end of onCreate, before
	 * onResume can post refresh code 0 or codes 8 and 9.
	 */
	ActionHandler mainHandler;
	/**
	 * ActionHandler case 10 opens the editor only while this is true and resets it to false
	 * afterwards; while it is false, case 10 fetches the shop info again instead.
	 */
	boolean shouldOpenEditor;
	/**
	 * Set true by the shop edit action just before code 10 is posted, and cleared in onPause.
	 */
	boolean needRefresh;

	/* define the control that can be modify */
	CircleImageView avatarImage;
	RoundedImageView backgroundImage;
	private TextView shopNameText;
	private TextView childAccountNameText;
	private TextView visitNumText;
	private TextView visitorEstimateText;// 访客估计
	private TextView quotaPerCreditText;// 每刷满100元的额度
	private TextView feeText;// 共用费率
	/**
	 * One progress bar is shared by all three loaders. Each loader makes it visible when it
	 * starts, and it is hidden only when none of the loading flags is still set.
	 */
	ProgressBar loadingProgress;

	private RelativeLayout serverFateLayout;// pos机费率容器
	private RelativeLayout alipayFateLayout;// 支付宝费率容器
	private RelativeLayout wechatFateLayout;// 微信费率容器

	private TextView serverFateText;// pos机费率
	private TextView alipayFateText;// 支付宝费率
	private TextView wechatFateText;// 微信费率
	private TextView serverFateProtocolText;// 服务费协议

	/**
	 * Badge text for the message count. updateNotifyCount dereferences it, so it must be assigned
	 * before the first call to that method.
	 */
	private TextView notifyText;
	/**
	 * Stamped right before the risk request is queued. RiskInfoHandler subtracts it from the time
	 * of a successful response, and a gap of more than 3000 ms is reported to analytics.
	 */
	private long lastRequestTime;
	/**
	 * Starts as an empty MerchantInfo in onCreate. Cases 8 and 9 read the avatar and background
	 * URLs from it, and case 10 passes it to the editor as the "merchant_info" extra.
	 */
	MerchantInfo merchantInfo;
	/**
	 * Lets the first onResume always refresh, whatever the pending-refresh flag says.
	 */
	private boolean firstResume = true;
	private LinearLayout praiseLayout;
	/**
	 * Read by case 2. When it is non-null and has both a date and a status, they are saved to
	 * preferences as "date:status" under the key userId + "_latest_qingsuan".
	 */
	private QingsuanInfoBean qingsuanInfo1;
	/**
	 * Built at field initialisation, so it exists before onCreate. Cases 0 and 10 wrap it in a
	 * ShopInfoHandler each time they request shop info.
	 */
	@SuppressLint("HandlerLeak")
	private Handler merchantInfoCallback = new MerchantInfoCallback(this);

	/**
	 * 将图片以JPEG格式保存到指定路径
	 */
	static void saveBitmap(Bitmap bitmap, String path) {
		// The image is compressed at quality 100, and the stream is flushed and closed only when
		// compress reports success; the finally block closes it again in every case. Exceptions
		// are printed and not rethrown, so a caller gets no signal that the write failed and the
		// file may be left empty or partial.
		File file = new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刷新页面数据
	 */
	private void refreshData() {
		// Does nothing at all when offline; unlike the click actions, it shows no dialog. Code 0
		// selects the refresh case in ActionHandler, and the cast assumes this activity is hosted
		// inside a QfMainActivity.
		if (CommonUtils.isNetworkAvailable((Context) AccountActivityV2.this)) {
			Logger.logWarn("AccountActivity调用Controll方法");
			((QfMainActivity) getParent()).runAsync(mainHandler, 0);
		}
	}

	/**
	 * 隐藏管理子帐户按钮
	 */
	private void hideChildAccountButton() {
		// The divider view is hidden together with the button so that no stray line remains.
		View layout_btn = findViewById(R.id.layout_zhanghu_btn);
		findViewById(R.id.view_zhanghu).setVisibility(View.GONE);
		layout_btn.setVisibility(View.GONE);
	}

	/**
	 * 处理商铺相关的点击事件
	 */
	void openShopAction() {
		// When offline, dialog id 1 is shown, which onCreateDialog hands to the base class. When
		// online, code 3 dispatches on pendingActionId.
		if (!CommonUtils.isNetworkAvailable((Context) this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(mainHandler, 3);
		}
	}

	/**
	 * 打开服务费协议页面
	 */
	void openFeeProtocol() {
		// Code 5 opens the web page for the service protocol.
		if (!CommonUtils.isNetworkAvailable((Context) this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(mainHandler, 5);
		}
	}

	/**
	 * 打开网络公告页面
	 */
	void openAnnouncement() {
		// Code 1 opens AnnounceActivity.
		if (!CommonUtils.isNetworkAvailable((Context) this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(mainHandler, 1);
		}
	}

	/**
	 * 取消生日提醒闹钟
	 */
	void cancelBirthdayReminder() {
		Logger.logWarn("取消");
		// AlarmManager.cancel only finds the alarm if this PendingIntent matches the one that
		// scheduled it: the same action, the same receiver class and request code 0. A change to
		// any of these here leaves the alarm active.
		Intent intent = new Intent("com.cyrabex.android.presenter.function.clientmanager");
		intent.setClass(this, BirthdayReminderReceiver_.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, 0);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
	}

	/**
	 * 刷新临调按钮
	 */
	public final void refreshLintiaoButton() {
		// The row is first hidden and its listener removed, so a config list without the entry
		// leaves no stale button. Any matching link then shows the row again. The loop does not
		// stop at the first match; a duplicate entry just installs a new listener. An exception,
		// such as a config with a null link, is printed and leaves the row hidden.
		findViewById(R.id.layout_lintiao_btn).setVisibility(View.GONE);
		findViewById(R.id.view_lintiao).setVisibility(View.GONE);
		findViewById(R.id.layout_lintiao_btn).setOnClickListener(null);
		try {
			if (BaseApplication.merchantConfigs != null) {
				for (int i = 0; i < BaseApplication.merchantConfigs.size(); i++) {
					if (BaseApplication.merchantConfigs.get(i).getLink().equals("M_XIANELINTIAO")) {// 如果存在临调
						findViewById(R.id.layout_lintiao_btn).setVisibility(View.VISIBLE);
						findViewById(R.id.view_lintiao).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_lintiao_btn).setOnClickListener(
								new AccountLinTiaoListener(this));// 添加点击事件;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息数量圆点
	 * 
	 * @param num
	 *            消息数量
	 */
	public final void updateNotifyCount(int num) {
		// Counts above 9 show as "N", so 12 gives "N" and 3 gives "3". Zero or a negative count
		// makes the badge INVISIBLE, which keeps its layout space.
		if (num > 0) {
			findViewById(R.id.layout_notify_number).setVisibility(View.VISIBLE);
			if(num > 9){
				notifyText.setText("N");
			} else {
				notifyText.setText(String.valueOf(num));
			}
		} else {
			findViewById(R.id.layout_notify_number).setVisibility(View.INVISIBLE);
		}
	}

	protected final void switchToTab() {
		// Code 4 opens QuotaPreviewActivity.
		if (!CommonUtils.isNetworkAvailable((Context) AccountActivityV2.this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(mainHandler, 4);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarn("AccountActivityV2的onCreate被调用");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_v2);
		infoHandler = new RiskInfoHandler(this);
		commentHandler = new CommentSummaryHandler(this);
		loadingProgress = (ProgressBar) findViewById(R.id.pg_loading_account);
		// The progress bar is sized to the screen width plus 10 pixels, so on a 1080 px wide
		// screen it is 1090 px wide.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels + 10;
		ViewGroup.LayoutParams lp = loadingProgress.getLayoutParams();
		lp.width = width;
		loadingProgress.setLayoutParams(lp);

		// An empty MerchantInfo gives cases 8 to 10 an object to read before any shop info has
		// arrived.
		merchantInfo = new MerchantInfo();
		avatarImage = (CircleImageView) findViewById(R.id.iv_account_pic);
		backgroundImage = (RoundedImageView) findViewById(R.id.iv_account_business_card_bg);
		childAccountNameText = (TextView) findViewById(R.id.tv_child_account_name);
		shopNameText = (TextView) findViewById(R.id.tv_account_shop_name);
		praiseLayout = (LinearLayout) findViewById(R.id.ll_account_parise_conllection);
		visitNumText = (TextView) findViewById(R.id.account_visit_num);
		visitorEstimateText = (TextView) findViewById(R.id.account_visiter_estimate);
		// One listener instance serves the album, edit, preview, share and evaluation views.
		AccountActivityV2ClickListener clickListener = new AccountActivityV2ClickListener(this);
		findViewById(R.id.rl_account_shop_ablum).setOnClickListener(clickListener);// 点击打开店铺相册
		findViewById(R.id.ll_account_edit).setOnClickListener(clickListener);// 点击打开修改店铺信息
		findViewById(R.id.ll_account_preview).setOnClickListener(clickListener);// 点击打开预览店铺页面
		findViewById(R.id.ll_account_share).setOnClickListener(clickListener);// 点击打开分享店铺页面

		findViewById(R.id.account_visit_num_ll).setOnClickListener(new ShopVisitClickListener(this));// 点击访问量打开新页面
		findViewById(R.id.account_user_evaluate_num).setOnClickListener(clickListener);// 点击评价数量打开页面
		findViewById(R.id.ll_account_example).setOnClickListener(new ShopExampleClickListener(this));// 点击范例打开新页面

		quotaPerCreditText = (TextView) findViewById(R.id.tv_quota_per_credit);// 获取刷满100元申请的额度
		feeText = (TextView) findViewById(R.id.tv_fate);// 获取共用费率
		serverFateProtocolText = (TextView) findViewById(R.id.tv_server_fate_protocol); // 服务费协议
		serverFateProtocolText.setOnClickListener(new ServiceProtocolClickListener(this)); // 添加服务费协议

		serverFateText = (TextView) findViewById(R.id.tv_server_fate); // pos机费率
		serverFateLayout = (RelativeLayout) findViewById(R.id.rl_pos_fate);
		alipayFateText = (TextView) findViewById(R.id.tv_alipay_fate); // 支付宝费率
		alipayFateLayout = (RelativeLayout) findViewById(R.id.rl_alipay_fete);
		wechatFateText = (TextView) findViewById(R.id.tv_wechat_fate); // 微信费率
		wechatFateLayout = (RelativeLayout) findViewById(R.id.rl_wechat_fete);

		// The update row and its divider are shown only when an update URL is present and not
		// empty.
		if (BaseApplication.updateUrl != null && !BaseApplication.updateUrl.equals("")) {// 如果有建议更新
			RelativeLayout relativeLayout_update = (RelativeLayout) findViewById(R.id.relative_update);
			relativeLayout_update.setVisibility(View.VISIBLE); // 获取更新容器并显示
			findViewById(R.id.update_view).setVisibility(View.VISIBLE); // 显示下面的横线
			relativeLayout_update.setOnClickListener(new SuggestUpdateClickListener(
					this));// 点击更新
		}

		findViewById(R.id.layout_zhanghu_btn).setOnClickListener(new MyAccountClickListener(this));// 点击管理子帐户
		// Must run after setContentView, because it looks up the lintiao row and divider.
		refreshLintiaoButton();// 刷新临调
		// notifyText is assigned before updateNotifyCount is called on the next line, which
		// dereferences it.
		notifyText = (TextView) findViewById(R.id.tv_notify);// 消息数量
		updateNotifyCount(BaseApplication.instance.countLocalTrades());
		findViewById(R.id.layout_nfy).setOnClickListener(new NotifyClickListener(this));// 点击消息通知

		findViewById(R.id.about_qf).setOnClickListener(new ContactClickListener(this));// 点击关于
		findViewById(R.id.layout_morsets).setOnClickListener(new MoreSettingsClickListener(this));// 点击更多设置

		LinearLayout layout_out = ((LinearLayout) findViewById(R.id.layout_out));// 注销
		layout_out.setOnClickListener(new AccountLogoutListener(this));// 添加注销监听

		// The handler is created only after every view field is bound, because its cases write to
		// those fields.
		mainHandler = new ActionHandler(this);
		// The bar starts hidden; case 0 makes it visible when it queues the first request.
		loadingProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Id 1 goes to the base class. Id 2 builds the shop info load failure dialog and id 3 the
		// refresh failure dialog, each with a reload button and a cancel button. Case 3 has no
		// break, but it is the last case, so control simply leaves the switch.
		switch (id) {
		case 1: {
			return super.onCreateDialog(id);
		}
		case 2: {
			fetchErrorDialog = new AlertDialog.Builder(AccountActivityV2.this)
					.setMessage(
							getResources().getString(R.string.shop_load_shop_info_failed))
					.setPositiveButton(R.string.shop_reload, new ResetDialogListener(this))
					.setNegativeButton(getResources().getString(R.string.shop_cancle),
							new DismissDialogListener(this)).create();
			break;
		}

		case 3: {// 账户管理页面刷新失败时弹出的对话框
			fetchErrorDialog = new AlertDialog.Builder(AccountActivityV2.this)
					.setMessage(getResources().getString(R.string.account_refresh_api))
					.setPositiveButton(R.string.shop_reload, new ConfirmDialogListener(this))
					.setNegativeButton(getResources().getString(R.string.shop_cancle),
							new NoActionDialogListener(this)).create();
		}

		}
		return fetchErrorDialog;
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy, so any handler message processed afterwards is
		// dropped.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing clears needRefresh.
		needRefresh = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume clears refreshPending and always refreshes. Later resumes refresh only
		// when refreshPending is set. The two upload flags are reset before their messages are
		// sent, so one upload causes exactly one reload. Codes 8 and 9 are sent straight to
		// mainHandler and do not go through runAsync.
		if (firstResume) {
			BaseApplication.refreshPending = false;
			firstResume = false;
			refreshData();
		} else {
			if (BaseApplication.refreshPending) {
				BaseApplication.refreshPending = false;
				refreshData();
			}

			if (AppGlobals.headImageUploaded) {
				AppGlobals.headImageUploaded = false;
				mainHandler.sendEmptyMessage(8);
			}

			if (AppGlobals.backgroundImageUploaded) {
				AppGlobals.backgroundImageUploaded = false;
				mainHandler.sendEmptyMessage(9);
			}
		}
	}

	/**
	 * Turns a comment summary response into the star row, the page view count and the total count.
	 * Error responses are forwarded to ActionHandler as code 6, and any other message kind as code
	 * 7.
	 */
	private static final class CommentSummaryHandler extends WeakHandler {

		public CommentSummaryHandler(AccountActivityV2 owner) {
			super(owner);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			AccountActivityV2 activity = (AccountActivityV2) obj;
			if (!activity.destroyed) {
				Bundle data = msg.getData();
				switch (msg.what) {
				// The flag is cleared before the all-idle check, so this response can be the one
				// that hides the progress bar.
				case 1: {
					activity.isLoadingSummary = false;

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo) {
						activity.loadingProgress.setVisibility(View.INVISIBLE);
					}

					// A bundle without "json_return" is ignored and nothing is forwarded.
					if (data != null && data.containsKey("json_return")) {
						String respCode = data.getString("respCode");
						String resperr = data.getString("resperr");

						if (respCode != null && respCode.equals("0000")) {
							Logger.logWarn("口碑数据返回ok");
							try {
								String average = data.getString("average");// 平均星级
								String total = data.getString("total");// 评论总数
								String pageviews = data.getString("pageviews");// 页面浏览量

								// Adding 0.5 before truncating rounds the average to the nearest
								// star: "3.6" gives 4.1, so 4 stars, while "3.4" gives 3.9, so 3
								// stars. A null or non-numeric average throws, and the surrounding
								// catch prints it and leaves the counts unchanged.
								int average_int = (int) (Double.valueOf(average) + 0.5);// 平均星级
								// The star row is always cleared before drawing, so a rounded
								// average of 0 leaves no stars shown.
								activity.praiseLayout.removeAllViews(); // 避免重复添加
								// The row is made visible here but never hidden, so a zero-star
								// result keeps its earlier visibility.
								if (average_int > 0) {
									activity.praiseLayout.setVisibility(View.VISIBLE);
								}
								for (int j = 0; j < average_int; j++) {
									ImageView image = new ImageView(activity);
									image.setImageResource(R.drawable.account_praise_star);
									activity.praiseLayout.addView(image);
								}

								Logger.logWarn("pagevisit = " + pageviews);
								// Empty values keep the text that is already shown instead of
								// clearing it.
								if (!TextUtils.isEmpty(pageviews)) {// 页面浏览量
									activity.visitNumText.setText(pageviews);
								}
								if (!TextUtils.isEmpty(total)) { // 设置访客估计
									activity.visitorEstimateText.setText(total);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {// fetch数据错误
							// Case 6 in ActionHandler only re-checks the progress bar, so the
							// respCode/resperr map attached here is carried along but not read.
							Message errorMsg = activity.mainHandler.obtainMessage();

							if (respCode != null) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("respCode", respCode);
								map.put("resperr", resperr);
								errorMsg.obj = map;
							}
							errorMsg.what = 6;
							activity.mainHandler.sendMessage(errorMsg);
						}
					}
					break;
				}
				// Any other message kind clears the flag and sends code 7.
				default: {
					activity.isLoadingSummary = false;

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo) {
						activity.loadingProgress.setVisibility(View.INVISIBLE);
					}

					activity.mainHandler.sendEmptyMessage(7);
					break;
				}
				}
			}
		}
	}

	/**
	 * Stores the risk/settle fields in global fields and fills the fee rows. Every path except a
	 * successful "0000" response sends code 7 at the end.
	 */
	private static final class RiskInfoHandler extends WeakHandler {

		public RiskInfoHandler(AccountActivityV2 owner) {
			super(owner);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			AccountActivityV2 activity = (AccountActivityV2) obj;
			if (!activity.destroyed) {
				Bundle data = msg.getData();
				// Only a "0000" response clears this flag; a missing "json_return", case 3 and the
				// default case all leave it true.
				boolean failed = true;
				HashMap<String, String> map;

				switch (msg.what) {
				case 1: {
					activity.isLoadingRiskInfo = false;

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo)
						activity.loadingProgress.setVisibility(View.INVISIBLE);

					if (data != null && data.containsKey("json_return")) {
						String respCode = data.getString("respCode");

						if (respCode != null && respCode.equals("0000")) {
							failed = false;
							// The duration is measured from lastRequestTime, which case 0 sets
							// just before queuing this request.
							long duration = System.currentTimeMillis() - activity.lastRequestTime;

							if (duration > 3000) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("userid", BaseApplication.instance.userInfo.getUserId());
								params.put("networkmode", DeviceInfo2.getNetworkType(activity));
								params.put("datetime", CommonUtils.getDateTimeMinute());
								AnalyticsHelper.onEventWithMap(activity,
										"ACCOUNT_NET_GT_3", params);
							}
							activity.cacheKey = data.getString("json_cache_key");
							CacheManager manager = CacheManager.getInstance();
							// The fields are taken from the first cached row. An empty list or an
							// unknown key throws, and nothing in this method catches it.
							HashMap newDatas = (HashMap) manager.getList(activity.cacheKey).get(0);
							// Key-to-field mapping, with a fallback of "0" for the first four and
							// "" for the rest: creditmaxfee goes to defaultAmount, maxfee to
							// defaultFee, creditratio to defaultRate, feeratio to defaultLimit,
							// alipayratio to pendingNote, wxpayratio to pendingOrderId and
							// month_rent_fee to pendingCardNo.
							AppGlobals.defaultAmount = newDatas.containsKey("creditmaxfee") ? (String) newDatas
									.get("creditmaxfee") : "0";
							AppGlobals.defaultFee = newDatas.containsKey("maxfee") ? (String) newDatas
									.get("maxfee") : "0";
							AppGlobals.defaultRate = newDatas.containsKey("creditratio") ? (String) newDatas
									.get("creditratio") : "0";
							AppGlobals.defaultLimit = newDatas.containsKey("feeratio") ? (String) newDatas
									.get("feeratio") : "0";
							AppGlobals.pendingNote = newDatas.containsKey("alipayratio") ? (String) newDatas
									.get("alipayratio") : "";
							AppGlobals.pendingOrderId = newDatas.containsKey("wxpayratio") ? (String) newDatas
									.get("wxpayratio") : "";
							AppGlobals.pendingCardNo = newDatas.containsKey("month_rent_fee") ? (String) newDatas
									.get("month_rent_fee") : "";
							// These four keys are read without a containsKey check, so a missing
							// key stores null. month_amt_credit is copied into both monthAmtCredit
							// and monthAmtCreditCopy.
							BaseApplication.monthCreditRemainAmt = (String) newDatas
									.get("month_credit_remain_amt");
							BaseApplication.amtPerCredit = (String) newDatas
									.get("amt_per_credit");
							BaseApplication.monthAmtCredit = (String) newDatas
									.get("month_amt_credit");
							BaseApplication.amtPerDebit = (String) newDatas
									.get("amt_per_debit");
							BaseApplication.monthAmtCreditCopy = (String) newDatas
									.get("month_amt_credit");

							// amtPerCredit is passed through CommonUtils.centsToYuan and then
							// stripTrailingZeros before it is formatted into the quota text.
							String awardCredit = CommonUtils
									.centsToYuan(BaseApplication.amtPerCredit);// 每满100申请信用额所获奖励
							activity.quotaPerCreditText
									.setText(activity.getString(
											R.string.account_quota_per_credit,
											CommonUtils.stripTrailingZeros(awardCredit)));// 显示每刷满100元的额度

							// The feeratio value is multiplied by 100 for display: "0.006" becomes
							// the BigDecimal 0.600, whose string goes to stripTrailingZeros. A
							// value that does not parse is shown as it is. This text is never
							// hidden and keeps its old value when the ratio is empty.
							if (!TextUtils.isEmpty(AppGlobals.defaultLimit)) {
								try {
									BigDecimal newFee = new BigDecimal(AppGlobals.defaultLimit);
									BigDecimal awardLimit = newFee.multiply(new BigDecimal("100"));
									activity.feeText.setText(activity.getString(
											R.string.account_fate,
											CommonUtils.stripTrailingZeros(awardLimit.toString())));
								} catch (Exception e) {
									e.printStackTrace();
									activity.feeText.setText(AppGlobals.defaultLimit);
								}
							}

							// month_rent_fee is divided by 100: "5000" gives 50. Dividing by 100
							// always terminates, so divide needs no rounding mode here. The row is
							// shown whenever the value is non-empty, even if parsing failed and
							// the raw value is displayed, and it is GONE when the value is empty.
							if (!TextUtils.isEmpty(AppGlobals.pendingCardNo)) { // pos机费率为空时不显示
								try {// 显示pos机费率
									BigDecimal newFee = new BigDecimal(AppGlobals.pendingCardNo);
									BigDecimal awardLimit = newFee.divide(new BigDecimal("100"));
									activity.serverFateText.setText(activity.getString(
											R.string.account_server_fate_pre_month,
											CommonUtils.stripTrailingZeros(awardLimit.toString())));
								} catch (Exception e) {
									e.printStackTrace();
									activity.serverFateText.setText(AppGlobals.pendingCardNo);
								}
								activity.serverFateLayout.setVisibility(View.VISIBLE);
							} else {
								activity.serverFateLayout.setVisibility(View.GONE);
							}

							// alipayratio is multiplied by 100 the same way: "0.0038" gives
							// 0.3800. The row is GONE when the value is empty.
							if (!TextUtils.isEmpty(AppGlobals.pendingNote)) {// 支付宝为空时不显示
								try {
									BigDecimal newFee = new BigDecimal(AppGlobals.pendingNote);
									BigDecimal awardLimit = newFee.multiply(new BigDecimal("100"));// 支付宝费率
									activity.alipayFateText
											.setText(activity.getString(
													R.string.account_common_fate,
													CommonUtils.stripTrailingZeros(awardLimit
															.toString())));
								} catch (Exception e) {
									e.printStackTrace();
									activity.alipayFateText.setText(AppGlobals.pendingNote);
								}
								activity.alipayFateLayout.setVisibility(View.VISIBLE);
							} else {
								activity.alipayFateLayout.setVisibility(View.GONE);
							}

							// The row is shown before parsing, but the outcome matches the other
							// rows: it is visible for any non-empty value.
							if (!TextUtils.isEmpty(AppGlobals.pendingOrderId)) {
								activity.wechatFateLayout.setVisibility(View.VISIBLE);
								try {
									BigDecimal newFee = new BigDecimal(AppGlobals.pendingOrderId);// 微信费率
									BigDecimal awardLimit = newFee.multiply(new BigDecimal("100"));
									activity.wechatFateText
											.setText(activity.getString(
													R.string.account_common_fate,
													CommonUtils.stripTrailingZeros(awardLimit
															.toString())));
								} catch (Exception e) {
									e.printStackTrace();
									activity.wechatFateText.setText(AppGlobals.pendingOrderId);
								}
							} else {
								activity.wechatFateLayout.setVisibility(View.GONE);
							}

						}
					}
					break;
				}

				// Request failure: an ACCOUNT_NET_FAIL analytics event is logged with the user id,
				// network type and time, and the check after the switch then sends code 7.
				case 3: {
					activity.isLoadingRiskInfo = false;

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo) {
						activity.loadingProgress.setVisibility(View.INVISIBLE);
					}

					map = new HashMap<String, String>();
					map.put("userid", BaseApplication.instance.userInfo.getUserId());
					map.put("networkmode", DeviceInfo2.getNetworkType(activity));
					map.put("datetime", CommonUtils.getDateTimeMinute());
					AnalyticsHelper.onEventWithMap(activity, "ACCOUNT_NET_FAIL",
							map);
					break;
				}
				default: {
					activity.isLoadingRiskInfo = false;

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo) {
						activity.loadingProgress.setVisibility(View.INVISIBLE);
					}

				}
				}

				// Code 7 only re-checks whether the shared progress bar can be hidden.
				if (failed) {
					activity.mainHandler.sendEmptyMessage(7);
				}
			}
		}
	}

	/**
	 * Central dispatcher. Code 0 is refresh; codes 1, 2, 4 and 5 open screens; code 3 runs the
	 * shop action chosen by pendingActionId; codes 6 and 7 re-check the progress bar; codes 8 and
	 * 9 load the avatar and background; code 10 opens the editor or fetches shop info again.
	 */
	static final class ActionHandler extends WeakHandler {

		public ActionHandler(AccountActivityV2 owner) {
			super(owner);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			AccountActivityV2 activity = (AccountActivityV2) obj;
			if (!activity.destroyed) {
				Intent intent;
				Bundle bundle;
				String userId;
				// The merchant name and opuid are read for every message, so userInfo must be set
				// before any code is posted.
				String shopName = BaseApplication.instance.userInfo.getMerchantName();
				String opuid = BaseApplication.instance.userInfo.getOpuid();

				switch (msg.what) {

				case 0: {// 刷新账户页面数据
					Logger.logWarn("走刷新流程,isPageLoading的值 = "
									+ (activity.isLoadingRiskInfo || activity.isLoadingSummary || activity.isLoadingShopInfo));
					// A fixed placeholder name is shown first and replaced whenever a real
					// merchant name is available.
					String shopNamePre = "子账号0203";

					activity.shopNameText.setText(shopNamePre);
					if (shopName != null) {
						activity.shopNameText.setText(shopName);
					}// 获取到真实的商户名时更新

					// The user counts as a sub-account when the shop name is non-empty and opuid
					// is non-empty and not "null" or "0". Case 3 uses the opposite of this test to
					// grant permission.
					if (shopName != null && !shopName.equals("")
							&& opuid != null && !opuid.equals("")
							&& !opuid.equals("null") && !opuid.equals("0")) {// 子账户
						activity.findViewById(R.id.tv_child_account_name).setVisibility(
								View.VISIBLE);
						String type = opuid;
						// Single-digit ids are padded to two digits: "7" is shown as "子帐号07",
						// while "12" stays "12".
						if (opuid.length() == 1) {// 一位数时前面补0
							type = "0" + opuid;
						}
						activity.childAccountNameText.setText("子帐号" + type);// 显示子账户名称
						activity.hideChildAccountButton();// 如果是子帐号，则不显示管理子帐户按钮
					} else {
						// For the user id compared here, the manage button is hidden even though
						// the account is not a sub-account.
						if ("55084".equals(BaseApplication.instance.userInfo.getUserId())) {
							activity.hideChildAccountButton();// 指定用户不显示管理子帐户按钮
						} else {
							View layout_btn = activity.findViewById(R.id.layout_zhanghu_btn);
							activity.findViewById(R.id.view_zhanghu).setVisibility(View.VISIBLE);
							layout_btn.setVisibility(View.VISIBLE);
							activity.findViewById(R.id.tv_child_account_name).setVisibility(
									View.INVISIBLE);
						}
					}

					// Each of the three requests is skipped while its flag is still set, so
					// repeated refreshes do not stack duplicate requests. The flag is set before
					// the request is queued.
					if (!activity.isLoadingSummary) {// 口碑数据
						activity.isLoadingSummary = true;

						if (activity.loadingProgress.getVisibility() != View.VISIBLE) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
						}

						StarRatingParser handler = new StarRatingParser(activity.commentHandler);
						ParamsRequest request = new ParamsRequest(
								0, null, "https://openapi.merchant.example/shop/v1/comment/summary", handler,
								handler);
						activity.readerManager.addRequest(request);
					}

					if (!activity.isLoadingShopInfo) {
						activity.isLoadingShopInfo = true;

						if (activity.loadingProgress.getVisibility() != View.VISIBLE) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
						}

						net.cyrabex.king.android.apis.response.ShopInfoHandler shopInfohandler = new net.cyrabex.king.android.apis.response.ShopInfoHandler(
								activity.merchantInfoCallback);
						ParamsRequest request = new ParamsRequest(
								0, null, "https://openapi.merchant.example/shop/v1/get_info", shopInfohandler,
								shopInfohandler);
						activity.readerManager.addRequest(request);
					}

					if (!activity.isLoadingRiskInfo) {
						activity.isLoadingRiskInfo = true;

						if (activity.loadingProgress.getVisibility() != View.VISIBLE) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
						}

						CreditInfoHandler handler = new CreditInfoHandler(activity.infoHandler);
						ParamsRequest request = new ParamsRequest(0, null,
								"https://openapi.merchant.example/merchant/v1/risk_settleinfo", handler, handler);
						// The timestamp is taken before addRequest, so the duration
						// RiskInfoHandler measures includes the time spent queuing.
						activity.lastRequestTime = System.currentTimeMillis();
						activity.readerManager.addRequest(request);
					}

					// When paramMap marks isResume as true, the class stored under resumeClass is
					// started after all three requests are queued.
					if (BaseApplication.instance.paramMap.containsKey("isResume")
							&& (Boolean) BaseApplication.instance.paramMap.get("isResume")) {
						Logger.logWarn("在商户页面跳转到店铺相册页面");
						Class<?> clazz = (Class<?>) BaseApplication.instance.paramMap
								.get("resumeClass");
						Intent resumeIntent = new Intent(activity, clazz);
						activity.startActivity(resumeIntent);
					}
					break;
				}

				case 1: {// 点击网络公告
					Intent intent1 = new Intent(activity, AnnounceActivity.class);
					activity.startActivity(intent1);
					break;
				}

				case 2: {// 点击详细的清算列表
					// The latest record is saved only when both its date and its status are
					// non-null; the list screen opens in either case.
					if (activity.qingsuanInfo1 != null) {
						String date = activity.qingsuanInfo1.getAccountTimeId();
						String status = activity.qingsuanInfo1.getStatus();
						if (date != null && status != null) {
							userId = BaseApplication.instance.userInfo.getUserId();
							Logger.logWarn("保存最近清算数据数据到本地");
							BaseApplication.sessionStore.preferences.edit()
									.putString(userId + "_latest_qingsuan", date + ":" + status)
									.commit();
						}
					}

					intent = new Intent(activity, QingSuanListActivity.class);
					activity.startActivity(intent);
					break;
				}

				case 3: { // 商铺相关事件的处理公共部分
					intent = new Intent();
					// Ids that match none of the cases below leave the new Intent unused and start
					// nothing.
					switch (activity.pendingActionId) {
					case R.id.rl_account_shop_ablum: {// 点击打开店铺相册页面

						boolean hasPermission = false;
						// Permission is granted only to a main account, meaning one with an empty
						// shop name or an opuid that is empty, "null" or "0".
						if ((shopName == null || shopName.equals("")) || (opuid == null || opuid.equals("")) || opuid.equals("null")
								|| opuid.equals("0")) {
							hasPermission = true;
						}

						if (!hasPermission) {
							ToastUtil.showLongToast(activity, activity.getString(R.string.account_no_permission));
						} else {// 运行到这里说明是母账户
							AnalyticsHelper.onEvent(activity, "SHOP_ALBUM");
							intent = new Intent(activity, ShopAlbumActivity.class);
							intent.putExtra("page_level", 1);
							activity.startActivity(intent);
						}

						break;
					}

					case R.id.ll_account_edit: {// 点击进入店铺编辑页面
						boolean hasPermission = false;

						if ((shopName == null || shopName.equals("")) || (opuid == null || opuid.equals("")) || opuid.equals("null")
								|| opuid.equals("0")) {
							hasPermission = true;
						}

						if (!hasPermission) {
							ToastUtil.showLongToast(activity,
									activity.getString(R.string.account_no_permission));
						} else {
							// Editing is refused while any of the three requests is still loading,
							// so the editor never receives half-loaded merchant info.
							if (activity.isLoadingRiskInfo || activity.isLoadingSummary
									|| activity.isLoadingShopInfo) {
								ToastUtil.showLongToast(activity,
										activity.getString(R.string.account_isfatching_data));
							} else {
								// Code 10 is sent directly instead of through runAsync.
								activity.needRefresh = true;
								activity.mainHandler.sendEmptyMessage(10);
							}
						}
						break;
					}

					case R.id.ll_account_preview: {// 预览店铺
						try {
							AnalyticsHelper.onEvent(activity, "PREVIEW");
							bundle = new Bundle();
							userId = BaseApplication.instance.userInfo.getUserId();
							// The URL ends with the numeric user id encoded by WeixinShareHelper.
							// A user id that is not a number makes parseInt throw; the catch
							// prints it and nothing opens.
							bundle.putString("webURL", "http://shop.merchant.example/merchant/"
									+ WeixinShareHelper.getInstance(activity).encodeId(
											Integer.parseInt(userId)));// 传商户的Id
							bundle.putString("titleName",
									activity.getString(R.string.preview_shop));
							bundle.putInt("iconId", R.drawable.tab_shanghu);
							intent.setClass(activity, AppMainWebActivity.class);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					}

					case R.id.ll_account_share: {// 点击店铺分享
						AnalyticsHelper.onEvent(activity, "SHOP_SHARE");
						// The fade transition is applied right after starting the share screen.
						intent.setClass(activity, ShareDialogActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						break;
					}

					case R.id.account_user_evaluate_num: {// 打开用户评价页面
						try {
							AnalyticsHelper.onEvent(activity, "SHOP_EVALUATION");
							bundle = new Bundle();
							userId = BaseApplication.instance.userInfo.getUserId();
							bundle.putString("webURL",
									"http://shop.merchant.example/bcomms/"
											+ WeixinShareHelper.getInstance(activity).encodeId(
													Integer.parseInt(userId)));// 传商户的Id
							bundle.putString("titleName",
									activity.getString(R.string.user_evaluate));
							bundle.putInt("iconId", R.drawable.tab_shanghu);
							intent.setClass(activity, AppMainWebActivity.class);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					}
					}
					break;
				}

				case 4: {
					intent = new Intent(activity, QuotaPreviewActivity.class);
					activity.startActivity(intent);
					break;
				}

				case 5: {// 服务接口与协议
					bundle = new Bundle();
					bundle.putString("webURL",
							"https://merchant.example/mobile/partials/");// 服务接口与协议
					bundle.putString("titleName", activity.getString(R.string.my_account));
					bundle.putInt("iconId", R.drawable.tab_shanghu);
					intent = new Intent(activity, AppMainWebActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					break;
				}

				// Both codes only hide the progress bar, and only when no loader is still active.
				case 6:
				case 7: {

					if (!activity.isLoadingRiskInfo && !activity.isLoadingSummary
							&& !activity.isLoadingShopInfo) {
						activity.loadingProgress.setVisibility(View.INVISIBLE);
					}

					break;
				}

				// 展示商户头像
				case 8: {
					// Volley's ImageRequest with a max width and height of 0 decodes at full size,
					// here as RGB_565. Caching is turned off so that a newly uploaded avatar is
					// not served from the cache.
					Logger.logWarn("展示头像url为：" + activity.merchantInfo.getHeadURL());
					try {
						if (activity.merchantInfo != null && activity.merchantInfo.getHeadURL() != null && !activity.merchantInfo.getHeadURL().equals("")
								&& !activity.merchantInfo.getHeadURL().equals("null")) {
							String avatarURL = activity.merchantInfo.getHeadURL();
							Logger.logWarn("准备请求头像url");
							ImageRequest imgRequest = new ImageRequest(
									avatarURL, new AvatarLoadListener(activity), 0, 0, android.graphics.Bitmap.Config.RGB_565, new AvatarErrorListener(
											activity));
							imgRequest.setShouldCache(false);
							activity.readerManager.addRequest(imgRequest);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}

				// 展示商户背景
				case 9: {
					try {
						if (activity.merchantInfo != null && activity.merchantInfo.getBackgroundURL() != null && !activity.merchantInfo.getBackgroundURL().equals("")
								&& !activity.merchantInfo.getBackgroundURL().equals("null")) {
							String backgroundURL = activity.merchantInfo.getBackgroundURL();
							ImageRequest imgRequest = new ImageRequest(
									backgroundURL, new BackgroundLoadListener(activity), 0, 0, android.graphics.Bitmap.Config.RGB_565, new BackgroundErrorListener(
											activity));
							imgRequest.setShouldCache(false);
							activity.readerManager.addRequest(imgRequest);
						}

					} catch (Exception e) {
					}

					break;

				}

				// 打开店铺资料编辑页面
				case 10: {
					// When the flag is false, shop info is requested again instead of opening the
					// editor; isLoadingShopInfo is set true here even if a shop info request is
					// already in flight.
					if (activity.shouldOpenEditor) {
						AnalyticsHelper.onEvent(activity, "EDIT_SHOP");
						intent = new Intent(activity, AccountEditActivity.class);
						intent.putExtra("merchant_info", activity.merchantInfo);
						activity.startActivity(intent);
						activity.shouldOpenEditor = false;
					} else {// 重新获取店铺信息
						activity.isLoadingShopInfo = true;

						if (activity.loadingProgress.getVisibility() != View.VISIBLE) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
						}

						net.cyrabex.king.android.apis.response.ShopInfoHandler shopInfohandler = new net.cyrabex.king.android.apis.response.ShopInfoHandler(
								activity.merchantInfoCallback);
						ParamsRequest request = new ParamsRequest(
								0, null, "https://openapi.merchant.example/shop/v1/get_info", shopInfohandler,
								shopInfohandler);
						activity.readerManager.addRequest(request);

					}
					break;
				}

				}

			}
		}
	}

}

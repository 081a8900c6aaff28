/*
 * Shows one member's details, first from the ClientData passed in the "data" extra and then from a
 * server lookup that overwrites both the views and that same object. The lookup runs on the first
 * resume and again on any later resume after a card trade has set AppGlobals.isTradeRunning. The
 * loading flag keeps only one request in flight at a time. showMemberInfo fills the screen from a
 * successful response, and handleMessage reports failures or timeouts arriving on handler. The
 * destroyed flag stops handleMessage from touching views once the activity is gone. The enabled
 * flag stores the female flag, and the birthday field stores the raw card balance in cents.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.imagequery.ImageQuery;
import com.imagequery.util.CacheUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.MemberInfoApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientDetailActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Shown while a request is in flight; loadMemberInfo makes it visible and both showMemberInfo
	 * and handleMessage hide it again.
	 */
	ProgressBar loadingBar;
	TextView cardTradeCountView;
	TextView tradeCountView;
	/**
	 * Shared with every screen this one opens; showMemberInfo updates it in place, so later
	 * screens get the refreshed values.
	 */
	ClientData client;
	ImageView photoView;
	TextView nameView;
	TextView birthdayView;
	TextView noteView;
	TextView mobileView;
	
	/**
	 * Set when a request starts and cleared when it succeeds, fails or times out; while set,
	 * loadMemberInfo sends nothing.
	 */
	boolean loading;
	ImageQuery imageLoader;
	Handler handler;
	/**
	 * Lets onResume tell the launch resume apart from a return from another screen.
	 */
	private boolean firstResume = true;
	/**
	 * Checked by handleMessage so a late reply is dropped instead of updating a destroyed screen.
	 */
	boolean destroyed;
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new ClientDetailHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_detail_activity);
		handler = new Handler(this);

		// Without extras there is no member to show, so the screen closes at once.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		// If the image setup throws, the error is ignored and imageLoader may stay null.
		try {
			imageLoader = new ImageQuery(this);
			String path = StoragePaths.getPictureCacheDir();
			if (path != null) {
				CacheUtility.setCacheDir(new File(path));
			}
		} catch (Exception e) {

		}
		client = (ClientData) extras.getSerializable("data");
		
		findViewById(R.id.btn_back).setOnClickListener(new ClientDetailBackClickListener(this));
		findViewById(R.id.linear_edit).setOnClickListener(new ClientDetailEditClickListener(this));
		
		loadingBar = (ProgressBar)findViewById(R.id.pg_loading);
		DisplayMetrics displayMetrics = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);   
		 
		// The progress bar is made 10 pixels wider than the screen; for a 1080-pixel display it
		// gets a width of 1090.
		int width = displayMetrics.widthPixels;
		
		width += 10;   
		ViewGroup.LayoutParams linearParams =loadingBar.getLayoutParams();
	    linearParams.width = width;
	    
		loadingBar.setLayoutParams(linearParams);
		
		// The enabled flag holds the female flag here, the same flag showMemberInfo sets from
		// "sex".
		boolean isFemale = client.isEnabled();
		
		nameView = (TextView) findViewById(R.id.tv_name);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		mobileView.setText(client.getPhone());
		birthdayView = (TextView) findViewById(R.id.tv_birthday_value);
		noteView = (TextView) findViewById(R.id.tv_note_value);
		if (isFemale)
			this.nameView.setText(client.getName() + getString(R.string.client_detail_female));
		else
			this.nameView.setText(client.getName() + getString(R.string.client_detail_male));
		tradeCountView = (TextView)findViewById(R.id.tv_trade_count);
		cardTradeCountView = (TextView)findViewById(R.id.tv_card_trade_count);
		
		((Button) findViewById(R.id.btn_recharge)).setOnClickListener(new ClientDetailRefreshClickListener(this));
		((Button) findViewById(R.id.btn_swipe)).setOnClickListener(new ClientDetailSwipeClickListener(this));
		((Button) findViewById(R.id.btn_recharge_trade)).setOnClickListener(new ClientDetailPrepaidConsumptionListener(this));
		((LinearLayout) findViewById(R.id.linear_recharge_trade_list)).setOnClickListener(new ClientDetailPrepaidRecordListener(this));
		// The member's trade records open from the trade totals row.
		findViewById(R.id.linear_trade_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ClientDetailActivity.this, ClientTradeRecordActivity.class);
				intent.putExtra("data", client);
				startActivity(intent);
			}
		});
		
		// The prepaid recharge row and button are made visible only while a card reader is
		// connected.
		if (AppGlobals.isReaderConnected) {
			findViewById(R.id.linear_recharge).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_recharge_trade).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog 1 is the base class's dialog, which loadMemberInfo shows when offline. Dialog 3
		// follows a timeout, and dialog 4 reports a zero card balance. Any other id yields null.
		switch (id) {
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.tip))
					.setMessage(getString(R.string.client_detail_load_timout))
					.setPositiveButton(getString(R.string.ok),
							new ClientDetailConfirmListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new ClientDetailDeleteCancelListener(this))
					.create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.tip))
			.setMessage(getString(R.string.client_detail_card_balance_zero))
			.setPositiveButton(getString(R.string.ok),
					new ClientDetailDialogCancelListener(this))
			.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy so any message handled from now on is ignored.
		destroyed = true;
		if (imageLoader != null) {
			// photoView is assigned only in showMemberInfo, so it is still null if no member info
			// ever arrived.
			imageLoader.release(photoView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			loadMemberInfo();
		} else {
			// ClientInputAmountActivity.startSwipe sets this flag before opening the reader;
			// clearing it here allows one reload per trade.
			if (AppGlobals.isTradeRunning) {
				AppGlobals.isTradeRunning = false;
				loadMemberInfo();
			}
		}
	}

	/**
	 * With no network it shows dialog 1 and sends nothing. Otherwise it queues a request keyed by
	 * customer id and mobile. The reply reaches messageHandler through MemberInfoApi, which serves
	 * as both the success and the error listener.
	 */
	final void loadMemberInfo() {
		boolean networkConnected = CommonUtils
				.isNetworkAvailable(ClientDetailActivity.this);
		if (networkConnected) {
			if (loading)
				return;
			loading = true;
			loadingBar.setVisibility(View.VISIBLE);

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("customer_id", client.getCustomerId());
			paramsMap.put("mobile", client.getPhone());

			MemberInfoApi gsonResponseReader = new MemberInfoApi(
					messageHandler);
			ParamsRequest mParamsRequest = new ParamsRequest(
					0, paramsMap, "https://0.openapi2.example/membercard/v2/member/info",
					gsonResponseReader, gsonResponseReader);
			readerManager.addRequest(mParamsRequest);
		} else {
			showDialog(1);
		}
	}

	/**
	 * Reached through a listener, not an instance method; it records an analytics event and passes
	 * the shared client to the recharge screen.
	 */
	static void startRecharge(ClientDetailActivity activity) {
		AnalyticsHelper.onEvent(activity, "MEMBER_PREPAID_RECHARGE");
		Intent intent = new Intent(activity, ClientRechargeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", activity.client);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Each server field is written both to the client object and to its view. Any exception, such
	 * as a missing "sex" or "iscard" value, skips the remaining fields. The loading flag and
	 * progress bar are still reset afterwards.
	 */
	static void showMemberInfo(ClientDetailActivity activity, Bundle data) {
		try {
			activity.client.setCustomerId(data.getString("id"));
			String name = data.getString("name");
			activity.client.setName(name);
			String mobile = data.getString("mobile");
			activity.client.setPhone(mobile);
			activity.mobileView.setText(mobile);
			String birthday = data.getString("birthday");
			// The birthday string is kept in the client's gender field.
			activity.client.setGender(birthday);
			if (birthday != null && !"".equals(birthday.trim())) {
				// 生日为 3 或 4 位数字，显示为“X月X日”
				if (birthday.length() > 2 && birthday.length() < 5) {
					StringBuilder builder = new StringBuilder(birthday);
					if (birthday.length() == 3) {
						builder.insert(1, "\u6708");
						builder.append("\u65e5");
					} else {
						builder.insert(2, "\u6708");
						builder.append("\u65e5");
					}
					activity.birthdayView.setText(builder.toString());
					activity.findViewById(R.id.tv_birthday_key).setVisibility(View.VISIBLE);
				}
			} else {
				activity.findViewById(R.id.tv_birthday_key).setVisibility(View.GONE);
			}
			String note = data.getString("note");
			activity.client.setNote(note);
			activity.noteView.setText(note);
			if (note != null && !"".equals(note.trim())) {
				activity.findViewById(R.id.tv_note_key).setVisibility(View.VISIBLE);
			} else {
				activity.findViewById(R.id.tv_note_key).setVisibility(View.GONE);
			}
			activity.client.setEmail(data.getString("big_photo_url"));
			// The small photo URL is kept in the card-number field, and the image below is loaded
			// from it.
			activity.client.setCardNo(data.getString("small_photo_url"));
			try {
				activity.photoView = (ImageView) activity.findViewById(R.id.iv_photo);
				String photoUrl = activity.client.getCardNo();
				// A cached file is used first, then the URL if it is not blank, and otherwise a
				// default picture. Image errors are swallowed so the remaining fields are still
				// filled.
				File cachedFile = activity.imageLoader.getCachedFile(photoUrl);
				if (cachedFile != null) {
					activity.imageLoader.target(activity.photoView).loadFile(cachedFile, 90, null);
				} else if (photoUrl != null && !photoUrl.trim().equals("")) {
					activity.imageLoader.target(activity.photoView).loadUrl(photoUrl);
				} else {
					activity.imageLoader.target(activity.photoView).loadResource(R.drawable.client_default_big);
				}
			} catch (Exception e) {
			}
			// "2" marks a female member. Any other value counts as male, and a missing value
			// throws.
			if (data.getString("sex").equals("2")) {
				activity.client.setEnabled(true);
				activity.nameView.setText(name + activity.getString(R.string.client_detail_female));
			} else {
				activity.client.setEnabled(false);
				activity.nameView.setText(name + activity.getString(R.string.client_detail_male));
			}
			if (data.getString("iscard").equals("1")) {
				activity.client.setActive(true);
			} else {
				activity.client.setActive(false);
			}
			String cardBalance = data.getString("card_balance");
			// The balance arrives in cents and is shown in yuan. The raw cents string is stored in
			// the birthday field, which ClientInputAmountActivity compares against a prepaid
			// charge.
			String cardBalanceYuan = CommonUtils.centsToYuan(cardBalance);
			((TextView) activity.findViewById(R.id.tv_card_balance)).setText(cardBalanceYuan + activity.getString(R.string.dollar));
			activity.client.setBirthday(cardBalance);
			String cardTradeCount = data.getString("card_trade_cnt");
			activity.cardTradeCountView.setText(cardTradeCount);
			activity.client.setCreateTime(cardTradeCount);
			String tradeTotalAmount = data.getString("trade_total_amt");
			String tradeTotalYuan = CommonUtils.centsToYuan(tradeTotalAmount);
			((TextView) activity.findViewById(R.id.tv_trade_amount))
					.setText(activity.getString(R.string.client_detail_total_amount, tradeTotalYuan));
			activity.client.setUpdateTime(tradeTotalAmount);
			String tradeTotalCount = data.getString("trade_total_cnt");
			activity.tradeCountView.setText(activity.getString(R.string.client_detail_arrive_time, tradeTotalCount));
			activity.client.setRemark(tradeTotalCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.loading = false;
		activity.loadingBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!this.destroyed) {
			switch (msg.what) {
			case 1:
				loading = false;
				loadingBar.setVisibility(View.INVISIBLE);
				
				try {
					if (msg.obj != null) {
						HashMap<String, Object> rmap = (HashMap<String, Object>) msg.obj;
						String respErr = (String) rmap.get("resperr");
						if (respErr == null || respErr.equals("")) {
							ToastUtil.showShortToast(
									ClientDetailActivity.this,
									getString(R.string.client_get_failed));
						}else{
							ToastUtil
							.showShortToast(ClientDetailActivity.this,respErr);
						}
					} else {
						ToastUtil
								.showShortToast(ClientDetailActivity.this,
										getString(R.string.client_get_failed));
					}
				} catch (Exception e) {
					ToastUtil.showShortToast(ClientDetailActivity.this,
							getString(R.string.client_get_failed));
				}
				break;
			case 2:
				loading = false;
				this.loadingBar.setVisibility(View.INVISIBLE);
				showDialog(3);
				break;
			}
		}
		return false;
	}

}

/*
 * Shows the registration preview screen with per-trade, monthly and fee tips, hiding the content
 * behind a progress view until message 10 reaches handleMessage. onCreate starts a background
 * PreviewConfigPollRunnable and reads the distribution channel from the manifest's UMENG_CHANNEL
 * metadata. On message 10, priceInfo is split into four values, stored in preferences and drawn
 * with colored spans. When the screen is destroyed, a MerchantRegistrationRequest is sent with
 * that channel unless skipRegisterRequest is set or no usable mobile number is stored.
 */
package net.cyrabex.king.android.register.activity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.apis.response.MerchantRegistrationRequest;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class PreviewActivity extends RegActivity implements Handler.Callback {
	Handler handler;
	/**
	 * Semicolon-separated per-trade, monthly, tariff and device price; handleMessage needs at
	 * least four fields.
	 */
	String priceInfo = "";
	String tradeInfo = null;
	Button agreeButton;
	private View contentView;
	private View progressView;
	private CheckBox agreeCheckBox;
	/**
	 * Static, so it applies to every instance until reset, and it suppresses the request in
	 * onDestroy.
	 */
	public static boolean skipRegisterRequest = false;
	public String channelId = "";
	private Handler queryHandler = new PreviewHandler(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reg_preview_signup);
		super.onCreate(savedInstanceState);
		// Messages sent to this handler go to handleMessage, where only what == 10 does anything.
		handler = new Handler(this);

		AnalyticsHelper.onEvent(this, "REGISTER_START");

		MobclickAgent.updateOnlineConfig(this);
		AsyncExecutor.submit2(new PreviewConfigPollRunnable(this));
		channelId = readUmengChannel();
	}

	@Override
	protected final void bindListeners() {
	}

	/**
	 * Falls back to "" when the package info or metadata is missing or has no UMENG_CHANNEL key.
	 */
	private String readUmengChannel() {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (applicationInfo != null && applicationInfo.metaData != null) {
			if (applicationInfo.metaData.containsKey("UMENG_CHANNEL"))
				return applicationInfo.metaData.getString("UMENG_CHANNEL");
		}
		return "";
	}

	private void setColoredText(int tvId, int colorId, int count, int length, String string) {

		TextView selectTv = (TextView) findViewById(tvId);
		SpannableString span = new SpannableString(string);
		// The end index count+length must not pass the text length, or setSpan throws.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), count, count + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		selectTv.setText(span);
	}
	
	@Override
	protected final void setupViews() {
		progressView=this.findViewById(R.id.layout_progress);
		contentView=findViewById(R.id.sc_main);
		Button button = (Button) findViewById(R.id.btn_reg_back);
		button.setOnClickListener(new PreviewCloseListener(this));
		button.setText(getString(R.string.reg_account));
		agreeButton = (Button) findViewById(R.id.btn_agree);
		agreeButton.setOnClickListener(new PreviewNextClickListener(this));
		agreeCheckBox = (CheckBox) findViewById(R.id.ck_agree);
		agreeCheckBox.setOnCheckedChangeListener(new PreviewCheckListener(this));
	}
	
	// 检查网络
	protected static boolean checkNetwork() {
		// Uses the application instance, so the check works without this activity's context.
		if (!CommonUtils.isNetworkAvailable(BaseApplication.instance)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		if (!skipRegisterRequest) {
			String strmobile = getPreference("mobile");
			// Requires a stored mobile number of at least 11 characters before the registration
			// request is sent, with its result going to queryHandler.
			if (!strmobile.equals("") && strmobile.length() >= 11) {
				new MerchantRegistrationRequest(prefs, channelId).execute(null,
						queryHandler);
			}
		}
		super.onDestroy();
	}

	@Override
	protected final void releaseResources() {
		SharedPreferences.Editor editor = prefs.edit();
		// Writes the per-trade and monthly amount strings from resources into preferences.
		editor.putString("pertradeamount",
				getString(R.string.pertradeamount));
		editor.putString("monthtradeamount", getString(R.string.monthtradeamount));
		editor.commit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// 显示主内容，去掉加载条
			progressView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			// 刷新费率信息
			SharedPreferences.Editor editor = prefs.edit();
			// Fewer than four fields after the split would throw ArrayIndexOutOfBoundsException at
			// the indexes below.
			String[] infos = priceInfo.split(";");

			String perTrade = infos[0];
			String monthTrade = infos[1];
			String tariff = infos[2];
			String devicePrice = infos[3];

			editor.putString("perTrade", perTrade);
			editor.putString("monthTrade", monthTrade);
			editor.putString("tariff", tariff);
			editor.putString("devicePrice", devicePrice);
			editor.commit();
			// Reading back from preferences applies the resource defaults when a key is absent.
			perTrade = prefs.getString("perTrade",
					getResources().getString(R.string.pertradeDefault));
			monthTrade = prefs.getString("monthTrade",
					getResources().getString(R.string.MonthTradeDefault));
			tariff = prefs.getString("tariff",
					getResources().getString(R.string.TariffDefault));

			// For example, a per-trade value of "5000" has length 4, so characters 8 to 12 of the
			// first tip are colored red.
			int datalength = perTrade.length();
			String str1 = getResources().getString(R.string.regTip1) + perTrade
					+ getResources().getString(R.string.regTip1_1);
			setColoredText(R.id.tv_tip1, R.color.red_color, 8, datalength, str1);

			datalength = monthTrade.length();
			String str2 = getResources().getString(R.string.regTip2)
					+ monthTrade + getResources().getString(R.string.regTip1_1);
			setColoredText(R.id.tv_tip2, R.color.red_color, 8, datalength, str2);

			datalength = tariff.length();
			String str3 = getResources().getString(R.string.regTip3) + tariff;
			// The tariff span starts at offset 7 and is green, while the two tips above start at 8
			// and are red.
			setColoredText(R.id.tv_tip3, R.color.cyrabex_green, 7, datalength, str3);
			break;
		}
		return false;
	}
}

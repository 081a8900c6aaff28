/*
 * Shows a WeChat payment QR code for the current trade amount and follows the payment to a result
 * page. onCreate scales the code and logo sizes by screen density, wires the views, sets the
 * global QR-pay flags, then submits a QR-URL query and a polling runnable to AsyncExecutor.
 * handleMessage, the callback behind messageHandler, turns codes into UI. Code 1 opens a failure
 * dialog, 2 draws the code, 3 shows the refresh view, 4 ticks a countdown, 5 opens the timeout
 * dialog, and 6 or 7 opens the result page. Back or the switch button with a code on screen runs
 * CloseOrderTask through queryTradeResult. The volatile flags, isPayFinished above all, are shared
 * with those background tasks.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.alipay.AlipayQrcodeResultActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.BitmapUtil;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class WeChatQrcodeActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	private TextView amountView;
	private LinearLayout loadingLayout;
	private LinearLayout refreshLayout;
	/**
	 * Half the side of the square logo area in the centre of the code, in pixels after density
	 * scaling.
	 */
	private int logoSize = 20;
	private boolean isDestroyed;
	HashMap<String, Object> payResult;
	String amount;
	/**
	 * Set once a URL is being drawn. Back and the switch button use it to choose between closing
	 * the order and simply leaving.
	 */
	volatile boolean hasQrCode;
	private TextView countdownView;
	private TextView statusView;
	/**
	 * Seconds left in the search countdown; reset from BaseApplication.searchCountdown whenever
	 * dialog 3 is built.
	 */
	private int countdown;
	Handler messageHandler;
	
	private int qrWidth = 230;
	private int qrHeight = 230;
	private Bitmap logoBitmap;
	/**
	 * A soft reference lets the system reclaim the code bitmap under memory pressure; showQrCode
	 * rebuilds it when it is cleared or recycled.
	 */
	private SoftReference<Bitmap> qrBitmapRef;
	private Bitmap createQrBitmap(String url, Bitmap logo)
			throws WriterException {
		Bitmap bitmapLogo = BitmapUtil.resizeBitmap(logo, logoSize);

		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Level H, the highest QR error correction, lets the code still decode with its centre
		// covered by the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		MultiFormatWriter qrCodeWriter = new MultiFormatWriter();

		BitMatrix matrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, qrWidth,
				qrHeight, hints);

		// The size is read back from the matrix, and the pixel array and bitmap follow it rather
		// than the requested size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int halfW = width / 2;
		int halfH = height / 2;
		
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// the logo is drawn over the centre of the code
				if (x > halfW - logoSize && x < halfW + logoSize
						&& y > halfH - logoSize && y < halfH + logoSize) {
					// The logo is indexed from 1 to 2*logoSize-1 on each axis, so the resized logo
					// must be at least 2*logoSize pixels wide and high. Example: width 460 and
					// logoSize 40 give x from 191 to 269, which maps to logo x 1 to 79.
					pixels[y * width + x] = bitmapLogo.getPixel(x - halfW
							+ logoSize, y - halfH + logoSize);
				} else if (matrix.get(x, y)) {
					// Row-major index y*width+x; modules are opaque black and the background is
					// opaque white.
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height); 
		return bitmap;
	}

	HashMap<String, Object> resultMap;
	@SuppressLint("HandlerLeak")
    Handler handler = new WeChatQrHandler(this);
	/**
	 * While this stays true, requestQrCode shows the loading view but submits no further query.
	 */
	boolean isRequesting;

	private void requestQrCode() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		if (!isRequesting) {
			isRequesting = true;
			AsyncExecutor.submit2(new QueryWeChatQrRunnable(this));
		}
	}

	void showQrCode(String imgSrc) {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		// With an empty or null URL the loading view stays visible and nothing is drawn.
		if (imgSrc == null || "".equals(imgSrc) || imgSrc.length() <= 0)
			return;
		try {
			ImageView imageView = (ImageView) findViewById(R.id.iv_qr_code);
			findViewById(R.id.weixin_logo);
			hasQrCode = true;
			loadingLayout.setVisibility(View.GONE);
			logoBitmap = BitmapFactory.decodeResource(getResources(),
					 R.drawable.icon_wechat_logo3);
			// A cached bitmap is reused as long as the soft reference still holds it and it has
			// not been recycled.
			if(qrBitmapRef==null || qrBitmapRef.get()==null || qrBitmapRef.get().isRecycled()) {
				qrBitmapRef = new SoftReference<Bitmap>(createQrBitmap(imgSrc, logoBitmap));
			}
			imageView.setImageBitmap(qrBitmapRef.get());
		} catch (WriterException e) {
			e.printStackTrace();
			loadingLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			// This replaces the onClick listener set in onCreate, so a tap on refresh retries
			// drawing the same URL instead of querying again.
			refreshLayout
					.setOnClickListener(new WeChatQrClickListener(this, imgSrc));
		}
	}

	void queryTradeResult(boolean isSwitchingPayType) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		AsyncTask<Void, Integer, HashMap<String, Object>> closeOrderTask = new CloseOrderTask(
				this, progressDialog, isSwitchingPayType);
		// Set before the task starts, so success or failure messages that arrive afterwards no
		// longer open the result page.
		isPayFinished = true;
		closeOrderTask.execute();
	}

	final void openScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// Passes the amount as shown on screen, already converted by centsToYuan.
		intent.putExtra("amt", amountView.getText().toString());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	private boolean isSwitchingToCard = false;
	volatile boolean isResultShown;
	/**
	 * Opens the result screen and finishes. On failure it reads payResult, so that map must be set
	 * before this is called.
	 */
	private void showResultPage(boolean resultOK) {
		Intent intent = new Intent();
		intent.setClass(this, AlipayQrcodeResultActivity.class);
		if (resultOK) {
			intent.putExtra("result", "true");
			intent.putExtra("type", 2);
		} else {
			intent.putExtra("result", "false");
			String error = "";
			String respCode = "";
			// The error text is chosen like this: a code other than "0000" uses its resperr, or
			// the cached text for the code when resperr is empty. No code at all gives the network
			// message, and "0000" leaves both extras empty.
			if(payResult.get("retcd") != null && !payResult.get("retcd").equals("0000")){
				respCode = (String)payResult.get("retcd");
				if (payResult.get("resperr") != null
						&& !payResult.get("resperr").equals("")) {
					error = (String) payResult.get("resperr");
				}else{
					error = BaseApplication.instance.getCacheValue(respCode);
				}
			}else if(payResult.get("retcd") == null){
				error = getString(R.string.not_good_network);
			}
			intent.putExtra("errorInfo", error);
			intent.putExtra("respCode", respCode);
		}
		startActivity(intent);
		finish();
	}

	volatile boolean isPayFinished;
	volatile boolean isPaused;
	/**
	 * Always returns false, so after this runs the Handler's own handleMessage is also called.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// After onDestroy every message is ignored.
		if (isDestroyed) {
			return false;
		} else {
			switch (msg.what) {
			case 1:
				// 获取微信二维码图片URL失败
				Logger.logInfo("MSG_API_FAILED");
				loadingLayout.setVisibility(View.GONE);
				AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_WEIXIN_QR_LOADING_FAIL");
				String respCode = (String) resultMap.get("respCode");
				// "1117" opens dialog 8, which shows the cached text for that code; any other code
				// opens the generic error dialog 5.
				if (respCode != null && respCode.equals("1117")) {
					showDialog(8);
				} else {
					showDialog(5);
				}
				break;
			case 2:
				// 获取图片URL成功
				Logger.logInfo("MSG_API_SUCCESS");
				String imgSrc = (String) resultMap.get("url");
				Logger.logInfo("微信二维码的url = " + imgSrc);
				showQrCode(imgSrc);
				break;
			case 3:
				// 微信获取未知，刷新二维码
				Logger.logInfo("MSG_API_UNKONW");
				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				AnalyticsHelper.onEventAsync(this,"CLICK_WEIXIN_QR_TIMEOUT");
				break;
			case 4:
				// Each tick shows the remaining seconds, decrements the count and schedules the
				// next tick one second later. With countdown 3, the view shows 3, 2 and 1, and the
				// fourth tick stops the chain.
				if (countdown <= 0) {
				} else {
					countdownView.setText(getString(R.string.reader_count_time,
							countdown));
					countdown -= 1;
					messageHandler.sendEmptyMessageDelayed(4, 1000);
				}
				break;
			case 5:
				sendLog(buildLogMessage("TRADE_INFO_API_TIMEOUT"));
				// removeDialog drops the managed searching dialog, so a later showDialog(3)
				// rebuilds it with a fresh countdown.
				removeDialog(3);
				showDialog(7);
				break;
			case 6:
				// Codes 6 and 7 share isPayFinished, so only the first of them opens a result
				// page, and neither does after a cancel or onDestroy.
				if (!isPayFinished) {
					isPayFinished = true;
					sendLog(buildLogMessage("WECHAT_QR_RESULT_SUCCESS"));
					showResultPage(true);
				}
				break;
			case 7:
				if (!isPayFinished) {
					isPayFinished = true;
					sendLog(buildLogMessage("WECHAT_QR_RESULT_FAILED"));
					showResultPage(false);
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_refresh:
			requestQrCode();
			break;
		case R.id.btn_swiping_card:
			// 更换支付方式
			AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_TURN_MICROPAY_BUTTON");
			// The flag blocks repeated taps until onResume resets it.
			if (!isSwitchingToCard) {
				if (hasQrCode) {
					// 取消微信支付
					isPayFinished = true;
					AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_WEIXIN_QR_CANCEL");
					queryTradeResult(true);
				} else {
					// 打开扫描界面
					finish();
					openScanner();
				}
				isSwitchingToCard = true;
			}
			break;
		case R.id.btn_confirm: // 关闭微信二维码帮助
			isHelpMaskShown = false;
			findViewById(R.id.relative_mask).setVisibility(View.GONE);
			break;
		case R.id.btn_right: // 微信二维码帮助
			isHelpMaskShown = true;
			AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_WXPAY_QRCODE_HELP");
			findViewById(R.id.relative_mask).setVisibility(View.VISIBLE);
		// The help case has no break and falls into default, which only breaks.
		default:

			break;
		}
	}

	private boolean isHelpMaskShown;
	volatile boolean isRetrying;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_qrcode_activity);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without trade info the activity finishes at once and none of the setup or queries run.
		if (BaseApplication.tradeInfo == null) {
			finish();
		} else {
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Logger.logInfo("dm.density = " + dm.density);
			Logger.logInfo("dm.densityDpi = " + dm.densityDpi);
			
			// The sizes are scaled by the density and then truncated. Density 2.0 gives 460 and
			// logo 40, and density 1.5 gives 345 and 30.
			qrWidth= (int) (dm.density*qrWidth);
			qrHeight= (int) (dm.density*qrHeight);
			logoSize= (int) (dm.density*logoSize);
			
			setupBackButton(getString(R.string.wechat_scan_pay));
			findViewById(R.id.btn_back).setOnClickListener(new WeChatQrCancelListener(this));
			findViewById(R.id.btn_right).setVisibility(View.VISIBLE);

			amountView = (TextView) findViewById(R.id.tv_amount);
			amount = BaseApplication.tradeInfo.getTxamt();
			amountView.setText(CommonUtils.centsToYuan(amount));

			loadingLayout = (LinearLayout) findViewById(R.id.linear_loading_qrcode);

			refreshLayout = (LinearLayout) findViewById(R.id.linear_refresh);
			refreshLayout.setOnClickListener(this);
			findViewById(R.id.btn_swiping_card).setOnClickListener(this);
			findViewById(R.id.btn_confirm).setOnClickListener(this);
			findViewById(R.id.btn_right).setOnClickListener(this);

			// Created on the UI thread in onCreate, so handleMessage runs on the main looper.
			messageHandler = new Handler(this);

			BaseApplication.isQrPayPage = true;
			BaseApplication.isQrPayStarted = true;
			BaseApplication.qrPayType = 1;

			// 获取微信支付二维码图片的url
			requestQrCode();

			// Polling starts right after the QR request, independent of whether the request
			// succeeds.
			AsyncExecutor.submit2(new QrPollingRunnable(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		case 3:
			LayoutInflater factory = getLayoutInflater();
			View mainView = factory.inflate(R.layout.search_trade_result_dialog, null);
			countdownView = (TextView) mainView.findViewById(R.id.tv_time);
			countdownView.setVisibility(View.GONE);
			countdown = BaseApplication.searchCountdown;
			statusView = (TextView) mainView.findViewById(R.id.tv_reader_status);
			statusView.setText(getString(R.string.is_searching));
			AlertDialog.Builder funBuilder = new AlertDialog.Builder(this).setCancelable(false);
			AlertDialog alertDialog = funBuilder.create();
			dialog = alertDialog;
			alertDialog.setView(mainView, 0, 0, 0, 0);
			break;
		case 4: // 取消微信支付确认对话框
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.repeal_cash_in_tip))
					.setMessage(getString(R.string.wechat_cancel_pay)).setPositiveButton(
							getString(R.string.repeal_cash_in_positive_button),
							new ExitDialogListener(this))
					.setNegativeButton(
							getString(R.string.repeal_cash_in_negative_button),
							new NoOpDialogListener2(this)).create();
			break;
		case 5:
			String resperr = "";
			// The message follows the same rule as the result page: resperr, else the cached text
			// for the code, else the network message. It is fixed when the dialog is first built.
			if (resultMap.get("respCode") != null) {
				String respCode = (String) resultMap.get("respCode");
				if (resultMap.get("resperr") != null
						&& !resultMap.get("resperr").equals("")) {
					resperr = (String) resultMap.get("resperr");
				}else{
					resperr = BaseApplication.instance.getCacheValue(respCode);
				}
			} else {
				resperr = getString(R.string.not_good_network);
			}
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
					.setMessage(resperr).setPositiveButton(
							getString(R.string.ok),
							new FinishDialogListener(this)).setOnCancelListener(new
							        FinishOnCancelListener(this)).create();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.tip)).setMessage(
					getString(R.string.consumer_have_not_wechat_success))
					.setPositiveButton(getString(R.string.ok),
							new NoOpDialogListener(this)).create();
			break;
		case 7:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title).setMessage(
					R.string.please_contact_qf).setCancelable(false).setPositiveButton(
					R.string.ok, new DialPhoneListener(this)).create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this).setMessage(
					BaseApplication.instance.getCacheValue("1117"))
					.setPositiveButton(R.string.gotit, new SplashOrLoginListener(this))
					.setCancelable(false).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		isPayFinished = true;
		// Only the logo bitmap is recycled here; the code bitmap is left to its soft reference.
		if(logoBitmap!=null && !logoBitmap.isRecycled()) logoBitmap.recycle();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHelpMaskShown) {
				isHelpMaskShown = false;
				findViewById(R.id.relative_mask).setVisibility(View.GONE);
				return true;
			} else {
				// With a code on screen, back starts closing the order, and the key event is still
				// passed to super.onKeyDown afterwards.
				if (hasQrCode) {
					// 取消微信支付
					isPayFinished = true;
					AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_WEIXIN_QR_CANCEL");
					AnalyticsHelper.onEventAsync(WeChatQrcodeActivity.this,"CLICK_WXPAY_QRCODE_BACK");
					queryTradeResult(false);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
        // Re-enables the switch button after returning to this screen.
        isSwitchingToCard = false;
	}

}

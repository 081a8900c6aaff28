/*
 * Shows a payment QR code for the current trade and turns the trade's outcome into a result
 * screen. onCreate scales the code size to the screen density and sets the global payment flags.
 * It then starts a fetch task and a search task and shows a one-time guide mask. Messages sent to
 * handler are dispatched by handleMessage, which shows the code, errors or a timeout, runs a
 * countdown, or finishes once through finishWithResult. Boolean flags coordinate this: searching
 * stops duplicate fetches, resultReported stops a second result, destroyed drops late messages.
 */
package net.cyrabex.king.android.function.alipay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.BitmapUtil;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class AlipayQrcodeActivity extends BaseActivity implements Handler.Callback {
	private Bitmap qrLogo;
	private LinearLayout refreshLayout;
	private LinearLayout loadingLayout;
	private TextView amountView;
	/**
	 * Read by finishWithResult on failure through "retcd" and "resperr"; null is allowed and gives
	 * the network error text.
	 */
	HashMap<String, Object> responseData;
	private int countdownSeconds;
	private TextView statusView;
	private TextView countdownView;
	Handler handler;
	/**
	 * Holds dp until onCreate multiplies it by the display density; at density 2.0 the 230 default
	 * becomes 460 pixels.
	 */
	private int qrWidth = 230;
	private int qrHeight = 230;
	/**
	 * Half the side of the logo square in the code's centre, also density-scaled in onCreate (20
	 * becomes 40 at density 2.0).
	 */
	private int logoPadding = 20;
	/**
	 * Soft reference so the encoded code can be reclaimed under memory pressure; showQrCode
	 * encodes again once it is cleared or recycled.
	 */
	private SoftReference<Bitmap> cachedQrBitmap;
	boolean qrShown;
	/**
	 * True while the first-use guide mask covers the screen; the back key hides the mask before
	 * anything else.
	 */
	boolean showingGuide;
	/**
	 * Read by handleMessage and dialog 5 for "codeUrl", "respCode" and "resperr" without a null
	 * check, so it must be set before messages 1 or 2 arrive.
	 */
	HashMap<String, Object> callbackData;
	boolean pendingQuery;
	/**
	 * Lets startStatusPolling submit only one fetch task until clearSearching resets it.
	 */
	boolean searching;
	/**
	 * Once true, messages 6 and 7 are ignored, so the result screen starts at most once; onDestroy
	 * sets it too.
	 */
	boolean resultReported;
	boolean paused;
	boolean paymentConfirmed;
	private boolean destroyed;
	String txAmount;

	@SuppressLint("HandlerLeak")
	Handler qrMessageHandler = new AlipayQrcodeHandler(this);

	/**
	 * Static helpers give package classes access to private state; each flag setter returns the
	 * value it leaves behind.
	 */
	static void displayQrCode(AlipayQrcodeActivity activity, String content) {
		activity.showQrCode(content);
	}

	static boolean markResultReported(AlipayQrcodeActivity activity) {
		activity.resultReported = true;
		return true;
	}

	static boolean clearSearching(AlipayQrcodeActivity activity) {
		activity.searching = false;
		return false;
	}

	static boolean markPaymentConfirmed(AlipayQrcodeActivity activity) {
		activity.paymentConfirmed = true;
		return true;
	}

	/**
	 * Opens the result screen and closes this one, passing the outcome as the string "true" or
	 * "false". On failure, a retcd other than "0000" becomes respCode, with resperr as the text.
	 * If resperr is missing or empty, the text comes from the cache: retcd "1117" gives respCode
	 * "1117" and the cache entry for "1117". A missing map or retcd gives the network error text,
	 * and retcd "0000" leaves both extras empty.
	 */
	private void finishWithResult(boolean success) {
		Intent intent = new Intent();
		intent.setClass(this, AlipayQrcodeResultActivity.class);
		if (success) {
			intent.putExtra("result", "true");
		} else {
			intent.putExtra("result", "false");
			String hintError = "";
			String respCode = "";
			if (responseData != null && responseData.get("retcd") != null && !responseData.get("retcd").equals("0000")) {
				respCode = (String) responseData.get("retcd");
				if (responseData.get("resperr") != null && !responseData.get("resperr").equals("")) {
					hintError = (String) responseData.get("resperr");
				} else {
					hintError = BaseApplication.instance.getCacheValue(respCode);
				}
			} else if (responseData == null || responseData.get("retcd") == null)
				hintError = getString(R.string.not_good_network);
			intent.putExtra("errorInfo", hintError);
			intent.putExtra("respCode", respCode);
		}
		startActivity(intent);
		finish();
	}

	private Bitmap encodeQrCode(String content, Bitmap logoBitmap) throws WriterException {
		// Level H is the highest QR error correction, which leaves the code readable with its
		// centre covered by the logo.
		Bitmap slogo = BitmapUtil.scaleBitmap(logoBitmap, logoPadding);
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		// The centre square takes the logo's pixels, the rest the QR modules.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// Bounds are strict, so the logo area is 2*logoPadding-1 pixels wide. With width
				// 460 and logoPadding 40 it covers x from 191 to 269 and reads logo columns 1 to
				// 79. The scaled logo must therefore be at least 2*logoPadding pixels per side, or
				// getPixel throws.
				if (x > halfW - logoPadding && x < halfW + logoPadding && y > halfH - logoPadding && y < halfH + logoPadding) {
					pixels[y * width + x] = slogo.getPixel(x - halfW + logoPadding, y - halfH + logoPadding);
				} else {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and the rest opaque white, in ARGB.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	final void startStatusPolling() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		// The loading view shows on every call, but a task is submitted only when none is running.
		if (searching)
			return;
		searching = true;
		AsyncExecutor.submit2(new QrcodeFetchTask(this));
	}

	private void showQrCode(String str) {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		// Null or empty content leaves the loading view up and encodes nothing.
		if (str != null && !"".equals(str) && str.length() > 0) {
			try {
				ImageView qrImageView = (ImageView) findViewById(R.id.iv_qr_code);
				qrShown = true;
				loadingLayout.setVisibility(View.GONE);
				qrLogo = BitmapFactory.decodeResource(getResources(), R.drawable.zhi);
				// The cache does not look at the content: a bitmap still held and not recycled is
				// shown again instead of encoding a new one.
				if (cachedQrBitmap == null || cachedQrBitmap.get() == null || cachedQrBitmap.get().isRecycled())
					cachedQrBitmap = new SoftReference<Bitmap>(encodeQrCode(str, qrLogo));
				qrImageView.setImageBitmap(cachedQrBitmap.get());
			} catch (WriterException e) {
				e.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				refreshLayout.setOnClickListener(new QrcodeAmountClickListener(this, str));
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// After onDestroy every message is dropped. Returning false lets the plain Handler's own
		// handleMessage run too, which does nothing.
		if (destroyed)
			return false;
		switch (msg.what) {
		case 2:
			showQrCode((String) callbackData.get("codeUrl"));
			break;
		case 1:
			AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_LOADING_FAIL");
			loadingLayout.setVisibility(View.GONE);
			// Code "1117" gets dialog 8, whose text is the cache entry for that code; any other
			// failure gets dialog 5, built from the same callbackData.
			if (callbackData.get("respCode") != null && ((String) callbackData.get("respCode")).equals("1117"))
				showDialog(8);
			else
				showDialog(5);
			break;
		case 3:
			AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_TIMEOUT");
			loadingLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			break;
		case 6:
			// Only the first of messages 6 and 7 finishes the activity; later ones are ignored.
			if (!resultReported) {
				resultReported = true;
				AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_SUCCESS");
				String message = buildLogMessage("ALIPAY_QR_RESULT_SUCCESS");
				sendLog(message);
				finishWithResult(true);
			}
			break;
		case 7:
			if (!resultReported) {
				resultReported = true;
				AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_FAIL");
				String message = buildLogMessage("ALIPAY_QR_RESULT_FAILED");
				sendLog(message);
				finishWithResult(false);
			}
			break;
		case 4:
			// Self-rescheduling countdown: each tick shows the value, decrements it and posts the
			// next tick a second later, stopping at zero, so 30 shows 30 down to 1. countdownView
			// is assigned only when dialog 3 is created, so this relies on that dialog existing.
			if (countdownSeconds > 0) {
				countdownView.setText(getString(R.string.reader_count_time, new Object[] { Integer.valueOf(countdownSeconds) }));
				countdownSeconds -= 1;
				handler.sendEmptyMessageDelayed(4, 1000);
			}
			break;
		case 5:
			String log = buildLogMessage("TRADE_INFO_API_TIMEOUT");
			sendLog(log);
			AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_UNKNOWN");
			// Swaps the search dialog for the non-cancellable timeout dialog 7.
			removeDialog(3);
			showDialog(7);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_qrcode_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without a current trade the activity closes before any view, handler or flag is set up.
		if (BaseApplication.tradeInfo == null) {
			finish();
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Logger.logInfo("dm.density = " + dm.density);
		Logger.logInfo("dm.densityDpi = " + dm.densityDpi);
		// Sizes turn from dp into pixels here, before any code is encoded.
		qrWidth = (int) (dm.density * qrWidth);
		qrHeight = (int) (dm.density * qrHeight);
		logoPadding = (int) (dm.density * logoPadding);
		setupBackButton(getString(R.string.alipay_scan_pay));
		findViewById(R.id.btn_back).setOnClickListener(new QrcodeBackClickListener(this));
		amountView = (TextView) findViewById(R.id.tv_amount);
		txAmount = BaseApplication.tradeInfo.getTxamt();
		amountView.setText(CommonUtils.centsToYuan(txAmount));
		loadingLayout = (LinearLayout) findViewById(R.id.linear_loading_qrcode);
		refreshLayout = (LinearLayout) findViewById(R.id.linear_refresh);
		refreshLayout.setOnClickListener(new QrcodeRefreshListener(this));
		findViewById(R.id.linear_look_guide).setOnClickListener(new QrcodeGuideShowListener(this));
		findViewById(R.id.btn_confirm).setOnClickListener(new QrcodeGuideHideListener(this));
		handler = new Handler(this);
		BaseApplication.isQrPayment = true;
		BaseApplication.isAlipayPayment = true;
		BaseApplication.payType = 1;
		startStatusPolling();
		// The preference is written false before the mask shows, so the guide appears only on the
		// first launch that reaches this point.
		if (BaseApplication.sessionStore.preferences.getBoolean("is_first_use_alipay_qrcode", true)) {
			BaseApplication.sessionStore.preferences.edit().putBoolean("is_first_use_alipay_qrcode", false).commit();
			showingGuide = true;
			findViewById(R.id.relative_mask).setVisibility(View.VISIBLE);
		}
		AsyncExecutor.submit2(new QrcodeSearchTask(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Handles ids 1 and 3 to 8; any other id returns null.
		switch (id) {
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.repeal_cash_in_tip)).setMessage(getString(R.string.repeal_cash_in_content))
					.setPositiveButton(getString(R.string.repeal_cash_in_positive_button), new QrcodeCancelConfirmListener(this))
					.setNegativeButton(getString(R.string.repeal_cash_in_negative_button), new QrcodeDialogClickListener(this)).create();
			break;
		case 5:
			String hintError = "";
			// Same error-text rule as finishWithResult, but read from callbackData's "respCode"
			// key and with no special case for a success code.
			if (callbackData.get("respCode") != null) {
				String respCode = (String) callbackData.get("respCode");
				if (callbackData.get("resperr") != null && !callbackData.get("resperr").equals("")) {
					hintError = (String) callbackData.get("resperr");
				} else {
					hintError = BaseApplication.instance.getCacheValue(respCode);
				}
			} else {
				hintError = getString(R.string.not_good_network);
			}
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(hintError).setPositiveButton(getString(R.string.ok), new QrcodeExitListener(this))
					.setOnCancelListener(new QrcodeCancelListener(this)).create();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.consumer_have_not_alipay_success))
					.setPositiveButton(getString(R.string.ok), new QrcodeEmptyDialogListener(this)).create();
			break;
		case 3:
			// The countdown text starts hidden, and countdownSeconds is reset each time this
			// dialog is created, seeding message 4.
			View searchDialogView = getLayoutInflater().inflate(R.layout.search_trade_result_dialog, null);
			countdownView = (TextView) searchDialogView.findViewById(R.id.tv_time);
			countdownView.setVisibility(View.GONE);
			countdownSeconds = BaseApplication.searchWaitSeconds;
			statusView = (TextView) searchDialogView.findViewById(R.id.tv_reader_status);
			statusView.setText(getString(R.string.is_searching));
			// Not cancellable, so it leaves only through code, as message 5 does with
			// removeDialog(3).
			AlertDialog searchDialog = new AlertDialog.Builder(this).setCancelable(false).create();
			dialog = searchDialog;
			searchDialog.setView(searchDialogView, 0, 0, 0, 0);
			break;
		case 7:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false)
					.setPositiveButton(R.string.ok, new QrcodeCallPhoneListener(this)).create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this).setMessage(BaseApplication.instance.getCacheValue("1117")).setPositiveButton(R.string.gotit, new QrcodeLoginDialogListener(this)).setCancelable(false)
					.create();
			break;
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both flags are set so late messages neither touch views nor start the result screen.
		destroyed = true;
		resultReported = true;
		if (qrLogo != null && !qrLogo.isRecycled())
			qrLogo.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back closes the guide first, then leaves directly if no code is shown, otherwise
			// asks through dialog 4. super is not called for back, so the key never closes the
			// activity on its own.
			if (showingGuide) {
				showingGuide = false;
				findViewById(R.id.relative_mask).setVisibility(View.GONE);
			} else if (!qrShown) {
				finish();
			} else {
				AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_SHOW_CANCEL_DIALOG");
				showDialog(4);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}
}

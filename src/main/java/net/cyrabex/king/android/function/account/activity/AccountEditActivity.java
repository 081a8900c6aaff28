/*
 * Edit screen for a merchant's profile. onCreate reads a MerchantInfo from the "merchant_info"
 * intent extra, copies its values into String fields that serve as the last-saved baselines, and
 * fills the inputs from them. It also requests the service status, whose reply decides how the
 * miaomiao row looks. hasUnsavedChanges compares each EditText with its baseline so the back key
 * can offer a save prompt. saveInfo logs analytics, adopts the current texts as new baselines and
 * queues a set_info request answered by SaveResultHandler. All UI state changes go through
 * AccountEditHandler message codes 10 to 16.
 */
package net.cyrabex.king.android.function.account.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.imageloader.ImageLoader;
import com.imageloader.cache.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.ResultHandler;
import net.cyrabex.king.android.apis.response.WeidianStatusApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.MerchantInfo;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.CircleImageView;

/**
 * Silences the lint warning for Handler subclasses; the nested handlers extend WeakHandler and get
 * the activity as the activityObj argument of onMessage.
 */
@SuppressLint("HandlerLeak")
public class AccountEditActivity extends BaseActivity {

	/**
	 * Overwritten in onCreate by the "merchant_info" intent extra before any other use.
	 */
	private MerchantInfo merchantInfo = new MerchantInfo();

	/** 背景图海报 **/
	private ImageView backgroundImage;

	/** 商户头像海报 **/
	private CircleImageView headImage;

	/** 商户联系电话 **/
	private EditText cellNumEdit;

	/**
	 * Baseline phone number, set from merchantInfo in onCreate and replaced in saveInfo;
	 * hasUnsavedChanges compares cellNumEdit against it.
	 */
	private String cellNum;

	/** 商户所在地址 **/
	private EditText addressEdit;

	/**
	 * Baseline for addressEdit, same role as cellNum.
	 */
	private String address;

	/** 商户所在城市 **/
	private TextView cityText;

	/** 商户营业开始时间 **/
	Button openTimeButton;

	/**
	 * Part of the shop hours string before the first '-', or "" when that part is "null" or the
	 * string cannot be split in two; sent back joined with shopHoursEnd.
	 */
	String shopHoursStart;

	/** 商户营业结束时间 **/
	Button closeTimeButton;

	/**
	 * Part after the first '-' of the shop hours string, cleared to "" under the same rules as
	 * shopHoursStart.
	 */
	String shopHoursEnd;

	/** 商户公告信息 **/
	private EditText noticeEdit;

	/**
	 * Baseline for noticeEdit.
	 */
	private String notice;

	/** 商户介绍信息 **/
	private EditText introEdit;

	/**
	 * Baseline for introEdit.
	 */
	private String shopIntro;

	/** 特权信息 **/
	private EditText privilegeEdit;

	/**
	 * Baseline for privilegeEdit, normalised from "null" or null to "" in onCreate and sent as
	 * member_notice.
	 */
	private String privilege;

	/** 链接名称 **/
	private EditText linkNameEdit;

	/**
	 * Key of the first map in merchantInfo.getLinks(); baseline for linkNameEdit.
	 */
	private String linkName;

	/** 链接地址 **/
	private EditText linkAddrEdit;

	/**
	 * Value stored under linkName in that map; baseline for linkAddrEdit.
	 */
	private String linkAddress;

	/** 商户创建时间 **/
	private String createTime;
	/** 商户所在省份 **/
	private String province;
	/** 商户所在城市 **/
	private String city;

	/**
	 * Local head image path; loadHeadImage uses it only when the file exists, otherwise falls back
	 * to headUrl.
	 */
	String headPath;

	/**
	 * Remote head image address, used when headPath is empty or its file is gone.
	 */
	String headUrl;

	/**
	 * Local background image path, preferred over backgroundUrl when the file exists.
	 */
	String bgPath;

	/**
	 * Remote background image address, the fallback for bgPath.
	 */
	String backgroundUrl;

	/**
	 * Created first in onCreate because ServiceStatusHandler and SaveResultHandler post their
	 * results to it.
	 */
	AccountEditHandler handler;

	/**
	 * Dialog ids for onCreateDialog; they must not clash with id 1 (BaseActivity's no-network
	 * dialog) or 5 and 6 (the time pickers).
	 */
	private static final int DIALOG_NEEDSAVE = 2;

	private static final int DIALOG_SAVE_FAIL = 3;

	private static final int DIALOG_WRONGPHONENUM = 4;

	private LinearLayout backLayout;

	/**
	 * Within this file it is only ever hidden: in onCreate, in saveInfo and by message code 10.
	 */
	LinearLayout saveLayout;

	/**
	 * Created in onCreate inside a try block, before loadHeadImage and loadBackgroundImage run.
	 */
	private ImageLoader imageLoader;

	private LinearLayout headImgLayout;

	private LinearLayout previewLayout;

	private LinearLayout examLayout;

	/**
	 * Reset to the current time each time a time picker dialog is built.
	 */
	private Calendar calendar = null;

	/**
	 * Row whose visibility, text and click target are set by message codes 12 to 15.
	 */
	private RelativeLayout miaomiaoLayout;

	private TextView miaomiaoText;

	/**
	 * Dirty flag checked by onKeyDown beside hasUnsavedChanges, for changes that comparison cannot
	 * see because it looks only at the seven EditTexts; cleared by saveInfo.
	 */
	boolean hasEdited = false;

	/**
	 * Read only by saveInfo to log EDIT_OPENING_HOUR, then cleared.
	 */
	boolean openHourChanged = false;

	boolean closeHourChanged = false;

	/**
	 * Limits EDIT_SAVE_CLICK to the first saveInfo call of this activity instance.
	 */
	private boolean firstSaveClick = true;

	private ProgressBar saveProgress;

	/**
	 * One watcher instance is attached to all seven EditTexts in onCreate.
	 */
	private TextWatcher textWatcher = new SaveTextWatcher(this);

	/**
	 * Picks the head image source in order: existing file at headPath, then headUrl through
	 * imageLoader with account_touxiang_example as its default, then that default resource alone.
	 * Example: headPath set but the file deleted and headUrl empty ends at the default resource.
	 */
	private void loadHeadImage() {
		if (headPath != null && !"".equals(headPath)) {
			Logger.logWarn("headPath != null");
			File headDrawable = new File(headPath);
			// A path that no longer exists falls through to the URL, same as an empty path.
			if (headDrawable.exists()) {
				Drawable drawable = new BitmapDrawable(headPath);
				this.headImage.setImageDrawable(drawable);
				Logger.logWarn("load pic by local!!");
			} else {
				if (headUrl != null && !"".equals(headUrl)) {
					Logger.logWarn("head URL is: " + headUrl);
					Logger.logWarn("load pic by web!!");
					imageLoader.target(headImage)
							.loadUrl(headUrl, 80,
									R.drawable.account_touxiang_example);
				} else {
					Logger.logWarn("load pic by default!!");
					imageLoader.target(headImage)
							.loadResource(R.drawable.account_touxiang_example);
				}
			}
		} else {
			if (headUrl != null && !"".equals(headUrl)) {
				Logger.logWarn("head URL is: " + headUrl);
				Logger.logWarn("load pic by headURL!!" + headUrl);
				imageLoader.target(headImage)
						.loadUrl(headUrl, 80, R.drawable.account_touxiang_example);
			} else {
				Logger.logWarn("load pic by default!!");
				imageLoader.target(headImage)
						.loadResource(R.drawable.account_touxiang_example);
			}
		}

	}

	/**
	 * Same three-step choice as loadHeadImage for the background: existing file at bgPath, then
	 * backgroundUrl with beijing2 as default, then beijing2 alone.
	 */
	private void loadBackgroundImage() {
		if (bgPath != null && !"".equals(bgPath)) {
			Logger.logWarn("bgPath != null");
			File imgFile = new File(bgPath);
			if (imgFile.exists()) {
				Logger.logWarn("bgPath != null , load pic by bgPath");
				Drawable drawable = new BitmapDrawable(bgPath);
				backgroundImage.setImageDrawable(drawable);
			} else {
				if (backgroundUrl != null && !"".equals(backgroundUrl)) {
					Logger.logWarn("file isn't exists,load pic by backgroundURL : "
							+ backgroundUrl);
					imageLoader.target(backgroundImage)
							.loadUrl(backgroundUrl, 200, R.drawable.beijing2);
				} else {
					Logger.logWarn("file isn't exists, load pic by default");
					imageLoader.target(backgroundImage)
							.loadResource(R.drawable.beijing2);
				}

			}

		} else {
			if (backgroundUrl != null && !"".equals(backgroundUrl)) {
				Logger.logWarn("ivBackgroung load pic by backgroundURL!!");
				imageLoader.target(backgroundImage)
						.loadUrl(backgroundUrl, 200, R.drawable.beijing2);
			} else {
				Logger.logWarn("ivBackgroung load pic by default!!");
				imageLoader.target(backgroundImage)
						.loadResource(R.drawable.beijing2);
			}

		}

	}


	/**
	 * 是否还有未保存的修改
	 */
	final boolean hasUnsavedChanges() {
		// A null baseline never equals the box text, so that field counts as changed. Example:
		// cellNum null makes setText show "", and "".equals(null) is false, so the method returns
		// true with no edit.
		return !cellNumEdit.getText().toString().equals(cellNum)
				|| !addressEdit.getText().toString().equals(address) 
				|| !noticeEdit.getText().toString().equals(notice)  
				|| !introEdit.getText().toString().equals(shopIntro) 
				|| !privilegeEdit.getText().toString().equals(privilege)
				|| !linkNameEdit.getText().toString().equals(linkName)
				|| !linkAddrEdit.getText().toString().equals(linkAddress);
	}

	/**
	 * Logs per-field analytics, takes the current texts as new baselines and clears the dirty
	 * flags before the network check. So after a no-network return or a failed request, the back
	 * key no longer prompts to save.
	 */
	protected final void saveInfo() {
		if (firstSaveClick) {
			AnalyticsHelper.onEvent(this, "EDIT_SAVE_CLICK");
			firstSaveClick = false;
		}
		// Each changed field logs its own event against the old baseline, so this must run before
		// the baselines are replaced below.
		if (!cellNumEdit.getText().toString().equals(cellNum)) {
			AnalyticsHelper.onEvent(this, "EDIT_PHONE");
		}
		if (!addressEdit.getText().toString().equals(address)) {
			AnalyticsHelper.onEvent(this, "EDIT_DETAIL_ADDRESS");
		}
		if (!noticeEdit.getText().toString().equals(notice)) {
			AnalyticsHelper.onEvent(this, "EDIT_SHOP_NOTICE");
		}
		if (!introEdit.getText().toString().equals(shopIntro)) {
			AnalyticsHelper.onEvent(this, "EDIT_SHOP_SHOP_INTRODUCTION");
		}
		// Opening and closing time changes log the same event, so changing both logs it twice.
		if (openHourChanged) {
			AnalyticsHelper.onEvent(this, "EDIT_OPENING_HOUR");
		}
		if (closeHourChanged) {
			AnalyticsHelper.onEvent(this, "EDIT_OPENING_HOUR");
		}
		if (!privilege.equals(privilegeEdit.getText().toString())) {
		}
		cellNumEdit.getText().toString();
		// Baselines are taken from the boxes before any reply, so a later failure does not restore
		// the old values.
		cellNum = cellNumEdit.getText().toString();
		address = addressEdit.getText().toString();
		notice = noticeEdit.getText().toString();
		shopIntro = introEdit.getText().toString();
		privilege = privilegeEdit.getText().toString();
		linkName = linkNameEdit.getText().toString();
		linkAddress = linkAddrEdit.getText().toString();

		hasEdited = false;
		openHourChanged = false;
		closeHourChanged = false;

		if (CommonUtils.isNetworkAvailable(this) == false) {
			// no-network dialog, created by BaseActivity
			showDialog(1);
			return;
		}

		// Hide the save button so it cannot be pressed again while the request runs.
		saveLayout.setVisibility(View.INVISIBLE);
		handler.sendEmptyMessage(10);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", cellNumEdit.getText().toString());
		params.put("address", addressEdit.getText().toString());
		// Shop hours go back as "start-end", the shape onCreate splits. Example: "09:00" and
		// "21:00" give "09:00-21:00".
		params.put("shop_hours", shopHoursStart + "-" + shopHoursEnd);
		params.put("notice", noticeEdit.getText().toString());
		params.put("intro", introEdit.getText().toString());
		// province, city and createTime are sent back as read from merchantInfo; province and city
		// were normalised to "" in onCreate.
		params.put("province", province);
		params.put("city", city);
		params.put("create_time", createTime);
		params.put("member_notice", privilege);
		// Links are sent as a one-element list whose entry is the Gson JSON text of a single
		// name-to-address map. Example: name "Shop" and address "a.b" give the entry
		// {"Shop":"a.b"}. This mirrors reading only the first map of getLinks() in onCreate.
		Map<String,String> map = new HashMap<String,String>();
		map.put(linkNameEdit.getText().toString(), linkAddrEdit.getText().toString());
		String s = new Gson().toJson(map);
		List<String> links = new ArrayList<String>();
		links.add(s);
		params.put("links",links);
		// The same ResultHandler fills both listener roles, so success and error both reach
		// SaveResultHandler.
		ResultHandler basicResultHandler = new ResultHandler(new SaveResultHandler(this));
		ParamsRequest request = new ParamsRequest(1,
				params, "https://api.merchant.example/shop/v1/set_info", basicResultHandler,basicResultHandler);
		// readerManager is inherited and carries out the queued request.
		readerManager.addRequest(request);
		handler.sendEmptyMessage(10);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_activity);

		handler = new AccountEditHandler(this);

		// The extra must be present, because merchantInfo is dereferenced on the next line.
		merchantInfo = (MerchantInfo) getIntent().getSerializableExtra(
				"merchant_info");
		Logger.logWarn(merchantInfo.toString());
		backgroundUrl = merchantInfo.getBackgroundURL();
		headUrl = merchantInfo.getHeadURL();
		cellNum = merchantInfo.getCellnum();
		address = merchantInfo.getAddress();
		notice = merchantInfo.getNotice();
		shopIntro = merchantInfo.getShopIntro();
		bgPath = merchantInfo.getBgPath();
		headPath = merchantInfo.getHeadPath();

		city = merchantInfo.getCity();
		province = merchantInfo.getProvince();
		createTime = merchantInfo.getCreateTime();
		privilege = merchantInfo.getPrivilege();
		// Only the first map of getLinks() is read, and only its first key. A null list, an empty
		// list or an empty map throws inside the try, leaving linkName and linkAddress null.
		try {
			Logger.logWarn(merchantInfo.getLinks().toString());
			if (merchantInfo.getLinks().get(0) != null) {
				linkName = merchantInfo
						.getLinks().get(0).entrySet().iterator().next().getKey();
				linkAddress = merchantInfo
						.getLinks().get(0).get(linkName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Expected as "start-end". Example: "09:00-21:00" gives "09:00" and "21:00". "09:00" alone
		// fails at index 1, so both become "". If the value is null, empty or "null", both fields
		// stay null.
		String shopHours = merchantInfo.getShopHours();
		if (shopHours != null && !"".equals(shopHours)
				&& !shopHours.equals("null")) {
			try {
				shopHoursStart = shopHours.split("-")[0];
				if (shopHoursStart.equals("null")) {
					shopHoursStart = "";
				}
				shopHoursEnd = shopHours.split("-")[1];
				if (shopHoursEnd.equals("null")) {
					shopHoursEnd = "";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				shopHoursStart = "";
				shopHoursEnd = "";
			}
		}

		Logger.logWarn("headPath:" + headPath);
		Logger.logWarn("headURL:" + headUrl);

		Logger.logWarn("bgPath:" + bgPath);
		Logger.logWarn("backgroundURL:" + backgroundUrl);

		// Status is requested at once; its reply becomes code 13, 14 or 15 on handler, which is
		// why handler is created before this.
		WeidianStatusApi weidianStatusApi = new WeidianStatusApi(
				new ServiceStatusHandler(this));
		String url = "https://api.merchant.example/shop/v1/service_status";
		ParamsRequest r = new ParamsRequest(0, null, url,
				weidianStatusApi, weidianStatusApi);
		readerManager.addRequest(r);

		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		saveLayout = (LinearLayout) findViewById(R.id.ll_save);
		headImgLayout = (LinearLayout) findViewById(R.id.ll_headimg);
		previewLayout = (LinearLayout) findViewById(R.id.ll_preview);

		examLayout = (LinearLayout) findViewById(R.id.ll_exam);

		cellNumEdit = (EditText) findViewById(R.id.et_cellnum);
		addressEdit = (EditText) findViewById(R.id.et_addr);

		cityText = (TextView) findViewById(R.id.tv_city);
		closeTimeButton = (Button) findViewById(R.id.btn_closetime);
		openTimeButton = (Button) findViewById(R.id.btn_open_time);
		noticeEdit = (EditText) findViewById(R.id.et_annous);
		introEdit = (EditText) findViewById(R.id.et_intro);
		saveProgress = (ProgressBar) findViewById(R.id.pb_save_info);
		miaomiaoLayout = (RelativeLayout) findViewById(R.id.rl_miaomiao);
		miaomiaoText = (TextView) findViewById(R.id.tv_miaomiao);

		headImage = (CircleImageView) findViewById(R.id.iv_head_image);
		backgroundImage = (ImageView) findViewById(R.id.iv_background_image);
		privilegeEdit = (EditText) findViewById(R.id.et_privilege);
		linkNameEdit = (EditText) findViewById(R.id.et_linkname);
		linkAddrEdit = (EditText) findViewById(R.id.et_linkaddr);
		// Save button hidden and progress bar gone at start; code 10 later shows the progress bar.
		saveLayout.setVisibility(View.INVISIBLE);
		saveProgress.setVisibility(View.GONE);

		// Stays hidden until the status reply chooses code 14 or 15.
		miaomiaoLayout.setVisibility(View.GONE);

		cellNumEdit.setText(cellNum);
		addressEdit.setText(address);
		noticeEdit.setText(notice);
		introEdit.setText(shopIntro);

		openTimeButton.setText(shopHoursStart);
		closeTimeButton.setText(shopHoursEnd);

		// "null" strings and nulls from merchantInfo become "" so the city line and the saved
		// params never show "null".
		if ("null".equals(province) || province == null) {
			province = "";
		}
		if ("null".equals(city) || city == null) {
			city = "";
		}
		if ("null".equals(privilege) || privilege == null) {
			privilege = "";
		}
		cityText.setText(province + city);
		// The city row is hidden only when both province and city are empty.
		if ("".equals(province) && "".equals(city)) {
			cityText.setVisibility(View.GONE);
		}
		privilegeEdit.setText(privilege);
		linkNameEdit.setText(linkName);
		linkAddrEdit.setText(linkAddress);

		// Any failure creating the loader or setting the cache is printed and ignored; the cache
		// directory is set only when StoragePaths returns one.
		try {
			imageLoader = new ImageLoader(this);
			String photoDir = StoragePaths.getUserPhotoDir();
			if (photoDir != null) {
				ImageCache.setCacheDir(new File(photoDir));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after imageLoader is created, since both loaders call it on the URL and default
		// paths.
		loadHeadImage();
		loadBackgroundImage();

		backLayout.setOnClickListener(new BackClickListener(this));
		saveLayout.setOnClickListener(new AccountEditSaveListener(this));
		headImgLayout.setClickable(true);
		headImgLayout.setOnClickListener(new AccountEditUploadListener(this));
		cellNumEdit.addTextChangedListener(textWatcher);
		addressEdit.addTextChangedListener(textWatcher);
		noticeEdit.addTextChangedListener(textWatcher);
		introEdit.addTextChangedListener(textWatcher);
		privilegeEdit.addTextChangedListener(textWatcher);
		linkNameEdit.addTextChangedListener(textWatcher);
		linkAddrEdit.addTextChangedListener(textWatcher);
		openTimeButton.setOnClickListener(new AccountEditOpenDialog5Listener(
				this));
		closeTimeButton.setOnClickListener(new AccountEditOpenDialog6Listener(
				this));
		cityText.setClickable(true);
		cityText.setEnabled(true);
		cityText.setOnClickListener(new AccountEditSendEmptyMessageListener(
				this));
		examLayout.setOnClickListener(new AccountEditExampleListener(this));
		previewLayout
				.setOnClickListener(new AccountEditPreviewShopListener(this));

		findViewById(R.id.rl_shop_pic).setOnClickListener(new AccountEditShopAlbumListener(this));
		findViewById(R.id.rl_baidu).setOnClickListener(new ZhidahaoClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// no-network dialog, created by BaseActivity
			dialog = super.onCreateDialog(id);
			break;
		case DIALOG_NEEDSAVE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(R.string.need_save)
					.setPositiveButton(R.string.yes_save,
							new EditSaveDialogListener(this))
							.setNegativeButton(R.string.no_save,
									new EditCancelDialogListener(this))
									.setCancelable(false).create();
			break;
		case DIALOG_SAVE_FAIL:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(R.string.save_fail)
					.setPositiveButton(R.string.ok,
							new ShowSaveDialogListener(this))
							.setCancelable(false).create();
			break;
		case DIALOG_WRONGPHONENUM:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(R.string.wrong_phonenum)
					.setPositiveButton(R.string.ok,
							new AccountEditCancelListener(this))
							.setCancelable(false).create();
			break;
		// Cases 5 and 6 differ only in the listener that receives the chosen time. Both are
		// 24-hour pickers starting at the current hour and minute.
		case 5:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new AccountEditTimeListener(this),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			break;

		case 6:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new AccountEditTimeSetListener(this),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with differing texts or hasEdited set shows the save prompt and consumes the key;
		// otherwise the key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (hasUnsavedChanges() || hasEdited) {
				AnalyticsHelper.onEvent(this, "EDIT_DIALOG");
				showDialog(DIALOG_NEEDSAVE);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Coming back to this screen reloads an image only when AppGlobals marks it uploaded; the
	 * flags are read here but not reset.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.logWarn("onRestart");
		if (AppGlobals.headImageUploaded) {
			loadHeadImage();
		}
		if (AppGlobals.backgroundImageUploaded) {
			loadBackgroundImage();
		}
	}

	/**
	 * Turns the status reply into handler codes. A reply without "json_return" is ignored, leaving
	 * the row hidden. respCode other than "0000", status -1 or any what other than 1 give 13
	 * (hide). Status 0 gives 15 and any other status gives 14.
	 */
	private static final class ServiceStatusHandler extends WeakHandler {

		public ServiceStatusHandler(AccountEditActivity activity) {
			super(activity);
		}

		@Override
		public final void onMessage(Message msg, Object activityObj) {
			AccountEditActivity activity = (AccountEditActivity) activityObj;
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				if (bundle == null || !bundle.containsKey("json_return")) {
					return;
				}
				String respCode = bundle.getString("respCode");
				if (respCode == null || !respCode.equals("0000")) {
					Logger.logWarn("weidian status api返回失败");
					activity.handler
							.sendEmptyMessage(13);
					return;
				}
				// Bundle.getInt returns 0 for a missing key, so an absent miaoStatus takes the
				// code 15 branch.
				int status = bundle.getInt("miaoStatus");
				if (status == -1) {
					Logger.logWarn("weidian status is null");
					activity.handler
							.sendEmptyMessage(13);
				} else if (status == 0) {
					Logger.logWarn("weidian status 未开通");
					activity.handler
							.sendEmptyMessage(15);
				} else {
					Logger.logWarn("weidian status 已开通");
					activity.handler
							.sendEmptyMessage(14);
				}
				break;
			default:
				Logger.logWarn("隐藏喵喵微店");
				activity.handler
						.sendEmptyMessage(13);
			}
		}

	}

	/**
	 * Single place where the activity's widgets change state, keyed by message code.
	 */
	static final class AccountEditHandler extends WeakHandler {

		public AccountEditHandler(AccountEditActivity activity) {
			super(activity);
		}

		@Override
		public final void onMessage(Message msg, Object activityObj) {
			AccountEditActivity activity = (AccountEditActivity) activityObj;
			Logger.logInfo("recive handlemessage! :" + msg.what);
			switch (msg.what) {
			// Code 10 locks every input and shows the progress bar for a running save.
			case 10:
				// saving started: lock the inputs
				activity.saveLayout.setVisibility(View.INVISIBLE);
				activity.saveProgress.setVisibility(View.VISIBLE);

				activity.cellNumEdit.setEnabled(false);
				activity.addressEdit.setEnabled(false);
				activity.noticeEdit.setEnabled(false);
				activity.introEdit.setEnabled(false);
				activity.privilegeEdit.setEnabled(false);
				activity.linkNameEdit.setEnabled(false);
				activity.linkAddrEdit.setEnabled(false);
				break;
			// Code 11 unlocks the inputs and hides the progress bar but leaves saveLayout hidden.
			case 11:
				// saving finished: unlock the inputs
				activity.saveProgress.setVisibility(View.GONE);

				activity.cellNumEdit.setEnabled(true);
				activity.addressEdit.setEnabled(true);
				activity.noticeEdit.setEnabled(true);
				activity.introEdit.setEnabled(true);
				activity.privilegeEdit.setEnabled(true);
				activity.linkNameEdit.setEnabled(true);
				activity.linkAddrEdit.setEnabled(true);
				break;
			// Code 12 only shows the row, keeping whatever text and listener it already has.
			case 12:
				activity.miaomiaoLayout.setVisibility(View.VISIBLE);
				break;
			case 13:
				activity.miaomiaoLayout.setVisibility(View.GONE);
				break;
			// Codes 14 and 15 show the row with different text and click listener; each listener
			// gets this handler and the activity.
			case 14:
				activity.miaomiaoLayout.setVisibility(View.VISIBLE);
				activity.miaomiaoText.setText(R.string.mm_open);
				activity.miaomiaoLayout
						.setOnClickListener(new AccountEditMmwdOnListener(this,
								activity));
				break;
			case 15:
				activity.miaomiaoLayout.setVisibility(View.VISIBLE);
				activity.miaomiaoText.setText(R.string.mm_not_open);
				activity.miaomiaoLayout
						.setOnClickListener(new AccountEditMmwdOffListener(
								this, activity));
				break;
			case 16:
				ToastUtil.showShortToast(activity,"暂不能修改省市");
				break;

			}
		}

	}

	/**
	 * Handles the set_info reply. what 1 with a "json_return" payload unlocks the inputs, then
	 * finishes on respCode "0000" or shows the save-fail dialog. Any other what shows the dialog
	 * and unlocks.
	 */
	private static final class SaveResultHandler extends WeakHandler {

		public SaveResultHandler(AccountEditActivity activity) {
			super(activity);
		}

		@Override
		public final void onMessage(Message msg, Object activityObj) {

			AccountEditActivity activity = (AccountEditActivity) activityObj;
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				// An early return here sends no code 11, so the inputs stay disabled and the
				// progress bar stays visible.
				if (bundle == null || !bundle.containsKey("json_return")) {
					return;
				}
				String respCode = bundle.getString("respCode");
				activity.handler.sendEmptyMessage(11);
				if (respCode != null
						&& respCode.equals("0000")) {
					Logger.logWarn("保存商户名片信息成功！");
					ToastUtil.showShortToast(activity, "保存成功");
					// On success the screen closes; the baselines were already updated in
					// saveInfo.
					activity.finish();

				} else {
					activity.showDialog(DIALOG_SAVE_FAIL);

				}
				break;

			default:
				Logger.logWarn("保存商户名片信息失败！");
				activity.showDialog(DIALOG_SAVE_FAIL);
				activity.handler.sendEmptyMessage(11);
				break;
			}
		}

	}


}

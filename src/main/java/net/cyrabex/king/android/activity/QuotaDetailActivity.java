/*
 * Collects a quota application (goods name, effective date, quantity and per-transaction limit)
 * and submits it. onCreate prefills the date with today's date from CommonUtils.getOffsetCalendar
 * and blocks typing in the date field. A picked date flows through showDatePicker, onDatePicked
 * and isValidDate. The static helpers take the activity as a parameter and work through its
 * fields. checkInput and submitApply read the same four inputs, but submitApply does no checking
 * itself and sends the raw text together with the user id.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.ResultHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 额度申请
 */
public class QuotaDetailActivity extends BaseActivity {

	EditText goodsNameInput;
	EditText dateInput;
	EditText countInput;
	EditText quotaInput;
	private Button okButton;
	/**
	 * month holds 1–12; showDatePicker subtracts 1 for the picker's 0-based month.
	 */
	int year, month, day; // 日期选择器对应变量
	
	// 首次选择日期时以当前日期初始化选择器
	boolean firstPick = true;
	
	/**
	 * Receives the apply result through the ResultHandler built in submitApply.
	 */
	Handler callbackHandler = new QuotaDetailHandler(QuotaDetailActivity.this);

	// 弹出日期选择框
	static void showDatePicker(QuotaDetailActivity activity) {
		// Today's date is loaded only on the first open; later opens start from the stored year,
		// month and day.
		if (activity.firstPick) {
			activity.firstPick = false;
			Calendar calendar = CommonUtils.getOffsetCalendar();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, so March is read as 2 and stored as 3.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			activity.year = year;
			activity.month = month;
			activity.day = day;
		}
		// The month is shifted back to 0-based for DatePickerDialog, so a stored 3 opens on March.
		new DatePickerDialog(activity, new QuotaDetailDateSetListener(activity),
				activity.year, activity.month - 1, activity.day).show();
	}

	// 选择日期后校验并显示
	static void onDatePicked(QuotaDetailActivity activity, int year, int month, int day) {
		// isValidDate compares the month as 1–12, so the caller must pass the picker's month
		// already shifted; an invalid date clears the field and shows a toast.
		if (isValidDate(year, month, day)) {
			activity.dateInput.setText(CommonUtils.formatDate(year, month, day));
		} else {
			ToastUtil.showShortToast(activity, "只能申请今天或者今天以后的日期");
			activity.dateInput.setText("");
		}
	}

	// 辅助判断日期成合法性
	static boolean isValidDate(int year, int month, int day){
		// Returns true for today or a later day, and false for an earlier day or a parse failure.
		// Yesterday makes d2 larger, which returns false; today gives equal times, which returns
		// true.
		Calendar calendar = CommonUtils.getOffsetCalendar();
		String endDate = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		String startDate = year + "-" + month + "-" + day;
		// Both strings are parsed with the same pattern at midnight, so only the calendar day is
		// compared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
		Date d1;
		try {
			d1 = sdf.parse(startDate);
			Date d2 = sdf.parse(endDate);
			if (d2.getTime() > d1.getTime()) {
				return false;
			} else {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 校验输入内容
	static boolean checkInput(QuotaDetailActivity activity) {
		// Checks run in order (name, count, date, quota); the first failure shows its toast and
		// returns false. Long.parseLong throws an uncaught NumberFormatException for text that is
		// not a number or is too large.
		boolean valid = false;
		String goodsName = activity.goodsNameInput.getText().toString();
		String date = activity.dateInput.getText().toString();
		String count = activity.countInput.getText().toString();
		String quota = activity.quotaInput.getText().toString();
		if (goodsName != null && !goodsName.trim().equals("")) {
			if (count != null && !count.trim().equals("")) {
				// Any text that parses to zero, such as "0" or "00", is rejected.
				if (Long.parseLong(count) == 0L) {
					ToastUtil.showShortToast(activity, "请填写至少1个商品数量或服务");
				} else if (date != null && !date.trim().equals("")) {
					if (quota != null && !quota.trim().equals("")) {
						if (Long.parseLong(quota) == 0L) {
							ToastUtil.showShortToast(activity, "请填写单笔大于零的额度");
						} else {
							valid = true;
						}
					} else {
						ToastUtil.showShortToast(activity, "请填写单笔申请额度");
					}
				} else {
					ToastUtil.showShortToast(activity, "请选择生效日期");
				}
			} else {
				ToastUtil.showShortToast(activity, "请填写商品或服务的数量");
			}
		} else {
			ToastUtil.showShortToast(activity, "请填写商品或服务的名称");
		}
		return valid;
	}

	// 提交额度申请
	static void submitApply(QuotaDetailActivity activity) {
		// The fields go out as entered text; this method does not call checkInput.
		String goodsName = activity.goodsNameInput.getText().toString();
		String count = activity.countInput.getText().toString();
		String quota = activity.quotaInput.getText().toString();
		String date = activity.dateInput.getText().toString();
		CommonUtils.showLoadingDialog(activity, activity.getString(R.string.apply_enhance_loading));
		Map<String, Object> params = new HashMap<String, Object>();
		// BaseApplication.instance.userInfo must already be set, or this line throws.
		params.put("userid", BaseApplication.instance.userInfo.getUserId());
		params.put("goodsname", goodsName);
		params.put("limit", quota);
		params.put("expecttime", date);
		params.put("goodsqty", count);
		// One ResultHandler serves as both the response and the error listener, and reports to
		// callbackHandler.
		ResultHandler applyHandler = new ResultHandler(activity.callbackHandler);
		ParamsRequest applyRequest = new ParamsRequest(1, params,
				"https://openapi.merchant.example/merchant/v1/risktempraryadapt", applyHandler, applyHandler);
		// readerManager comes from BaseActivity.
		activity.readerManager.addRequest(applyRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views are set up before super.onCreate, which is called last.
		setContentView(R.layout.enhance_quota);
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.quota));
		findViewById(R.id.btn_back).setOnClickListener(
				new QuotaDetailCloseListener(this));
		goodsNameInput = (EditText) findViewById(R.id.et_goodname);
		dateInput = (EditText) findViewById(R.id.et_date);
		Calendar c = CommonUtils.getOffsetCalendar();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The field starts with today's date, which passes isValidDate.
		dateInput.setText(CommonUtils.formatDate(year, month, day));
		
		// With TYPE_NULL no keyboard text enters the field, so the date is set only from code.
		dateInput.setInputType(InputType.TYPE_NULL); //不允许直接输入
		dateInput.setOnFocusChangeListener(new QuotaDetailFocusListener(this));
		dateInput.setOnTouchListener(new QuotaDetailTouchListener(this));
		
		countInput = (EditText) findViewById(R.id.et_count);
		quotaInput = (EditText) findViewById(R.id.et_quota);
		// 禁止长按弹框选择
		quotaInput.setLongClickable(false);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new QuotaDetailSubmitListener(QuotaDetailActivity.this));
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Ids 2, 3, 5, 10, 11 and 22 each get a one-button dialog with its own listener class; any
	 * other id returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle("网络异常")
					.setMessage("网络未连接，请检查网络设置")
					.setPositiveButton(R.string.gotit,
							new QuotaDetailDialogOkListener(this))
					.create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setMessage("对不起，申请失败，请联系客服")
					.setPositiveButton(R.string.gotit,
							new QuotaDetailDialogExtraListener(
									this)).create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this).setTitle("网络异常")
					.setMessage(getResources().getString(
							R.string.cannotConnectServer))
					.setPositiveButton(R.string.gotit,
							new QuotaDetailDialogNoopListener(this))
					.create();
			break;
		case 10:
			dialog = new AlertDialog.Builder(this).setTitle("网络异常")
					.setMessage("对不起，访问服务器异常")
					.setPositiveButton(R.string.gotit,
							new QuotaDetailDialogCancelButtonListener(this))
					.create();
			break;
		case 11:
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("提交成功,请留意短信通知")
					.setPositiveButton(R.string.gotit,new QuotaDetailDialogCloseListener(this))
					.create();
			break;
		case 22:
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("提交失败，请稍后重试")
					.setPositiveButton(R.string.gotit,new QuotaDetailDialogIgnoreListener(this))
					.create();
			break;
		}
		return dialog;
	}

}

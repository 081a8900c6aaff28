/*
 * Runs the merchant-information step of registration, where the user picks a business category and
 * subcategory, enters a receipt name, ID number and address, and agrees to protocols.
 * bindListeners fills the category list from cached JSON in preferences, or asks the server
 * through MccaListParser, and fills the subcategory list from a cache keyed by the saved category
 * id. setupViews then binds the spinners to those same lists, each with a prompt entry at position
 * 0, and restores earlier selections and text. checkInput and updateCompleteButton validate the
 * form, and releaseResources writes the chosen ids and text back to preferences.
 */
package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.activity.RegProtocolActivity;
import net.cyrabex.king.android.beans.ManageTypeBean;
import net.cyrabex.king.android.beans.MccBean;
import net.cyrabex.king.android.apis.response.MccListParser;
import net.cyrabex.king.android.apis.response.MccaListParser;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.IdCardChecker;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.RegionDataManager;
import net.cyrabex.king.android.util.ToastUtil;

public class MarchantInfoSettingActivity extends RegActivity implements
		Handler.Callback {
	/**
	 * Category beans in server order; spinner position p maps to index p-1 because of the prompt
	 * entry.
	 */
	ArrayList<ManageTypeBean> managementTypes;
	/**
	 * Subcategory beans for the current category, replaced whenever a cached or fetched list is
	 * parsed.
	 */
	ArrayList<MccBean> mccList;
	/**
	 * Backing list for the category adapter; it is cleared and refilled in place so the adapter
	 * built on it sees the change.
	 */
	private ArrayList<String> managementTypeNames;
	private ArrayList<String> minorTypeNames;
	/**
	 * Receives the subcategory list result started by loadManageTypeDetail.
	 */
	private Handler manageTypeHandler = new MarchantInfoSettingHandler(this);
	/**
	 * Receives the category list result started by the server request in bindListeners.
	 */
	private Handler mccHandler = new MarchantInfoListHandler(this);
	private CheckBox protocolCheckBox;
	Spinner managementTypeSpinner;
	Spinner minorTypeSpinner;
	ArrayAdapter<String> managementTypeAdapter;
	ArrayAdapter<String> minorTypeAdapter;
	EditText receiptNameEdit;
	EditText idNumberEdit;
	EditText addressEdit;
	Pattern idNumberPattern;
	/**
	 * Static, so it is shared by all instances and reassigned each time bindListeners runs; its
	 * messages are routed to handleMessage.
	 */
	public static Handler mainHandler;
	boolean mccLoading;
	private String mccaJson;
	private String mccJson;
	boolean mccaLoading = true;
	String pendingMcca = null;
	String pendingMcc = null;
	Button completeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reg_marchant_info_signup);
		super.onCreate(savedInstanceState);
		AnalyticsHelper.onEvent(MarchantInfoSettingActivity.this, "REGISTER_STEP2");
	}

	/**
	 * Depends on bindListeners having run first, because the adapters wrap the name lists and the
	 * handler created there.
	 */
	@Override
	protected final void setupViews() {
		Button button = (Button) findViewById(R.id.btn_reg_back);

		button.setOnClickListener(new MerchantInfoBackListener(this));
		button.setText(getString(R.string.reg_title_marchant));
		TextView title2 = (TextView) findViewById(R.id.reg_title_tv_2);

		title2.setText(getString(R.string.reg_title_marchant2));
		managementTypeSpinner = (Spinner) findViewById(R.id.sp_management_type);
		managementTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.reg_my_spinner_item, managementTypeNames);
		managementTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		managementTypeSpinner.setAdapter(managementTypeAdapter);

		// Restores the saved category by id; the matching index gets shifted past the prompt
		// entry.
		String strmcca = getPreference("mcca");
		if (!strmcca.equals("")) {
			int mccaPos = findManageTypeIndex(managementTypes, strmcca);
			// Shifted by one for the prompt entry. An unmatched id yields -1, so it selects
			// position 0, the prompt.
			mccaPos++;
			managementTypeSpinner.setSelection(mccaPos);
		} else {
			managementTypeSpinner.setSelection(0);
		}
		managementTypeSpinner.setOnItemSelectedListener(new MerchantCategorySelectedListener(this));

		minorTypeSpinner = (Spinner) findViewById(R.id.sp_minor_type);
		minorTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.reg_my_spinner_item, minorTypeNames);
		minorTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		minorTypeSpinner.setAdapter(minorTypeAdapter);
		minorTypeSpinner.setOnItemSelectedListener(new MerchantInfoItemSelectedListener(this));
		String strmcc = getPreference("mcc");
		getPreference("mcca");
		// Rebuilt in place so the adapter created above, which wraps this same list, shows the
		// prompt followed by each subcategory name.
		minorTypeNames.clear();
		ArrayList<String> strsMinor=RegionDataManager.getInstance().mccNames(mccList);
		strsMinor.add(0, (getResources().getString(R.string.minorType)));
		minorTypeNames.addAll(strsMinor);
		Logger.logInfo("strsMinor is : "+minorTypeNames.toString());
		if (!strmcc.equals("")) {
			int mccPos = findMccIndex(mccList, strmcc);
			// Same shift past the prompt as for the category; -1 for an unknown id becomes 0, the
			// prompt.
			mccPos++;
			minorTypeSpinner.setSelection(mccPos);
		} else {
			minorTypeSpinner.setSelection(0);
		}
		// Message 2 makes handleMessage call notifyDataSetChanged on the subcategory adapter after
		// its list was refilled.
		MarchantInfoSettingActivity.mainHandler.sendEmptyMessage(2);
		completeButton = (Button) this.findViewById(R.id.btn_compelete);
		completeButton.setOnClickListener(new MarchantInfoNextClickListener(this));
		
		protocolCheckBox = (CheckBox) findViewById(R.id.ck_read_protocol);
		protocolCheckBox.setOnCheckedChangeListener(new MarchantInfoCheckListener(this));
		
		//商户加费通知价格
		
		String devicePrice=prefs.getString("devicePrice", getResources().getString(R.string.priceStep5Num));
		// The colored span runs from character 6 to 6 plus the price length. For example, a price
		// of "199" colors characters 6 to 9, which covers the price only when the priceStep5 text
		// is six characters long.
		int datalength = devicePrice.length();
		String priceTip5=getResources().getString(R.string.priceStep5)+ devicePrice +getResources().getString(R.string.priceUnit);
		TextView tvPriceStep5 = (TextView) findViewById(R.id.tv_pricestep5);
		SpannableString priceSpan = new SpannableString(
				priceTip5);
		priceSpan.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.red_color)), 6,
				datalength + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPriceStep5.setText(priceSpan);

		TextView tvPurchaseMode = (TextView) findViewById(R.id.tv_purchaseMode);
		String strtvpurchase = getResources().getString(R.string.purchaseMode);
		SpannableString builderPurchase = new SpannableString(strtvpurchase);
		// Colors characters 5 through 10, a fixed six-character range inside the purchaseMode
		// text.
		builderPurchase.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.cyrabex_regblue)), 5,
				6 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPurchaseMode.setText(builderPurchase);

		receiptNameEdit = (EditText) findViewById(R.id.et_receiptName);
		// readPreference returns "" for a missing key, so these fields start empty rather than
		// null.
		String nickname = readPreference("nickname");
		if (nickname != null) {
			receiptNameEdit.setText(nickname);
		}
		receiptNameEdit.addTextChangedListener(new MarchantInfoFirstTextWatcher(this));

		idNumberEdit = (EditText) findViewById(R.id.et_idNum);
		String idnumber = readPreference("idnumber");
		if (idnumber != null) {
			idNumberEdit.setText(idnumber);
		}
		idNumberEdit.addTextChangedListener(new MarchantInfoSecondTextWatcher(this));

		addressEdit = (EditText) findViewById(R.id.et_management_addr);
		String address = readPreference("address");
		if (address != null) {
			addressEdit.setText(address);
		}
		addressEdit.addTextChangedListener(new MarchantInfoThirdTextWatcher(this));

		// 文字增加超链接
		TextView tvUnionpay = (TextView) this.findViewById(R.id.tv_agreeMentUnionpay);

		tvUnionpay.setOnClickListener(new MarchantInfoStepTwoClickListener(this));

		TextView tvPrivacy = (TextView) this.findViewById(R.id.tv_agreeMentPrivacy);

		tvPrivacy.setOnClickListener(new MarchantInfoStepOneClickListener(this));

		TextView tvCyrabexAgree = (TextView) this.findViewById(R.id.tv_agreeMentQF);

		tvCyrabexAgree.setOnClickListener(new MarchantInfoStepZeroClickListener(this));
	}

	/**
	 * Opens the protocol screen, passing the agreement id as the int extra "protocol".
	 */
	protected final void openProtocol(int agreementName) {
		Intent intent = new Intent(this, RegProtocolActivity.class);

		intent.putExtra("protocol", agreementName);
		this.startActivity(intent);
	}

	/**
	 * Casts the spinner's selected view to TextView to grey its text.
	 */
	protected final void setGreyTextColor(View selectedView) {
		((TextView) selectedView).setTextColor(getResources().getColor(
				R.color.cyrabex_greyer));
	}

	@Override
	protected final void bindListeners() {
		mccList = new ArrayList<MccBean>();
		// find() with the ^ anchor only requires the first 14 characters to be digits. For
		// example, "11010519491231002X" passes because the trailing characters are not checked.
		idNumberPattern = Pattern.compile("^\\d{14}");
		RegionDataManager.getInstance().registerListener(this);
		managementTypes = new ArrayList<ManageTypeBean>();
		managementTypeNames = new ArrayList<String>();
		minorTypeNames = new ArrayList<String>();
		mainHandler = new Handler(this);
		
		// A non-empty cached category JSON is parsed locally. Otherwise a progress dialog is shown
		// and the list is requested from the server, with the result going to mccHandler.
		mccaJson = getPreference("mccaJson");
		if (!mccaJson.equals("")) {
			managementTypes = RegionDataManager.getInstance().parseManageTypes(
					mccaJson);
			loadManageTypes();
		} else {
			// 从服务器请求
			CommonUtils.showProgressDialog(this,
					getResources().getString(R.string.getDataFromServer));
			new MccaListParser(prefs).execute(null, mccHandler);
		}

		String mcca = readPreference("mcca");
		// Subcategory lists are cached per category, so a saved category "5" reads key "mccJson5".
		mccJson = getPreference("mccJson" + mcca);
		if (!mccJson.equals("")) {
			mccList = RegionDataManager.getInstance().parseMccList(mccJson);
			loadMinorTypes();
		}
	}

	/**
	 * Puts the prompt at index 0 so that spinner positions line up with mccList indexes plus one;
	 * the adapter is not notified here.
	 */
	final void loadMinorTypes() {
		ArrayList<String> strs = RegionDataManager.getInstance().mccNames(mccList);
		strs.add(0,(getResources().getString(R.string.minorType)));
		minorTypeNames.clear();
		minorTypeNames.addAll(strs);
	}

	/**
	 * The position is a list index, not a spinner position, and is used directly with
	 * managementTypes.get. The category id is passed both to the parser and in the bundle under
	 * "num", and the reply goes to manageTypeHandler.
	 */
	protected final void loadManageTypeDetail(int position) {
		CommonUtils.showProgressDialog(this,
				getResources().getString(R.string.getDataFromServer));
		ManageTypeBean manageBean = managementTypes.get(position);
		AsyncServerRequest request = new MccListParser(prefs,
				manageBean.getmId());
		Bundle bundle = new Bundle();

		bundle.putString("num", manageBean.getmId());
		request.execute(bundle, manageTypeHandler);
	}

	/**
	 * Returns -1 when there is no match.
	 */
	private static int findManageTypeIndex(ArrayList<ManageTypeBean> managementTypes2, String strmcca) {
		// Linear scan by id; if ids repeat, the first match wins.
		for (int i = 0; i < managementTypes2.size(); i++) {
			if (strmcca.equals(managementTypes2.get(i).getmId())) {
				return i;
			}
		}
		return -1;
	}

	private String readPreference(String string) {
		return prefs.getString(string, "");
	}

	// 校验输入项，不通过时提示用户
	boolean checkInput() {
		if (managementTypeSpinner.getSelectedItemPosition() == 0) {
			ToastUtil.showShortToast(this, getString(R.string.needInputMcca));
			return false;
		}
		if (minorTypeSpinner.getSelectedItemPosition() == 0) {
			ToastUtil.showShortToast(this, getString(R.string.needInputMcc));
			return false;
		}
		if (receiptNameEdit.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(this, getString(R.string.needInputRecipt));
			return false;
		}
		String idNumber = idNumberEdit.getText().toString().trim();
		if (idNumber.equals("")) {
			ToastUtil.showShortToast(this, getString(R.string.needInputIdNumber));
			return false;
		}
		// Catches lengths 1 to 14 with a generic message before isIdNumberValid runs the checksum
		// checks.
		if (idNumber.length() < 15) {
			ToastUtil.showShortToast(this,
					"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7");
			return false;
		}
		if (!isIdNumberValid()) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.inputRightID));
			return false;
		}
		if (addressEdit.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(this, getString(R.string.needInputManageAddr));
			return false;
		}
		return true;
	}

	// 根据输入情况设置完成按钮的选中状态
	void updateCompleteButton() {
		// Each view is null-checked, so a call before setupViews has assigned them leaves the
		// button untouched.
		if (completeButton == null) {
			return;
		}
		boolean complete = false;
		if (managementTypeSpinner != null && managementTypeSpinner.getSelectedItemPosition() != 0
				&& minorTypeSpinner != null && minorTypeSpinner.getSelectedItemPosition() != 0
				&& receiptNameEdit != null && idNumberEdit != null && addressEdit != null
				&& !receiptNameEdit.getText().toString().trim().equals("")) {
			String idNumber = idNumberEdit.getText().toString().trim();
			// Uses the same length-15 and 14-digit prefix tests as the pattern, without the
			// checksum that checkInput applies, and only toggles the selected look of the button.
			complete = !idNumber.equals("") && idNumber.length() >= 15
					&& idNumberPattern.matcher(idNumber).find()
					&& !addressEdit.getText().toString().trim().equals("");
		}
		completeButton.setSelected(complete);
	}

	final void loadManageTypes() {
		// Here the prompt is inserted after copying the names, giving the same position-to-index
		// offset of one as the subcategory list.
		ArrayList<String> strs = RegionDataManager.getInstance().manageTypeNames(managementTypes);
		managementTypeNames.clear();
		managementTypeNames.addAll(strs);
		managementTypeNames.add(0, (getResources().getString(R.string.managementType)));
	}
	
	final boolean isIdNumberValid() {
		String idNumber = idNumberEdit.getText().toString();
		
		// A 15-character number is converted to 18 characters, and a null result means rejection.
		// An 18-character number is checked directly, and any other length fails.
		if (idNumber.length() == 15) {
			try {
				String idNumber18 = IdCardChecker.convertTo18(idNumber);
				if (idNumber18 == null)
					return false;

				return IdCardChecker.checkChecksum18(idNumber18);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else if (idNumber.length() == 18)
			return IdCardChecker.checkIdCard18(idNumber);
		else if (idNumber.length() != 15 && idNumber.length() != 18)
			return false;
		
		return true;
	}

	@Override
	protected final void releaseResources() {
		SharedPreferences.Editor editor = prefs.edit();
		String mcca = "";
		// Position 0 is the prompt and saves as "". Otherwise position p reads bean p-1; for
		// example, position 3 reads managementTypes.get(2).
		int managementTypePosition = managementTypeSpinner.getSelectedItemPosition();
		if (managementTypePosition > 0) {
			mcca = managementTypes.get(managementTypePosition-1).getmId();
		}
		String mcc = "";
		String provision = "";
		int minorTypePosition = minorTypeSpinner.getSelectedItemPosition();
		if (minorTypePosition > 0) {
			// Saves the subcategory number as "mcc" and its name as "provision".
			mcc = mccList.get(minorTypePosition-1).getNo();
			provision = mccList.get(minorTypePosition-1).getName();
		}
		editor.putString("mcca", mcca);
		editor.putString("mcc", mcc);
		editor.putString("provision", provision);
		editor.putString("nickname", receiptNameEdit.getText()
				.toString());
		editor.putString("idnumber", idNumberEdit.getText()
				.toString());
		editor.putString("address", addressEdit.getText()
				.toString());
		editor.commit();
	}

	private static int findMccIndex(ArrayList<MccBean> mccList, String strmcc) {
		int i = 0;
		// Matches on getNo; the first match wins.
		for (i = 0; i < mccList.size(); i++) {
			if (strmcc.equals(mccList.get(i).getNo()))
				return i;
		}
		return -1;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message 1 greys the selected subcategory text, and message 2 refreshes the subcategory
		// adapter. The method returns false either way.
		switch (msg.what) {
		case 1:
			setGreyTextColor(minorTypeSpinner.getSelectedView());
			break;
		case 2:
			minorTypeAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}
}

/*
 * Collects the bank account step of registration (province, city, bank, branch, account holder and
 * account number) and writes it to shared preferences in releaseResources. bindListeners loads
 * region and bank lists from the RegionDataManager singleton into lists that setupViews then wraps
 * in adapters, so bindListeners must run before setupViews. Each spinner list is built with a
 * "请选择" placeholder at position 0, so spinner position p maps to bean index p - 1. Branches are
 * fetched by BankListApi for the chosen bank and city and matched back by exact name. Spinner
 * changes from setDefaultLocation are posted through messageHandler and applied in handleMessage.
 */
package net.cyrabex.king.android.register.activity;

import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.adapter.FilterableListAdapter;
import net.cyrabex.king.android.apis.response.BankListApi;
import net.cyrabex.king.android.beans.BankBean;
import net.cyrabex.king.android.beans.BankPointBean;
import net.cyrabex.king.android.beans.CityBean;
import net.cyrabex.king.android.beans.ProvinceBean;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.RegionDataManager;
import net.cyrabex.king.android.util.ToastUtil;

public class BankAccountSettingActivity extends RegActivity implements Handler.Callback {

	/**
	 * Bean lists and their name lists; each name list carries one extra placeholder entry at index
	 * 0, which is why lookups subtract one from spinner positions.
	 */
	private ArrayList<ProvinceBean> provinces;
	private ArrayList<String> provinceNames;
	private ArrayList<CityBean> allCities;
	private ArrayList<String> cityNames;
	private ArrayList<BankBean> banks;
    private ArrayList<String> bankNames;
	/**
	 * Branches from the last query for the current bank and city; refreshNetPointNames mirrors
	 * them by index into netPointNames, and getBankNetIdByName searches them.
	 */
	ArrayList<BankPointBean> bankPoints;
	ArrayList<String> netPointNames;
    /**
     * Cities of the current province only, replaced on each loadCities; allCities keeps the full
     * list used for lookups by name.
     */
    private ArrayList<CityBean> cities;
    /**
     * Receives the BankListApi reply started by queryBankNetPoints.
     */
    private Handler bankQueryHandler = new BankAccountHandler(this);
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> bankAdapter;
    FilterableListAdapter<String> netPointAdapter;

    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner bankSpinner;
    AutoCompleteTextView netPointInput;
    EditText accountNameInput;
    EditText accountNumberInput;
    EditText accountNumberAgainInput;
    /**
     * The field that CardNumberWatcher reads the cursor from and rewrites; both account inputs use
     * that watcher, so this must point at the field being edited when its text changes.
     */
    EditText activeAccountInput;

	Button nextButton;

    /**
     * Created in bindListeners with this activity as its callback, so posted messages are handled
     * in handleMessage on the thread that created it.
     */
    Handler messageHandler;

    String lastSelection = null;

    protected boolean locationResolved = true;
    boolean cityAutoSelectPending = true;
    boolean provinceAutoSelectPending = true;
    /**
     * Starts true so setupViews can run the branch query once when all three saved selections are
     * restored; setDefaultLocation sets it true again.
     */
    boolean bankAutoQueryPending = true;
    /**
     * Set once onCityListReady has started a branch query; while true, later calls to
     * onCityListReady do nothing.
     */
    boolean bankNetRequested;
	private boolean initialized = true;

    /**
     * Linear search of the loaded provinces by id; an id that matches no province gives false.
     */
    final boolean hasProvince(String provinceIdParam) {
        Iterator<ProvinceBean> provinceIterator = provinces.iterator();
        while (provinceIterator.hasNext()) {
            ProvinceBean provinceBean = provinceIterator.next();
            if (provinceBean.getId().equals(provinceIdParam)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.reg_bankaccount_signup);
        super.onCreate(savedInstanceState);
		AnalyticsHelper.onEvent(this, "REGISTER_STEP3");
    }

    // 校验输入项，不通过时提示用户
    final boolean validateInput() {
        // Checks run in this order and stop at the first failure, showing one toast; position 0 in
        // any spinner is the placeholder and counts as no choice.
        if (provinceSpinner.getSelectedItemPosition() == 0) {
            ToastUtil.showShortToast(this, "请选择省");
            return false;
        }
        if (citySpinner.getSelectedItemPosition() == 0) {
            ToastUtil.showShortToast(this, "请选择市");
            return false;
        }
        if (bankSpinner.getSelectedItemPosition() == 0) {
            ToastUtil.showShortToast(this, "请选择银行");
            return false;
        }
        String inputNetPoint = netPointInput.getText().toString();
        if (inputNetPoint == null || inputNetPoint.equals("") || inputNetPoint.trim().equals("")) {
            ToastUtil.showShortToast(this, "请选择开户行网点");
            return false;
        }
        String name = accountNameInput.getText().toString();
        String account = accountNumberInput.getText().toString();
        String accountAgain = accountNumberAgainInput.getText().toString();
        if (name == null || name.equals("") || name.trim().equals("")) {
            ToastUtil.showShortToast(this, "请输入银行账户名称");
            return false;
        }
        if (account == null || account.equals("") || account.trim().equals("")) {
            ToastUtil.showShortToast(this, "请输入银行账号");
            return false;
        }
        // Spaces inserted by CardNumberWatcher are stripped before the length and Luhn checks; for
        // example "6222 0212 34" becomes "6222021234", ten digits, which passes the length check.
        String accountDigits = account.replaceAll(" ", "");
        if (accountDigits.length() < 5) {
            ToastUtil.showShortToast(this, "请输入正确银行账号");
            return false;
        }
        // The two raw texts are compared with their spaces in place, so they match when both
        // fields hold the same digits grouped the same way.
        if (!account.equals(accountAgain)) {
            ToastUtil.showShortToast(this, "两次输入银行账号不一致，请检查");
            return false;
        }
        if (!CommonUtils.isLuhnValid(accountDigits)) {
            ToastUtil.showShortToast(this, "银行卡号校验不正确，请检查");
            return false;
        }
        // The branch text must equal the name of a branch from the last query exactly; text that
        // only resembles a name, or any text before a query has returned, yields an empty id and
        // fails here.
        if (getBankNetIdByName(inputNetPoint).equals("")) {
            ToastUtil.showShortToast(this, "开户行网点选择有误，请录入关键字比如‘朝阳支行’，然后在弹出列表中，选择网点");
            return false;
        }
        return true;
    }

    // 根据输入项是否完整设置下一步按钮的状态
    final void updateNextButtonState() {
        // Mirrors validateInput without toasts or the Luhn check, and marks the next button
        // through its selected state instead of enabling it; these null checks return early for
        // calls that arrive before setupViews has looked up every input.
        if (netPointInput == null || accountNameInput == null
                || accountNumberInput == null || accountNumberAgainInput == null
                || bankSpinner == null || citySpinner == null
                || provinceSpinner == null) {
            nextButton.setSelected(false);
            return;
        }

        String inputNetPoint = netPointInput.getText().toString();
        if (inputNetPoint == null || inputNetPoint.equals("") || inputNetPoint.trim().equals("")) {
            nextButton.setSelected(false);
            return;
        }
        String name = accountNameInput.getText().toString();
        String account = accountNumberInput.getText().toString().trim();
        String accountAgain = accountNumberAgainInput.getText().toString().trim();

        // Each branch below deselects the button for one missing or short value; only when every
        // check passes do the number match and the branch lookup decide.
        if (bankSpinner.getSelectedItemPosition() == 0) {
            nextButton.setSelected(false);
        }else if (provinceSpinner.getSelectedItemPosition() == 0) {
            nextButton.setSelected(false);
        }else if (citySpinner.getSelectedItemPosition() == 0) {
            nextButton.setSelected(false);
        }else if (name == null || name.equals("") || name.trim().equals("")){
            nextButton.setSelected(false);
        }else if (account == null || account.equals("") || account.trim().equals("")){
            nextButton.setSelected(false);
        }else if (account.replaceAll(" ", "").length() < 5){
            nextButton.setSelected(false);
        }else if (accountAgain == null || accountAgain.equals("") || accountAgain.trim().equals("")){
            nextButton.setSelected(false);
        }else if (accountAgain.replaceAll(" ", "").length() < 5){
            nextButton.setSelected(false);
        }else {
            	if (!account.equals(accountAgain)) {
                	nextButton.setSelected(false);
            	} else {
            		// Selected only when both numbers match and the branch text maps to a loaded
            		// branch id.
            		String bankNetId = getBankNetIdByName(inputNetPoint);
                	if (bankNetId.equals("")) {
                		nextButton.setSelected(false);
                	} else {
                		nextButton.setSelected(true);
                	}
            	}
        }
    }

    final void showToast(String message) {
        ToastUtil.showShortToast(this, message);
    }

    // 未保存省市时，根据定位的经纬度选择默认的省市
    final void setDefaultLocation() {
        // Runs only when neither a province nor a city is saved; a stored id of "" or "0" counts
        // as unsaved.
        String savedProvinceId = getPreference("provinceId");
        boolean hasSavedRegion;
        if (savedProvinceId != null && !savedProvinceId.equals("") && !savedProvinceId.equals("0")) {
            hasSavedRegion = true;
        } else {
            String savedCityId = getPreference("cityId");
            hasSavedRegion = savedCityId != null && !savedCityId.equals("") && !savedCityId.equals("0");
        }
        if (hasSavedRegion) {
            return;
        }
        // Coordinates are kept as strings in prefs; either one being empty ends the method with no
        // change.
        String latitudeStr = prefs.getString("latitude", "");
        String longitudeStr = prefs.getString("longitude", "");
        if (latitudeStr.equals("") || longitudeStr.equals("")) {
            return;
        }
        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(longitudeStr);
        // Only the first Address returned for the coordinates is used, and only when its country
        // name is "中国".
        com.amap.mapapi.a.a_2 geocoder = new com.amap.mapapi.a.a_2(this);
        try {
            Logger.logInfo("latlong、lnglong  is: " + latitude + " " + longitude);
            List<Address> addresses = geocoder.a(latitude, longitude);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String countryName = address.getCountryName();
                if (countryName != null && countryName.equals("中国")) {
                    String locality = address.getLocality();
                    // The locality is looked up by exact name in allCities; a null or unmatched
                    // locality yields "" and no selection is posted.
                    String cityCode = getCityCodeByName(locality);
                    boolean located = false;
                    if (!cityCode.equals("")) {
                        // 城市编号的前两位为省id
                        String provinceId = cityCode.substring(0, 2);
                        // For example, a city code "3205" gives province id "32"; the selection
                        // steps run only if that id is among the loaded provinces.
                        if (hasProvince(provinceId)) {
                            locationResolved = true;
                            provinceAutoSelectPending = true;
                            bankAutoQueryPending = true;
                            // Positions are index + 1 because of the placeholder; an index of -1
                            // becomes position 0, the placeholder itself.
                            int provinceIndex = indexOfProvince(provinceId);
                            Message provinceMessage = messageHandler.obtainMessage();
                            provinceMessage.what = 101;
                            Bundle provinceData = new Bundle();
                            provinceData.putChar("type", 'p');
                            provinceData.putInt("pos", provinceIndex + 1);
                            provinceMessage.setData(provinceData);
                            provinceMessage.sendToTarget();
                            // Cities are loaded here directly rather than through the province
                            // message, so indexOfCity already searches the new province's list
                            // when the city position is computed.
                            loadCities(provinceId);
                            int cityIndex = indexOfCity(cityCode);
                            Message cityMessage = messageHandler.obtainMessage();
                            cityMessage.what = 101;
                            Bundle cityData = new Bundle();
                            cityData.putChar("type", 'c');
                            cityData.putInt("pos", cityIndex + 1);
                            cityMessage.setData(cityData);
                            // The city selection is sent 30 ms later so handleMessage applies it
                            // after the province selection posted just before.
                            messageHandler.sendMessageDelayed(cityMessage, 30L);
                            Message textMessage = messageHandler.obtainMessage();
                            textMessage.what = 100;
                            Bundle textData = new Bundle();
                            textData.putString("text", "位置：" + locality);
                            textMessage.setData(textData);
                            textMessage.sendToTarget();
                            located = true;
                        }
                    }
                    // A status message with what 100 is posted whether or not a city was matched,
                    // its text recording the outcome.
                    Message resultMessage = messageHandler.obtainMessage();
                    resultMessage.what = 100;
                    Bundle resultData = new Bundle();
                    if (located) {
                        resultData.putString("text", "set default location success!");
                    } else {
                        resultData.putString("text", "set default location error!");
                    }
                    resultMessage.setData(resultData);
                    resultMessage.sendToTarget();
                } else {
                    Message message = messageHandler.obtainMessage();
                    message.what = 100;
                    Bundle data = new Bundle();
                    data.putString("text", "location " + countryName);
                    message.setData(data);
                    message.sendToTarget();
                }
            }
        } catch (Exception e) {
            // Any exception raised inside the try block is only logged.
            Logger.logException(e);
        }
    }

    /**
     * Groups an account number into blocks of four digits separated by spaces while the user
     * types, then repositions the cursor.
     */
    private final class CardNumberWatcher implements TextWatcher{
        /**
         * Lengths before and after the edit; their difference tells an insertion (zero or more)
         * from a deletion (negative).
         */
        private int previousLength;
        private int currentLength;
        /**
         * Cursor position in activeAccountInput captured before the edit.
         */
        private int selectionStart;
        private int lengthDelta;
        // 是否需要触发赋值
        private boolean ignoreChange = true;
        // 在输入框中字符串以空格结束，比如(130 1045 0456)
        private boolean endsWithSpace;

        private CardNumberWatcher(){}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
            // 获取光标的位置
            selectionStart = BankAccountSettingActivity.this.activeAccountInput.getSelectionStart();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            if (ignoreChange) { // 如果不需要触发赋值，需要立即让其重置
                ignoreChange = false;
                return;
            }

            // ignoreChange is set before the setText below because setText fires afterTextChanged
            // again; that nested call sees the flag, clears it and returns, so the rebuilt text is
            // not processed twice. Because the flag starts true, the first change each watcher
            // sees is also skipped, which leaves the account text restored in setupViews exactly
            // as it was saved.
            if (s != null && !s.equals("")) {
                currentLength = s.length();
                lengthDelta = currentLength - previousLength ;
                // 设置成不需要触发
                ignoreChange = true;
                // 获取传递进来的字符串
                String os = s.toString();
                endsWithSpace = os.endsWith(" ");
                // All spaces are stripped, then re-inserted from the right so earlier offsets stay
                // valid: 19 digits "6222021234567890123" become "6222 0212 3456 7890 123". At most
                // four spaces are inserted, so every digit after the sixteenth stays in one
                // trailing group.
                String orignalStr = os.replaceAll(" ", "");
                if(orignalStr.length() > 16) {
                    orignalStr = orignalStr.substring(0, 16) + " " + orignalStr.substring(16);
                    orignalStr = orignalStr.substring(0, 12) + " " + orignalStr.substring(12);
                    orignalStr = orignalStr.substring(0, 8) + " " + orignalStr.substring(8);
                    orignalStr = orignalStr.substring(0, 4) + " " + orignalStr.substring(4);
                } else if(orignalStr.length() > 12) {
                    orignalStr = orignalStr.substring(0, 12) + " " + orignalStr.substring(12);
                    orignalStr = orignalStr.substring(0, 8) + " " + orignalStr.substring(8);
                    orignalStr = orignalStr.substring(0, 4) + " " + orignalStr.substring(4);
                } else if(orignalStr.length() > 8) {
                    orignalStr = orignalStr.substring(0, 8) + " " + orignalStr.substring(8);
                    orignalStr = orignalStr.substring(0, 4) + " " + orignalStr.substring(4);
                } else if(orignalStr.length() > 4) {
                    orignalStr = orignalStr.substring(0, 4) + " " + orignalStr.substring(4);
                }

                // 设置新的字符串
                BankAccountSettingActivity.this.activeAccountInput.setText(orignalStr);

                // 如果不是删除事件
                if(lengthDelta >= 0) {
                    // On insertion, a rebuilt text longer than the typed text means a space was
                    // added, so the cursor moves one past its old position; otherwise it stays
                    // put.
                    if (orignalStr.length() > os.length()) {
                        BankAccountSettingActivity.this.activeAccountInput.setSelection(selectionStart + 1);
                    } else {
                        BankAccountSettingActivity.this.activeAccountInput.setSelection(selectionStart);
                    }
                } else {
                    // On deletion, text that ended in a space moves the cursor back one, never
                    // below 0; otherwise the old cursor is clamped to the length of the text as
                    // typed, before reformatting.
                    int effectIndex = selectionStart;
                    if(endsWithSpace) {
                        // 如果以空格结尾则光标前移一位
                        effectIndex--;
                        effectIndex = effectIndex < 0 ? 0 : effectIndex;
                        BankAccountSettingActivity.this.activeAccountInput.setSelection(effectIndex);
                    } else {
                        if(effectIndex > 0) {
                            effectIndex = effectIndex > os.length() ? os.length() : effectIndex;
                        } else {
                            effectIndex = 0;
                        }
                        BankAccountSettingActivity.this.activeAccountInput.setSelection(effectIndex);
                    }
                }

                // Every processed edit re-evaluates the next button.
                BankAccountSettingActivity.this.updateNextButtonState();
            }
        }
    }

	/**
	 * Needs provinceNames, cityNames, bankNames and netPointNames already filled by bindListeners,
	 * since the adapters wrap those lists and later in-place changes appear after
	 * notifyDataSetChanged.
	 */
	@Override
	protected void setupViews() {

		findViewById(R.id.btn_wait).setOnClickListener(new OpenIdentificationListener(this));

		Button backButton = (Button) this.findViewById(R.id.btn_reg_back);
		backButton.setOnClickListener(new BankAccountFinishClickListener(this));
		backButton.setText(this.getString(R.string.reg_title_bank));


		((TextView) this.findViewById(R.id.reg_title_tv_2))
		.setText(getString(R.string.reg_title_bank2));

		provinceSpinner = (Spinner) this.findViewById(R.id.sp_province);
		citySpinner = (Spinner) this.findViewById(R.id.sp_city);
		bankSpinner = (Spinner) this.findViewById(R.id.sp_bank_collection_name);
		netPointInput = (AutoCompleteTextView) this.findViewById(R.id.sp_bank_collection_netpoint);
		nextButton = (Button) this.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new BankAccountIdentifyClickListener(this));

		provinceAdapter = new ArrayAdapter<String>(this, R.layout.reg_my_spinner_item1, provinceNames);
		
		cityAdapter = new ArrayAdapter<String>(this, R.layout.reg_my_spinner_item1, cityNames);
		bankAdapter = new ArrayAdapter<String>(this, R.layout.reg_my_spinner_item1, bankNames);
		netPointAdapter = new FilterableListAdapter<String>(this, netPointNames);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		bankSpinner.setAdapter(bankAdapter);

		netPointInput.setAdapter(netPointAdapter);
		netPointInput.setThreshold(1);

		provinceSpinner
				.setOnItemSelectedListener(new BankNameItemSelectedListener(
						this));

        // Saved selections are restored by id; the indexOf lookups return -1 for an unknown or
        // empty id, so the spinner lands on the placeholder at position 0.
        String provinceId = getPreference("provinceId");

        int indexOfProvince = indexOfProvince(provinceId);
		provinceSpinner.setSelection(indexOfProvince + 1);

		citySpinner
				.setOnItemSelectedListener(new BankBranchItemSelectedListener(
						this));

        // 省id为空时取当前选中的省
        if (provinceId.equals("")) {
            int selectProvincePosition = provinceSpinner.getSelectedItemPosition();
            if (selectProvincePosition != 0) {
                ProvinceBean province = provinces.get(selectProvincePosition);
                provinceId = province.getId();
            }
        }
        // The city list must be loaded before indexOfCity, which searches cities.
        loadCities(provinceId);
        String cityId = getPreference("cityId");
        int indexOfCity = indexOfCity(cityId);
		citySpinner.setSelection(indexOfCity + 1);
		cityAdapter.notifyDataSetChanged();

        String bankId = getPreference("bankId");
        int indexOfBank = indexOfBank(bankId);
		bankSpinner.setSelection(indexOfBank + 1);
		bankSpinner.setOnItemSelectedListener(new BankCityItemSelectedListener(this));

        // The branch text is restored before BankBranchTextWatcher is attached at the end of this
        // method, so restoring it does not reach that watcher.
        String bankpointName = getPreference("bankname");
        if (!bankpointName.equals("")){
            netPointInput.setText(bankpointName);
        }

        netPointInput.setOnItemClickListener(new BankItemClickListener(this));
		accountNameInput = (EditText) this.findViewById(R.id.et_account_name);
        String accountNameStr = getPreference("bankuser");
        if (!accountNameStr.equals("")){
            accountNameInput.setText(accountNameStr);
        }
        accountNameInput.addTextChangedListener( new BankInputTextWatcher(this));
		accountNumberInput = (EditText) this.findViewById(R.id.et_account_number);
        accountNumberInput.setOnFocusChangeListener(new BankAccountFocusChangeListener(this));
        accountNumberInput.addTextChangedListener(new CardNumberWatcher());
        accountNumberInput.setLongClickable(false);

        // 账号信息如果存在
        String accountNumber = getPreference("bankaccount");
        // activeAccountInput is pointed at each account field just before its setText, so the
        // watcher's cursor handling reads and writes the field being filled.
        activeAccountInput = accountNumberInput;
        if (!accountNumber.equals("")){
            accountNumberInput.setText(accountNumber);
        }

		accountNumberAgainInput = (EditText) this.findViewById(R.id.et_bank_account_number_again);
        accountNumberAgainInput.setOnFocusChangeListener(new BankAccountFocusListener(this));
        accountNumberAgainInput.addTextChangedListener( new CardNumberWatcher());
        accountNumberAgainInput.setLongClickable(false);
        String accountNumberAgain = getPreference("bankaccountAgain");
        activeAccountInput = accountNumberAgainInput;
        if (!accountNumberAgain.equals("")){
            accountNumberAgainInput.setText(accountNumberAgain);
        }


        // When all three spinners hold a real choice after restoring, the branch list is queried
        // once; clearing bankAutoQueryPending keeps later passes from repeating it.
        boolean allBankSpinnerSelected = (provinceSpinner.getSelectedItemPosition()==0 ? false: (citySpinner.getSelectedItemPosition()==0 ? false: (bankSpinner.getSelectedItemPosition()==0 ? false: true)));
        if (allBankSpinnerSelected) {
            if (bankAutoQueryPending) {
                bankAutoQueryPending = false;
                queryBankNetPoints();
            }
        }

        netPointInput.addTextChangedListener( new BankBranchTextWatcher(this));
        // The background refresh task is submitted last, after every view and listener has been
        // set up.
        AsyncExecutor.submit2(new BankAccountRefreshTask(this));
		
	}
	
	/**
	 * Queries branches only if all three spinners hold a real choice. Every call made while
	 * bankNetRequested was still false clears the branch suggestions and text, including the call
	 * that starts the query.
	 */
	protected final void onCityListReady() {
		if (!bankNetRequested) {
			boolean allSpinnerSelect = true;
			if(provinceSpinner.getSelectedItemPosition()==0 || citySpinner.getSelectedItemPosition()==0 || bankSpinner.getSelectedItemPosition()==0){
				allSpinnerSelect = false;
			}
			
			if (allSpinnerSelect) {
				bankNetRequested = true;
				queryBankNetPoints();
			}
            netPointAdapter.clearAllItems();
			netPointInput.setText("");
		}
	}

	/**
	 * Empties the city names in place, leaving out even the placeholder, and refreshes the
	 * spinner.
	 */
	protected final void clearCities() {
		cityNames.clear();
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds netPointNames in place from bankPoints in the same order, so index i names
	 * bankPoints.get(i); it does not notify netPointAdapter.
	 */
	protected final void refreshNetPointNames() {
		netPointNames.clear();
		for (int i = 0; i < bankPoints.size(); i++) {
			BankPointBean point = bankPoints.get(i);
			netPointNames.add(point.getPointName());
		}
	}

	/**
	 * The view passed in must be a TextView for the cast to succeed.
	 */
	protected final void setGreyTextColor(View spinner) {
		((TextView) spinner).setTextColor(getResources().getColor(
				R.color.cyrabex_greyer));
	}

	/**
	 * Position 0 leaves only the placeholder in the city list; any other position loads the cities
	 * of provinces.get(position - 1), so position 3 loads the third province's cities.
	 */
	protected final void onProvinceSelected(int position) {
        if(position == 0) {
            cityNames.clear();
            citySpinner.setSelection(0);
            cityNames.add(0, "请选择");
            cityAdapter.notifyDataSetChanged();
        }else{
            ProvinceBean provinceV = provinces.get(position - 1);
            loadCities(provinceV.getId());
            cityAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * Loads the shared region data and builds each name list with its placeholder; these exact
	 * list objects later back the adapters, so the code changes them in place instead of replacing
	 * them.
	 */
	@Override
	protected final void bindListeners() {
        RegionDataManager.getInstance().loadRegions(this);
        provinces = RegionDataManager.getInstance().getProvinces();
        provinceNames = RegionDataManager.getInstance().toProvinceNames(provinces);
        provinceNames.add(0, "请选择");

        allCities = RegionDataManager.getInstance().getCityList();
        cityNames = new ArrayList<String>();

        banks = RegionDataManager.getInstance().getBanks();
        bankNames = RegionDataManager.getInstance().toBankNames(banks);
        bankNames.add(0, "请选择");
        bankPoints = new ArrayList<BankPointBean>();
        netPointNames = new ArrayList<String>();
		messageHandler = new Handler(this);

	}

	/**
	 * Replaces cities with the given province's cities but refills cityNames in place, keeping the
	 * adapter's backing list; the placeholder is inserted last at index 0, so position p maps to
	 * cities.get(p - 1).
	 */
	final void loadCities(String provinceId) {
		cities = RegionDataManager.getInstance().filterCities(allCities, provinceId);
        cityNames.clear();
        ArrayList<String> citiesCache = RegionDataManager.getInstance().toCityNames(cities);
		cityNames.addAll(citiesCache);
        cityNames.add(0, "请选择");
		Logger.logInfo("cityList is : " + cityNames.toString());
	}

    /**
     * Searches every city, not just the current province, and returns the code of the first exact
     * name match, or "" when nothing matches, including when the name is null.
     */
    final String getCityCodeByName(String cityName) {
        Iterator<CityBean> cityIterator = allCities.iterator();
        while (cityIterator.hasNext()) {
            CityBean cityBean = cityIterator.next();
            if (cityBean.getcName().equals(cityName)) {
                return cityBean.getcNo();
            }
        }
        return "";
    }

    /**
     * Exact-name lookup in the branches from the last query; returns the first match's id, or ""
     * when the name is unknown or no branches are loaded.
     */
    final String getBankNetIdByName(String name) {
        for (int i = 0; i < bankPoints.size(); ++i) {
            final BankPointBean point = bankPoints.get(i);
            if (point.getPointName().equals(name)) {
                return point.getBankNetId();
            }
        }
        return "";
    }

    /**
     * Returns the list index or -1; callers add one to turn it into a spinner position.
     */
    final int indexOfProvince(String provinceIdParam) {
    	for (int i=0; i<provinces.size(); i++) {
    		if (provinces.get(i).getId().equals(provinceIdParam)) {
    			return i;
    		}
    	}
    	return -1;
    }

    /**
     * Searches only the current province's cities, so loadCities must run first.
     */
    final int indexOfCity(String cityIdParam) {
        for (int i=0; i<cities.size(); i++) {
            if (cities.get(i).getcNo().equals(cityIdParam)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on the bank number that releaseResources stores under bankId.
     */
    private int indexOfBank(String bankIdParam) {
        for (int i=0; i<banks.size(); i++) {
            if (banks.get(i).getBnum().equals(bankIdParam)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs a real bank and city selected, since position 0 would give index -1. Clears old
     * suggestions, shows a progress dialog and sends the bank number and city code to BankListApi,
     * whose reply goes to bankQueryHandler.
     */
    private void queryBankNetPoints() {
        netPointAdapter.clearAllItems();
        CommonUtils.showProgressDialog(this, this.getResources().getString(R.string.getDataFromServer));
        Bundle dataBundle = new Bundle();

        int bankIndex = bankSpinner.getSelectedItemPosition();
        BankBean bank = banks.get(bankIndex - 1);

        int cityIndex = citySpinner.getSelectedItemPosition();
        CityBean city = cities.get(cityIndex - 1);

        dataBundle.putString("bankid", bank.getBnum());
        dataBundle.putString("cityid", city.getcNo());

        BankListApi bankListRequest = new BankListApi();
        bankListRequest.execute(dataBundle, bankQueryHandler);
    }

	/**
	 * Writes the form to prefs in one commit; a spinner left on its placeholder stores "" for both
	 * its name and its id. The branch code is looked up from the typed text, so unmatched text
	 * saves an empty brchbank_code. The account name is stored under both bankuser and name.
	 */
	@Override
	protected final void releaseResources() {

		SharedPreferences.Editor editor = prefs.edit();
		int provincePosition = provinceSpinner.getSelectedItemPosition();
		int cityPosition = citySpinner.getSelectedItemPosition();
        int bankPosition = bankSpinner.getSelectedItemPosition();

		String provinceStr = (provincePosition == 0 ? "" : provinceNames.get(provincePosition));
		String cityStr = (cityPosition == 0 ? "" : cityNames.get(cityPosition));
        String netPointStr = netPointInput.getText().toString();
        String bankNetId = getBankNetIdByName(netPointStr);

		//在这里需要将省市对应的id存进去
		//获得省id
		String provinceIdStr = "";
		if(provincePosition > 0){
			ProvinceBean p = provinces.get(provincePosition - 1);
			if(p!=null){
				provinceIdStr = p.getId();
			}
		}
		String cityIdStr = "";
		if(cityPosition > 0){
 			CityBean c = cities.get(cityPosition - 1);
			if(c!=null){
				cityIdStr = c.getcNo();
			}
		}
		String bankIdStr = "";
		if(bankPosition > 0){
			BankBean bank = banks.get(bankPosition - 1);
			if(bank!=null){
				bankIdStr = bank.getBnum();
			}
		}
		String accountNameStr = accountNameInput.getText().toString();
        String accountNumberAgainStr = accountNumberAgainInput.getText().toString();

		String accountNumberStr = accountNumberInput.getText().toString();
		// 保存一下城市id
        editor.putString("city", cityStr);
        editor.putString("cityId", cityIdStr);
        editor.putString("province", provinceStr);
        editor.putString("provinceId", provinceIdStr);
        editor.putString("brchbank_code", bankNetId);
        editor.putString("bankname", netPointStr);
        editor.putString("bankuser", accountNameStr); 
        editor.putString("bankaccount", accountNumberStr);

        editor.putString("bankaccountAgain", accountNumberAgainStr);
        editor.putString("bankId", bankIdStr);
        editor.putString("name", accountNameStr);
        editor.commit();
	}
	
	/**
	 * For what 1, a city list with exactly one real city (two entries counting the placeholder)
	 * gets that city selected, then onCityListReady runs. For what 101, the posted position is
	 * applied to the province or city spinner chosen by the 'p' or 'c' type. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case 1:
            if (cityNames != null && cityNames.size()==2) {
            	citySpinner.setSelection(1);
            }
            onCityListReady();
            TextView spinner = (TextView) citySpinner.getSelectedView();
            setGreyTextColor(spinner);
			break;
        case 101:
            Bundle b = msg.getData();
            char type = b.getChar("type");
            int pos = b.getInt("pos");
            if (type == 'p'){
            	provinceSpinner.setSelection(pos);
            	provinceAdapter.notifyDataSetChanged();
            }else if(type == 'c'){
            	citySpinner.setSelection(pos);
            	cityAdapter.notifyDataSetChanged();
            }
			break;
        default:
            break;
		}
        return false;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RegionDataManager.getInstance().clear();
	}
	
}

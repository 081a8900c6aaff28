/*
 * Loads the province, city and bank lists from the JSON asset into one shared instance and turns
 * bean lists into name lists for pickers. Until loadRegions runs, and after clear, the getters
 * return empty lists. The getters and loadRegions are synchronized on the instance. Each getter
 * hands out the live list, which callers share until the next load or clear swaps in new ones. The
 * two parse methods work on JSON text they are given and never touch the loaded lists.
 */
package net.cyrabex.king.android.util;

import android.content.Context;

import java.util.ArrayList;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.BankBean;
import net.cyrabex.king.android.beans.CityBean;
import net.cyrabex.king.android.beans.ManageTypeBean;
import net.cyrabex.king.android.beans.MccBean;
import net.cyrabex.king.android.beans.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册用的省、市、银行数据（assets/region.json）以及经营类型、类目列表的解析。
 * 城市编号的前两位为省id。
 */
public final class RegionDataManager {

	private static final RegionDataManager instance = new RegionDataManager();

	private ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();
	private ArrayList<BankBean> banks = new ArrayList<BankBean>();

	public static RegionDataManager getInstance() {
		return instance;
	}

	/**
	 * Only loads the data; nothing is registered, and each call reads and parses the asset again.
	 */
	public void registerListener(Context paramContext) {
		loadRegions(paramContext);
	}

	/** 读取地区和银行数据，读取失败时列表为空 */
	public synchronized void loadRegions(Context paramContext) {
		// Parsing into new lists leaves any list a caller already holds unchanged.
		ArrayList<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
		ArrayList<CityBean> cityList = new ArrayList<CityBean>();
		ArrayList<BankBean> bankList = new ArrayList<BankBean>();
		try {
			// A missing asset, bad JSON or a row without one of its keys jumps to the catch; rows
			// parsed before that stay in their lists and the later sections stay empty.
			JSONObject root = new JSONObject(BaseApplication.instance.readAssetText("region.json"));
			JSONArray array = root.getJSONArray("provinces");
			for (int i = 0; i < array.length(); i++) {
				ProvinceBean province = new ProvinceBean();
				// A province id is the prefix that filterCities matches against city numbers.
				province.setId(array.getJSONObject(i).getString("id"));
				province.setpName(array.getJSONObject(i).getString("name"));
				provinceList.add(province);
			}
			array = root.getJSONArray("cities");
			for (int i = 0; i < array.length(); i++) {
				CityBean city = new CityBean();
				city.setcNo(array.getJSONObject(i).getString("no"));
				city.setcName(array.getJSONObject(i).getString("name"));
				cityList.add(city);
			}
			array = root.getJSONArray("banks");
			for (int i = 0; i < array.length(); i++) {
				BankBean bank = new BankBean();
				bank.setBnum(array.getJSONObject(i).getString("no"));
				bank.setbName(array.getJSONObject(i).getString("name"));
				bankList.add(bank);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		// Assigned even after a failure, so every load replaces all three previous lists.
		provinces = provinceList;
		cities = cityList;
		banks = bankList;
	}

	/**
	 * Returns the live list, not a copy; a change by one caller is seen by all others until the
	 * next load or clear.
	 */
	public synchronized ArrayList<ProvinceBean> getProvinces() {
		return provinces;
	}

	public synchronized ArrayList<CityBean> getCityList() {
		return cities;
	}

	public synchronized ArrayList<BankBean> getBanks() {
		return banks;
	}

	/** 新列表，不影响已取走的列表 */
	public synchronized void clear() {
		provinces = new ArrayList<ProvinceBean>();
		cities = new ArrayList<CityBean>();
		banks = new ArrayList<BankBean>();
	}

	/** 编号以省id开头的城市；省id为空时没有城市 */
	public ArrayList<CityBean> filterCities(ArrayList<CityBean> paramCities, String paramProvinceId) {
		// Always a new list; for province 11, cities 1101 and 1102 are kept and 1201 is not.
		ArrayList<CityBean> result = new ArrayList<CityBean>();
		if (paramProvinceId != null && paramProvinceId.length() > 0) {
			for (CityBean city : paramCities) {
				// A plain prefix test, so a one-digit id such as 1 would also take cities numbered
				// 11xx and 12xx.
				if (city.getcNo().startsWith(paramProvinceId)) {
					result.add(city);
				}
			}
		}
		return result;
	}

	/**
	 * Names keep the order of the beans, so position i in a picker maps back to bean i.
	 */
	public ArrayList<String> toProvinceNames(ArrayList<ProvinceBean> paramProvinces) {
		ArrayList<String> names = new ArrayList<String>();
		for (ProvinceBean province : paramProvinces) {
			names.add(province.getpName());
		}
		return names;
	}

	public ArrayList<String> toCityNames(ArrayList<CityBean> paramCities) {
		ArrayList<String> names = new ArrayList<String>();
		for (CityBean city : paramCities) {
			names.add(city.getcName());
		}
		return names;
	}

	public ArrayList<String> toBankNames(ArrayList<BankBean> paramBanks) {
		ArrayList<String> names = new ArrayList<String>();
		for (BankBean bank : paramBanks) {
			names.add(bank.getbName());
		}
		return names;
	}

	public ArrayList<String> manageTypeNames(ArrayList<ManageTypeBean> paramTypes) {
		ArrayList<String> names = new ArrayList<String>();
		for (ManageTypeBean type : paramTypes) {
			names.add(type.getmName());
		}
		return names;
	}

	public ArrayList<String> mccNames(ArrayList<MccBean> paramMccs) {
		ArrayList<String> names = new ArrayList<String>();
		for (MccBean mcc : paramMccs) {
			names.add(mcc.getName());
		}
		return names;
	}

	/** MccaListParser存下的数组（mcca_no, mcca_name），无法解析时为空列表 */
	public ArrayList<ManageTypeBean> parseManageTypes(String paramJson) {
		// A row missing mcca_no or mcca_name stops parsing, and the rows read so far are returned.
		ArrayList<ManageTypeBean> types = new ArrayList<ManageTypeBean>();
		try {
			JSONArray array = new JSONArray(paramJson);
			for (int i = 0; i < array.length(); i++) {
				ManageTypeBean type = new ManageTypeBean();
				type.setmId(array.getJSONObject(i).getString("mcca_no"));
				type.setmName(array.getJSONObject(i).getString("mcca_name"));
				types.add(type);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return types;
	}

	/** MccListParser存下的数组（mcc_no, mcc_name），无法解析时为空列表 */
	public static ArrayList<MccBean> parseMccList(String paramJson) {
		// Same rule as parseManageTypes: a bad row ends parsing and earlier rows are kept.
		ArrayList<MccBean> mccs = new ArrayList<MccBean>();
		try {
			JSONArray array = new JSONArray(paramJson);
			for (int i = 0; i < array.length(); i++) {
				MccBean mcc = new MccBean();
				mcc.setNo(array.getJSONObject(i).getString("mcc_no"));
				mcc.setName(array.getJSONObject(i).getString("mcc_name"));
				mccs.add(mcc);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return mccs;
	}
}

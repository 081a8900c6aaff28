package net.cyrabex.king.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Build;

import net.cyrabex.king.android.util.DeviceInfo2;

/**
 * 偏好设置的封装，用于SharedPreferences的读取和写入
 * 
 * 使用示例：
 * preferences = new AppPreferences(getApplicationContext());
 * preferences.putValue("key", "value");
 * preferences.getValue("key", "defaultValue");
 * 
 */
public final class AppPreferences {
    
    public SharedPreferences preferences = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context实例
	 */
	public AppPreferences(Context context) {
		// All values live in the private preferences file "Data".
		preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		// Device facts are stored once. hasSaved is committed last, so if the process dies before
		// that point they are written again on the next construction.
		if (!preferences.getBoolean("hasSaved", false)) {
			putValue("deviceID", DeviceInfo2.getDeviceId2(context));
			putValue("model", Build.MODEL);
			putValue("OSVersion", Build.VERSION.RELEASE);

			// If package info cannot be read, only appVersion is skipped; getAppVersion then falls
			// back to "1.0".
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				putValue("appVersion", packageInfo.versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Editor editor = preferences.edit();
			editor.putBoolean("hasSaved", true);
			editor.commit();
		}
	}

	/**
	 * 获取用户账号
	 * 
	 * @return 用户账号
	 */
	public String getUserAccount() {
		// Defaults differ between getters: ids and versions fall back to "0", free text to "", so
		// callers must compare against the matching default.
		return getValue("userAccount", "0");
	}
	
	/**
	 * 获取该账号下密码，针对用户登录和账户管理
	 * @return
	 */
	public String getPwd() {
		return getValue("pwd", "");
	}

	/**
	 * 获取用户ID
	 * 
	 * @return 用户ID
	 */
	public String getUserId() {
		return getValue("userID", "");
	}

	/** 获取用户所在组id */
	public String getGroupId() {
	    return getValue("groupid", "");
	}

	/**
	 * 获取应用ID
	 * 
	 * @return 应用ID
	 */
	public String getAppId() {
		return getValue("appID", "0");
	}

	/**
	 * 获取设备ID
	 * 
	 * @return 设备ID
	 */
	public String getDeviceId() {
		return getValue("deviceID", "0");
	}
	
	/**
	 * 获取系统版本
	 * 
	 * @return 系统版本
	 */
	public String getOsVersion() {
		return getValue("OSVersion", "0");
	}

	/**
	 * 获取应用版本
	 * 
	 * @return 应用版本
	 */
	public String getAppVersion() {
		return getValue("appVersion", "1.0");
	}
	
	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public String getModel() {
		return getValue("model", "0");
	}

	/**
	 * 获取pid
	 * 
	 * @return
	 */
	public String getPid() {
		return getValue("pid", "0");
	}

	/**
	 * 获取tid
	 * 
	 * @return
	 */
	public String getTid() {
		return getValue("tid", "0");
	}

	/**
	 * 获取上次通知标识
	 * 
	 * @return 通知标识
	 */
	public String getLatestNotifyDate() {
		return getValue("latest_notify_date", "");
	}

	/**
	 * 获取定位信息
	 * 
	 * @return 定位信息
	 */
	public String getLocation() {
		return getValue("location", "");
	}

	/**
	 * 获取测试日志开关
	 * 
	 * @return 测试日志开关,缺省为"false"
	 */
	public String getTestLog() {
		return getValue("testlog", "false");
	}

	/**
	 * 放置配置信息
	 * 
	 * @param key
	 *            键名
	 * @param value
	 *            键值
	 */
	public void putValue(String key, String value) {
		// Each put commits synchronously, so the call blocks until the value is written.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * 获取配置信息的值
	 * 
	 * @param name
	 *            设置名
	 * @param defaultVal
	 *            缺省值
	 * @return 设置值
	 */
	public String getValue(String name, String defaultVal) {
		return preferences.getString(name, defaultVal);
	}

	/**
	 * 是否展示启动页
	 * 
	 * @return 是否展示启动页
	 */
	public boolean isShowLaunchPage() {
		return preferences.getBoolean("showLaunchPage", true);
	}

	/**
	 * 获取在行为日志中使用的设备名称
	 * 
	 * @return 设备名称
	 */
	public String getDeviceName() {
		return getValue("devicename", "");
	}

	/**
	 * 获取在行为日志中使用的上次交易信息
	 * 
	 * @return 上次交易信息
	 */
	public String getCurrentTradeInfo() {
		return getValue("current_tradeinfo", "");
	}

	/**
	 * 获取服务提醒周期
	 * 
	 * @return 服务提醒周期
	 */
	public String getRemindDay() {
		return getValue("remind_day", "");
	}

	/***
	 * 是否开启了生日提醒
	 * 
	 * @param gid
	 *            商户号
	 * @return
	 */
	public boolean isReminderBirthday(String gid) {
		// The key is gid followed by "_isReminderBirthday", e.g. "1001_isReminderBirthday"; the
		// reminder counts as on until it is stored.
		return preferences.getBoolean(gid + "_isReminderBirthday", true);
	}

	/**
	 * 获取生命周期计数
	 * 
	 * @return
	 */
	public int getLifeCycleCount() {
		return preferences.getInt("lifeCycleCount", 0);
	}

	/**
	 * 获取secretKey的版本号
	 * 
	 * @param gid
	 * @return
	 */
	public String getKeyVersion(String gid) {
		// There is no separator between gid and suffix: gid "1001" reads key "1001key_version".
		// saveKeyVersion must build the same key.
		return getValue(gid + "key_version", "0");
	}

	/**
	 * 保存secretKey的版本号
	 * 
	 * @param gid
	 *            商户号
	 */
	public void saveKeyVersion(String gid, String versionCode) {
		putValue(gid + "key_version", versionCode);
	}

	/**
	 * 记录生命周期计数
	 */
	public void setLifeCycleCount(int lifeCycleCount) {
		preferences.edit().putInt("lifeCycleCount", lifeCycleCount).commit();
	}

	/**
	 * 获取蓝牙设备 mac 地址
	 * 
	 * @return
	 */
	public String getBlueDeviceMac() {
		return preferences.getString("blueDeviceMac", "");
	}

	/**
	 * 保存蓝牙设备 mac 地址
	 */
	public void setBlueDeviceMac(String mac) {
		preferences.edit().putString("blueDeviceMac", mac).commit();
	}

	/**
	 * 设置适配刷卡头为默认模式2
	 * 
	 * -1表示没有适配， 0,1表示网关升级后的两种模式 ,2表示默认网关升级前的模式
	 */
	public void setReaderModeDefault() {
		// Mode 2 is stored explicitly; getReaderMode returns -1 only while nothing has been
		// stored.
		preferences.edit().putInt("readerMode", 2).commit();
	}

	/**
	 * 获取适配的刷卡头的输入模式
	 * 
	 * @return readMode -1表示没有适配， 0,1表示网关升级后的两种模式 ,2表示默认网关升级前的模式
	 */
	public int getReaderMode() {
		return preferences.getInt("readerMode", -1);
	}

	/**
	 * 该变量主要是记录是否可以提示开通sdk刷卡服务
	 * 
	 * @param openNotificationFirst
	 *            "Y"提示用户开通Sdk服务,"N"表示不提示用户开通sdk服务
	 */
	public void setOpenNotificationFirst(String openNotificationFirst) {
		preferences.edit().putString("openNotificationFirst", openNotificationFirst).commit();
	}

	/**
	 * 获取showActivePage标识
	 * 
	 * @return 缺省为"-1"
	 */
	public String getShowActivePage() {
		// "-1" is returned until setShowActivePage stores a value.
		return preferences.getString("showActivePage", "-1");
	}

	public void setShowActivePage(String showActivePage) {
		preferences.edit().putString("showActivePage", showActivePage).commit();
	}

	/**
	 * 交易流水页面展示的蒙层
	 * 
	 * @return
	 */
	public boolean isTradeListTip() {
		return preferences.getBoolean("tradelistMengceng", false);
	}

	/**
	 * 获取交易结算展示的蒙层
	 * 
	 * @return
	 */
	public boolean isSettlementTip() {
		return preferences.getBoolean("qingsuanMengceng", false);
	}

	/**
	 * 是否点击会员按钮后退主界面时提示第一次点击会员按钮
	 * 
	 * @return
	 */
	public boolean isClickMember() {
		return preferences.getBoolean("click_member", false);
	}

	/**
	 * 设置路演开关机页面地址, 主要是要设置路演的开关机页面
	 * 
	 * @param url
	 *            开关机地址
	 */
	public void setSplashImageUrl(String url) {
		preferences.edit().putString("SplashImageUrl", url).commit();
	}

	/**
	 * 获取开关机页面地址,
	 * 
	 * @return String 返回开关机图片的地址
	 */
	public String getSplashImageUrl() {
		return preferences.getString("SplashImageUrl", "");
	}

	/**
	 * 保存开关机图片的Title
	 * 
	 * @param title
	 *            开关机图片的Title
	 */
	public void setSplashTitle(String title) {
		preferences.edit().putString("SplashTitle", title).commit();
	}

	/**
	 * 保存开关机的图片的秒数
	 * 
	 * @param second
	 *            开关机的秒数
	 */
	public void setSplashTime(int second) {
		preferences.edit().putInt("SplashTime", second).commit();
	}

	/**
	 * 保存开关机的图片地址
	 * 
	 * @param url
	 *            开关机的图片地址
	 */
	public void setSplashImage(String url) {
		preferences.edit().putString("SplashImage", url).commit();
	}

	/**
	 * 保存开关机的图片本地路径
	 * 
	 * @param path
	 */
	public void setSplashPath(String path) {
		preferences.edit().putString("SplashPath", path).commit();
	}

	/**
	 * 获取开关机图片的本地路径
	 * 
	 * @return
	 */
	public String getSplashPath() {
		return preferences.getString("SplashPath", "");
	}

	/**
	 * 设置开关机的图片的宽
	 * 
	 * @param width
	 */
	public void setSplashWidth(String width) {
		// Width and height are stored as strings, unlike SplashTime, which is an int.
		preferences.edit().putString("SplashWidth", width).commit();
	}

	/**
	 * 设置开关机图片的高
	 * 
	 * @param height
	 */
	public void setSplashHeight(String height) {
		preferences.edit().putString("SplashHeight", height).commit();
	}

	/**
	 * @param cache 首页Banner数据的Json数据格式
	 */
	public void setBannerListCache(String cache) {
		preferences.edit().putString("BannerListCache", cache).commit();
	}

	/**
	 * 删除该用户保存的登录会话（密码和 token），下次启动要重新登录
	 */
	public void removeSession(String userId) {
		if (userId != null && userId.equals(getUserId())) {
			putValue("pwd", "");
			putValue("qf_token", "");
		}
	}
}

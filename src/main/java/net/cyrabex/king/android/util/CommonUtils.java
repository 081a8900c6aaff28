/*
 * Static helpers shared across the app: formatting of dates, amounts and digit strings, hex and
 * byte conversions, parsing JSON arrays into bean lists, card, ID and phone checks, and small
 * Android helpers for dialogs, network state, screen size and SharedPreferences. Several time
 * helpers subtract BaseApplication.instance.lastLoginTime, read as seconds, from the device clock,
 * so they all share one offset and need BaseApplication.instance to exist before they are called.
 * The two progress-dialog methods store their dialog in the public static progressDialog field,
 * which a caller can later pass to dismissDialog. isRapidRepeat keeps the time of the last
 * accepted click in a static field, so all callers share one debounce window.
 */
package net.cyrabex.king.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.BannerHead;
import net.cyrabex.king.android.beans.GridInfo;
import net.cyrabex.king.android.beans.MerchantConfig;
import net.cyrabex.king.android.beans.PaymentMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {

	/**
	 * Last dialog created by showProgressDialog or showLoadingDialog; each call replaces the
	 * reference without closing the previous dialog.
	 */
	public static ProgressDialog progressDialog;

	public static String unknownText1 = "unKnow";

	public static String unknownText2 = "unKnow";

	public static String unknownText3 = "unKnow";

	public static String closeTag = "CLOSE";

	/**
	 * Time in milliseconds of the last click isRapidRepeat accepted; it starts at 0, so the first
	 * call is never treated as a repeat.
	 */
	private static long lastClickTime;

	/**
	 * 展开以 0 加个数表示的连续 0 序列，首字节须为 0xAA
	 */
	public static int expandZeroRuns(byte[] srcData, byte[] dstData, int depth) {
		int cmIndex = 0;
		// -86 is 0xAA as a signed Java byte; any other first byte returns 0 and leaves dstData
		// untouched.
		if (srcData[0] != -86) {
			return cmIndex;
		}
		// Scanning starts after the marker byte and stops at depth, so depth counts source bytes
		// including the marker; the return value is the number of bytes written to dstData.
		int i = 1;

		while (i < depth) {
			int value = bytesToInt(new byte[] { srcData[i] });

			if (value != 0) {
				dstData[cmIndex] = (byte) value;
				i++;
				cmIndex++;
			} else {
				// A zero byte is followed by a count byte read as unsigned 0..255, and both are
				// consumed. Example: AA 05 00 03 07 with depth 5 writes 05 00 00 00 07 and returns
				// 5. A zero at index depth-1 still reads srcData[depth], so the source must hold
				// that byte.
				int zeroNum = bytesToInt(new byte[] { srcData[(i + 1)] });

				int k = 0;
				while (k < zeroNum) {
					dstData[cmIndex] = 0;

					cmIndex++;
					k++;
				}
				i += 2;
			}
		}

		return cmIndex;
	}

	public static String formatZeroPadded(int iSource, int iArrayLen)

	{

		// Pads with leading zeros to iArrayLen characters; (42, 6) gives 000042, longer values are
		// not cut, and (-42, 6) gives -00042 because the sign counts toward the width.
		return String.format("%0" + iArrayLen + "d", iSource);

	}

	public static String formatDate(int year, int month, int day) {
		// Month and day are padded to two digits (3 becomes 03) while the year is appended as
		// given, and the month is used exactly as passed.
		StringBuffer date = new StringBuffer(10);
		date.append(year)
				.append("-")
				.append(month < 10 ? "0" + month : String.valueOf(month))
				.append("-")
				.append(day < 10 ? "0" + day : String.valueOf(day));
		return date.toString();
	}

	/**
	 * 每隔四位插入一个分隔符
	 */
	public static String insertSeparatorEvery4(String str, String separator) {
		// A null input becomes an empty string rather than throwing.
		if (str == null) {
			str = "";
		} else if (str.length() > 16) {
			// Separators are inserted from the right-most position first, so the smaller indices
			// 12, 8 and 4 still point into the unchanged leading part. At most four separators are
			// added, so 21 characters give groups 4-4-4-4-5; "1234567890" with a space gives "1234
			// 5678 90".
			str = str.substring(0, 16) + separator + str.substring(16);
			str = str.substring(0, 12) + separator + str.substring(12);
			str = str.substring(0, 8) + separator + str.substring(8);
			str = str.substring(0, 4) + separator + str.substring(4);
		} else if (str.length() > 12) {
			str = str.substring(0, 12) + separator + str.substring(12);
			str = str.substring(0, 8) + separator + str.substring(8);
			str = str.substring(0, 4) + separator + str.substring(4);
		} else if (str.length() > 8) {
			str = str.substring(0, 8) + separator + str.substring(8);
			str = str.substring(0, 4) + separator + str.substring(4);
		} else if (str.length() > 4) {
			str = str.substring(0, 4) + separator + str.substring(4);
		}

		return str;
	}

	/**
	 * Builds two characters per byte, high nibble first; nibbles above 9 ('\t') map to 'A'..'F' by
	 * adding 'A' minus 10, others to '0'..'9', so byte 0x3C gives "3C". Unlike bytesToHexString, a
	 * null array throws.
	 */
	public static String bytesToHexChars(byte[] data) {
		char[] dataChars = new char[2 * data.length];
		for (int i = 0; i < data.length; i++) {
			dataChars[(2 * i)] = (char) ((data[i] & 0xF0) >> 4 & 0xF);
			dataChars[(2 * i)] = (char) (dataChars[(2 * i)] > '\t' ? dataChars[(2 * i)]
					+ 'A' - '\n'
					: dataChars[(2 * i)] + '0');
			dataChars[(2 * i + 1)] = (char) (data[i] & 0xF);
			dataChars[(2 * i + 1)] = (char) (dataChars[(2 * i + 1)] > '\t' ? dataChars[(2 * i + 1)]
					+ 'A' - '\n'
					: dataChars[(2 * i + 1)] + '0');
		}
		return new String(dataChars);
	}

	/**
	 * parsePaymentMethods
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<PaymentMethod> parsePaymentMethods(String valueList)
			throws JSONException {
		ArrayList<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
		JSONArray jsonObject = new JSONArray(valueList);

		for (int index = 0; index < jsonObject.length(); index++) {
			PaymentMethod paymentMethod = new PaymentMethod();
			// Each element is re-parsed from its string form; a missing link, title or extra key
			// makes getString throw JSONException and the whole call fails with no partial list.
			// An empty array returns an empty list.
			JSONObject jsonObject2 = new JSONObject(jsonObject.get(index)
					.toString());

			paymentMethod.setLink(jsonObject2.getString("link"));
			paymentMethod.setTitle(jsonObject2.getString("title"));
			paymentMethod.setExtra(jsonObject2.getString("extra"));
			paymentMethodList.add(paymentMethod);
		}

		return paymentMethodList;
	}

	public static void dismissDialog(Dialog progressDialog) {
		try {
			// The isShowing check skips dialogs already closed; any exception from dismiss is
			// printed and swallowed.
			if ((progressDialog != null) && (progressDialog.isShowing()))
				progressDialog.dismiss();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * showProgressDialog 请稍等
	 * 
	 * @param mContext
	 */
	public static void showProgressDialog(Context mContext, String msg) {
		// ProgressDialog.show already displays the dialog, and the following calls adjust it.
		// Cancelable true lets the back key close it, unlike showLoadingDialog.
		progressDialog = ProgressDialog.show(mContext, null, msg, true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 判断一个事件是否为连续点击
	 */
	public static boolean isRapidRepeat() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A click within 800 ms of the last accepted click returns true without moving
		// lastClickTime, so steady taps stay blocked until 800 ms after the last accepted one. A
		// difference of 0 or less, as when the clock goes back, counts as a new click.
		if ((0L < timeD) && (timeD < 800L)) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * 
	 * @return true正常可以上网 false 没有网络
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available; no active network gives false.
		return (info != null && info.isConnectedOrConnecting());
	}

	/**
	 * 这个方法用来读取本地數據的布尔值,以 false返回如果找不到
	 */
	public static boolean readBoolean(SharedPreferences prefs, String key) {
		return prefs.getBoolean(key, false);

	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		// The bitmap is recycled here, so the caller must not draw or reuse it after this call.
		bitmap.recycle();// 为更好管理图片内存
		byte[] bytes = os.toByteArray();

		try {
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 获取手机屏幕长宽
	 * 
	 * @param activity
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		// Returns {width, height} in pixels, in that order, from the default display's metrics.
		return new int[] { localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels };
	}

	/**
	 * 这个方法用来读取本地數據的int ,以 0 代返回 如果找不到
	 */
	public static int readInt(SharedPreferences prefs, String key) {
		return prefs.getInt(key, 0);
	}

	public static String getTimeWithOffset() {

		Date termSolveDate = new Date();
		// lastLoginTime is treated as seconds and subtracted from the device clock; an offset of
		// 60 makes the result one minute earlier than device time.
		termSolveDate
				.setTime(System.currentTimeMillis()
						- BaseApplication.instance.lastLoginTime * 1000L);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		return simpleDateFormat.format(termSolveDate);

	}

	public static String getNetworkTypeName(Context context) {
		String type = "Unknown";
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conn.getActiveNetworkInfo();
			// With no active network, ni is null, the exception is swallowed and the result stays
			// "Unknown".
			type = ni.getTypeName().toLowerCase();
			if (!type.equals("wifi")) {
				// Non-wifi networks report their lower-cased extra info; if that is null the
				// exception leaves type as the lower-cased type name, and an empty value becomes
				// "Unknown" below.
				type = ni.getExtraInfo().toLowerCase();
			}
			if (type == null || type.equals(""))
				type = "Unknown";
		} catch (Exception e) {

		}

		return type;
	}

	/**
	 * 在第三位之后每隔四位插入一个分隔符
	 */
	public static String insertSeparatorAfter3(String str, String separator) {

		if (str == null) {
			str = "";
		} else if (str.length() > 15) {

			// Same right-to-left insertion as insertSeparatorEvery4 but the first group has three
			// characters, at positions 15, 11, 7 and 3; eleven characters give groups 3-4-4.
			str = str.substring(0, 15) + separator + str.substring(15);
			str = str.substring(0, 11) + separator + str.substring(11);
			str = str.substring(0, 7) + separator + str.substring(7);
			str = str.substring(0, 3) + separator + str.substring(3);
		} else if (str.length() > 11) {
			str = str.substring(0, 11) + separator + str.substring(11);
			str = str.substring(0, 7) + separator + str.substring(7);
			str = str.substring(0, 3) + separator + str.substring(3);
		} else if (str.length() > 7) {
			str = str.substring(0, 7) + separator + str.substring(7);
			str = str.substring(0, 3) + separator + str.substring(3);
		} else if (str.length() > 3) {
			str = str.substring(0, 3) + separator + str.substring(3);
		}

		return str;

	}

	/***
	 * bytesToHexString 将byte数组转化为16进制的字符串
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		// Upper-case hex, two characters per byte, high nibble first; a null array returns null,
		// which is what md5 returns when the digest is unavailable.
		StringBuilder stringBuilder = new StringBuilder(src.length * 2);

		for (byte temp : src) {
			String hextemp = "0123456789ABCDEF";
			stringBuilder
					.append(hextemp.charAt((temp & 0xf0) >> 4))
					.append(hextemp.charAt(temp
							& 0x0f));
		}

		return stringBuilder.toString();
	}

	/**
	 * parseMerchantConfigs
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<MerchantConfig> parseMerchantConfigs(
			String valueList) throws JSONException {
		ArrayList<MerchantConfig> paymentMethodList = new ArrayList<MerchantConfig>();
		JSONArray jsonObject = new JSONArray(valueList);

		for (int index = 0; index < jsonObject.length(); index++) {
			MerchantConfig merchantConfig = new MerchantConfig();
			JSONObject jsonObject2 = new JSONObject(jsonObject.get(index)
					.toString());

			// All four keys are required; a missing one throws JSONException for the whole array,
			// unlike parseBannerHeads, which skips absent keys.
			merchantConfig.setLink(jsonObject2.getString("link"));
			merchantConfig.setTitle(jsonObject2.getString("title"));
			merchantConfig.setType(jsonObject2.getString("type"));
			merchantConfig.setExtra(jsonObject2.getString("extra"));

			paymentMethodList.add(merchantConfig);
		}

		return paymentMethodList;
	}

	/**
	 * 显示请稍等界面
	 * 
	 * @param mContext
	 */
	public static void showLoadingDialog(Context mContext, String msg) {
		progressDialog = ProgressDialog.show(mContext, null, msg, true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the back key cannot close it; it stays until code dismisses it, for
		// example dismissDialog(progressDialog).
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static int getStatusBarHeight(Context mContext) {
		int statusBarHeight = 0;

		try {
			// Reads the resource id of the internal status_bar_height dimension by reflection,
			// then converts that id to pixels through the app's resources. Exceptions are printed
			// and swallowed, and the method returns whatever statusBarHeight held, 0 if the id
			// lookup failed.
			Class<?> c = Class.forName("com.android.internal.R$dimen");// 定义Class对象用于映射
																		// 反射
			Object obj = c.newInstance();// 反射R类
			Field field = c.getField("status_bar_height");// 找出R类status_bar_height属性
			statusBarHeight = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = mContext.getResources().getDimensionPixelSize(
					statusBarHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int bytesToInt(byte[] src) {
		int value = 0;

		for (int i = 0; i < src.length; i++) {
			// Big-endian accumulation with each byte masked to 0..255; {0x01, 0x02} gives 258 and
			// a single 0xFF gives 255, not -1. An empty array gives 0, and more than four bytes
			// shift the earliest ones out of the int.
			value = value << 8 | src[i] & 0xFF;
		}
		return value;
	}

	public static String getDateTimeMinute() {

		Date termSolveDate = new Date();
		// Uses the same offset clock as getTimeWithOffset, formatted to the minute.
		termSolveDate
				.setTime(System.currentTimeMillis()
						- BaseApplication.instance.lastLoginTime * 1000L);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		return simpleDateFormat.format(termSolveDate);

	}

	public static String md5(String string) {
		byte[] hash = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on it; the result is 32 upper-case hex characters, or null if MD5 is unavailable.
			md5.update(string.getBytes());
			hash = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return bytesToHexString(hash);
	}

	public static void showInfoDialog(Context act, String msg) {
		// The OK button's listener does nothing, so pressing it only closes the dialog through
		// AlertDialog's default button behaviour.
		new AlertDialog.Builder(act)
				.setTitle(R.string.tip)
				.setMessage(msg)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new EmptyOnClickListener()).create()
				.show();
	}

	/**
	 * 这个方法是用来存储如果数据为true
	 */
	public static void saveTrueFlag(SharedPreferences prefs, String key) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}

	public static Calendar getOffsetCalendar() {
		// The Calendar holds the same offset time the date-string helpers format.
		long time = System.currentTimeMillis()
				- BaseApplication.instance.lastLoginTime * 1000L;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		return calendar;
	}

	public static void startCustomerChat(Context context) {

		// 美洽 start
		MCOnlineConfig onlineConfig = new MCOnlineConfig();
		MCUserConfig userConfig = new MCUserConfig();
		HashMap userInfo = new HashMap<String, String>();
		// The account is sent under "tel", and clientInfo is passed empty.
		userInfo.put("tel",
				BaseApplication.sessionStore.getUserAccount());

		HashMap<String, String> clientInfo = new HashMap();

		String sessionTidStr = BaseApplication.sessionToken;
		// A token holding exactly one value, such as "[123]" or "123", adds "terminalid = 123" as
		// a comment. With several comma-separated values, or a null, "null" or empty token, no
		// comment is sent.
		if ((sessionTidStr != null)
				&& (!sessionTidStr.equals("null"))
				&& (!sessionTidStr.equals(""))) {
			sessionTidStr = sessionTidStr.replace("[", "").replace("]", "");
			String[] sessionTidList = sessionTidStr.split(",");
			if (sessionTidList.length == 1) {

				userInfo.put("comment",
						"terminalid = " + sessionTidList[0]);

			}
		}
		userConfig.setUserInfo(context, userInfo, clientInfo, null);
		MCClient.getInstance().startMCConversationActivity(
				onlineConfig);
		// 美洽end
	}

	/**
	 * 服务器下发的密钥须是 32 位十六进制，否则抛出 IllegalArgumentException
	 */
	public static void validateKey(String key) {
		// String.matches needs the whole string to match, so exactly 32 hex digits of either case
		// pass; the exception message carries the key as received.
		if (key == null || !key.matches("[0-9A-Fa-f]{32}")) {
			throw new IllegalArgumentException("bad key: " + key);
		}
	}

	public static byte[] hexToBytes(String src) {
		String hextemp = "0123456789ABCDEF";
		// Only upper-case digits are found; any other character gives indexOf -1, whose bits spill
		// into the byte instead of failing, so input should be upper-case hex like
		// bytesToHexString produces. An odd trailing character is ignored; "1F" gives 0x1F.
		byte[] result = new byte[src.length() / 2];
		char[] tempchar = src.toCharArray();
		for (int i = 0; i < src.length() / 2; i++) {
			result[i] = (byte) ((hextemp.indexOf(tempchar[(2 * i)]) << 4) | hextemp
					.indexOf(tempchar[(2 * i + 1)]));
		}
		return result;
	}

	public static byte[] xorFold8(byte[] src) {
		byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0 };
		int blocks = src.length / 8;
		// Arrays of up to nine bytes come back as a copy of the same length. Longer arrays XOR
		// each full 8-byte block into the key and drop trailing bytes that do not fill a block, so
		// 16 bytes give src[j] ^ src[8 + j] for each j.
		if (src.length <= 9) {
			key = (byte[]) src.clone();
		} else {
			for (int i = 0; i < blocks; i++) {
				for (int j = 0; j < 8; j++) {
					key[j] = (byte) (key[j] ^ src[(i * 8 + j)]);
				}
			}
		}

		return key;
	}

	/**
	 * 获取校正偏移后的当前日期
	 */
	public static String getCurrentDate() {
		Date termSolveDate = new Date();
		termSolveDate
				.setTime(System.currentTimeMillis()
						- BaseApplication.instance.lastLoginTime * 1000L);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(termSolveDate);
	}

	/**
	 * 获取指定格式的时间
	 * 
	 * @param pattern
	 */
	public static String formatWithPattern(String pattern) {

		Date termSolveDate = new Date();
		termSolveDate
				.setTime(System.currentTimeMillis()
						- BaseApplication.instance.lastLoginTime * 1000L);
		// pattern goes straight to SimpleDateFormat, so an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

		return simpleDateFormat.format(termSolveDate);
	}

	public static String getSecondsOfDay() {
		Date termSolveDate = new Date();
		termSolveDate
				.setTime(System.currentTimeMillis()
						- BaseApplication.instance.lastLoginTime * 1000L);
		// Hours, minutes and seconds come from the offset time in the default time zone; 01:02:03
		// gives 3723.
		int hours = termSolveDate.getHours();
		int minute = termSolveDate.getMinutes();
		int second = termSolveDate.getSeconds();

		int seconds = hours * 60 * 60 + minute * 60;
		seconds += second;

		return Integer.toString(seconds);
	}

	/**
	 * .去掉字符串中的"-".
	 * 
	 * @param stringNeedReplace
	 */
	public static String removeDashes(String stringNeedReplace) {
		return stringNeedReplace.replace("-", "");
	}

	public static String centsToYuan(String val) {

		// Null or empty becomes "0", not "0.00".
		if ((val == null) || (val.equals("")) || (val == "")) {
			val = "0";
		} else {
			// Non-numeric text throws NumberFormatException.
			long l = Long.parseLong(val);
			boolean negative = false;
			// The sign is removed so the length checks below count digits only, then restored at
			// the end; "12345" gives 123.45 and "-5" gives -0.05.
			if (l < 0L) {
				negative = true;
				val = String.valueOf(l * -1L);
			}

			if (val.length() > 2)
				val = val.substring(0, val.length() - 2) + "."
						+ val.substring(val.length() - 2, val.length());
			else if (val.length() == 2)
				val = "0." + val;
			else if (val.length() == 1) {
				val = "0.0" + val;
			}

			if (negative) {
				val = "-" + val;
			}

		}

		return val;
	}

	/**
	 * 查看时间偏移值是否在一个小时以内
	 */
	public static boolean isOffsetWithinHour() {
		// The 3600 limit applies in either direction, so the offset is compared as seconds.
		return Math.abs(BaseApplication.instance.lastLoginTime) <= 3600;
	}

	/**
	 * 将字符串补全六位数字
	 * 
	 * @param intToTransfer
	 */
	public static String padToSixDigits(String intToTransfer) {
		// "42" gives 000042; non-numeric text throws NumberFormatException.
		return formatZeroPadded(Integer.parseInt(intToTransfer), 6);
	}

	public static String getLastThreeChars(String numberString) {
		// Strings shorter than three characters throw StringIndexOutOfBoundsException.
		return numberString.substring(numberString.length() - 3,
				numberString.length());
	}

	public static ArrayList<GridInfo> parseGridInfos(String valueList)
			throws JSONException {
		ArrayList<GridInfo> paymentMethodList = new ArrayList<GridInfo>();
		JSONArray jsonObject = new JSONArray(valueList);
		for (int index = 0; index < jsonObject.length(); index++) {
			GridInfo gridInfo = new GridInfo();
			JSONObject jsonObject2 = new JSONObject(jsonObject.get(index)
					.toString());

			// All seven keys are required in each element; any missing one throws JSONException
			// for the whole array.
			gridInfo.setImgurl(jsonObject2.getString("imgurl"));
			gridInfo.setLink(jsonObject2.getString("link"));
			gridInfo.setState(jsonObject2.getString("state"));
			gridInfo.setTitle(jsonObject2.getString("title"));
			gridInfo.setTs(jsonObject2.getString("ts"));
			gridInfo.setType(jsonObject2.getString("type"));
			gridInfo.setExtra(jsonObject2.getString("extra"));

			paymentMethodList.add(gridInfo);
		}

		return paymentMethodList;
	}

	public static ArrayList<BannerHead> parseBannerHeads(String valueList)
			throws JSONException {
		ArrayList<BannerHead> bannerHeads = new ArrayList<BannerHead>();
		JSONArray jsonObject = new JSONArray(valueList);
		for (int index = 0; index < jsonObject.length(); index++) {
			BannerHead bannerHead = new BannerHead();
			JSONObject jsonObject2 = new JSONObject(jsonObject.get(index)
					.toString());

			// Every key is optional; an absent key leaves that property of the bean unset.
			if (jsonObject2.has("imgurl")) {
				bannerHead.setImgurl(jsonObject2.getString("imgurl"));
			}
			if (jsonObject2.has("link")) {

				bannerHead.setLink(jsonObject2.getString("link"));
			}
			if (jsonObject2.has("title")) {
				bannerHead.setTitle(jsonObject2.getString("title"));
			}
			if (jsonObject2.has("ts")) {
				bannerHead.setTs(jsonObject2.getString("ts"));
			}
			if (jsonObject2.has("type")) {
				bannerHead.setType(jsonObject2.getString("type"));
			}
			if (jsonObject2.has("extra")) {
				bannerHead.setExtra(jsonObject2.getString("extra"));
			}

			bannerHeads.add(bannerHead);
		}

		// An empty array yields null rather than an empty list, so callers must check for null.
		if (bannerHeads.size() > 0) {
			return bannerHeads;
		}

		return null;

	}

	/**
	 * 判断是否为手机号
	 * 
	 * @param phoneText
	 * @return boolean
	 */
	public static boolean isMobileNumber(String phoneText) {

		// The pattern is anchored only at the start and used with find, so characters after the
		// match are allowed; 13812345678 and 138123456789 match, 17012345678 does not.
		Pattern p = Pattern.compile("^[1]+[3,4,5,8]+\\d{9}");
		Matcher m = p.matcher(phoneText);

		return m.find();

	}

	public static String truncateTwoDecimals(String val) {
		// The substring from the dot includes the dot, so a length above 2 means at least two
		// digits follow; digits beyond two are cut without rounding, so "1.239" gives "1.23".
		if ((val.indexOf(".") != -1)
				&& (val.substring(val.indexOf(".")).length() > 2)) {
			val = val.substring(0, val.indexOf(".") + 3);
		}
		return val;
	}

	/**
	 * 保留银行卡号前六位和后四位，中间以九个*代替
	 * 
	 * @param s
	 */
	public static String maskMiddleDigits(String s) {
		StringBuilder maskedBankBuilder = new StringBuilder(20);
		// Null and strings of ten characters or fewer come back unchanged; longer ones always
		// become 19 characters, so "12345678901234" gives "123456*********1234".
		if ((s != null) && (s.length() > 10)) {
			String cardLeft = s.substring(0, 6);
			String cardRight = s.substring(s.length() - 4);

			maskedBankBuilder.append(cardLeft);
			for (int i = 0; i < 9; i++) {
				maskedBankBuilder.append("*");
			}

			maskedBankBuilder.append(cardRight);
			s = maskedBankBuilder.toString();
		}

		return s;
	}

	public static boolean isValidIdCard(String idCardNumber) {
		if ((idCardNumber == null) || (idCardNumber.length() < 15)) {
			return false;
		}
		// A 15-character number goes through IdCardChecker.convertTo18 and, if that returns
		// non-null, is judged by checkChecksum18; a null result or an IOException means invalid.
		// Lengths other than 15 and 18 return false.
		if (idCardNumber.length() == 15) {
			try {
				String id18 = IdCardChecker.convertTo18(idCardNumber);
				if (id18 != null) {
					return IdCardChecker.checkChecksum18(id18);
				}
				return false;
			} catch (IOException e) {

				e.printStackTrace();
				return false;
			}
		}

		if (idCardNumber.length() == 18) {
			return IdCardChecker.checkIdCard18(idCardNumber);
		}

		if ((idCardNumber.length() == 15) || (idCardNumber.length() == 18)) {
			return true;
		}
		return false;
	}

	/**
	 * 根据实际要求，整理输入的金额数值
	 * 
	 * @param amount
	 */
	public static String formatAmountString(String amount) {
		String s;

		if ((amount != null) && (amount.length() > 0)) {
			// Keeps one decimal from the leading digits and drops the last two characters: "123"
			// gives "0.1", "1234" gives "1.2", "12345" gives "12.3", and one or two characters
			// give "0.0". Null, empty or more than five characters give null.
			switch (amount.length()) {
			case 1:
			case 2:
				s = "0.0";
				break;
			case 3:
				s = "0." + amount.substring(0, 1);
				break;
			case 4:
				s = amount.substring(0, 1) + "." + amount.substring(1, 2);
				break;
			case 5:
				s = amount.substring(0, 2) + "." + amount.substring(2, 3);
				break;
			default:
				s = null;
			}
		} else {
			s = null;
		}

		return s;
	}

	/**
	 * 验证Luhn Algorithm。
	 * 
	 * @param cardNumber
	 */
	public static boolean isLuhnValid(String cardNumber) {

		if (cardNumber == null) {
			return false;
		}
		int len = cardNumber.length();
		if (len < 14) {
			return false;
		}

		// Weights alternate 2 and 1 so the last digit always gets weight 1: an even length starts
		// with 2, an odd length with 1. Products over 9 have 9 subtracted, and a non-digit
		// character throws NumberFormatException.
		int start = len % 2 == 0 ? 2 : 1;
		int temp3 = start;
		int sum = 0;
		for (int i = 0; i < len; i++) {
			int temp = Integer.parseInt("" + cardNumber.charAt(i));
			if (i == 0) {
				temp *= start;
			} else {
				temp3 = temp3 == 2 ? 1 : 2;
				temp *= temp3;
			}

			if (temp > 9) {
				temp -= 9;
			}
			sum += temp;
		}
		return sum % 10 == 0;
	}

	public static int yuanToFen(String s) {
		int result;

		// Without a dot the whole string is yuan times 100, so "12" gives 1200.
		if (s.indexOf(".") == -1) {
			result = 100 * Integer.parseInt(s);
		} else {
			// An empty integer part, as in ".5", counts as 0.
			String s2 = s.substring(0, s.indexOf("."));
			result = 0;
			if (!s2.equals("")) {
				result = 100 * Integer.parseInt(s2);
			}
			// Only the first two digits after the dot are used, each parsed in its own try so a
			// missing digit adds nothing: "1.5" gives 150, "1.239" gives 123 and ".05" gives 5.
			try {
				int i = Integer.parseInt(s.substring(s.indexOf(".") + 1,
						s.indexOf(".") + 2));
				result += i * 10;
			} catch (Exception e) {

			}

			try {
				int i = Integer.parseInt(s.substring(s.indexOf(".") + 2,
						s.indexOf(".") + 3));
				result += i;
			} catch (Exception e) {

			}

		}

		return result;
	}

	/**
	 * check Tid Format
	 * 
	 * @param tid
	 */
	public static boolean isValidTerminalId(String tid) {
		boolean isValidTid = false;
		Logger.logDebug("***************TID is : " + tid);
		char[] arr = tid.toCharArray();
		Logger.logInfo("****arr.length 长度等于20吗？ ： " + (arr.length == 20));
		// Valid only when tid has exactly 20 characters, all digits, and at least one of them is
		// not 0; twenty zeros are invalid. A null tid throws at toCharArray.
		if (arr.length == 20) {
			for (int i = 0; i < arr.length; i++) {
				Logger.logInfo("****arr[" + i + "]是数字吗？  : "
						+ Character.isDigit(arr[i]));
				if (!Character.isDigit(arr[i])) {
					return isValidTid;
				}
			}

			try {
				for (int i = 0; i < arr.length; i++) {
					Logger.logInfo("****arr["
							+ i
							+ "])) 是0吗？: "
							+ (Integer.parseInt(String.valueOf(arr[i])) == 0));
					if (Integer.parseInt(String.valueOf(arr[i])) != 0) {
						isValidTid = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isValidTid;
	}

	/**
	 * 去除小数末尾多余的0
	 * 
	 * @param s
	 */
	public static String stripTrailingZeros(String s) {
		// Only strings with a dot after the first character are touched, so "100" keeps its zeros;
		// "1.500" gives "1.5" and "2.000" gives "2".
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	public static String hexToString(String hex) {
		String temp = "";
		// Each pair of hex digits becomes one char with that code, 0..255, after upper-casing;
		// "4142" gives "AB", and an odd trailing character is ignored.
		for (int i = 0; i < hex.length() / 2; i++) {
			String bit = hex.substring(i * 2, i * 2 + 2);
			bit = bit.toUpperCase();
			int b = 0;
			for (int k = bit.length(); k > 0; k--) {
				int radix = 16;
				int c = bit.charAt(k - 1);
				if (('0' <= c) && (c <= '9'))
					c -= 48;
				else
					c -= 55;
				b = (int) (b + c * Math.pow(radix, bit.length() - k));
			}

			temp = temp + String.valueOf((char) b);
		}
		return temp;
	}
}

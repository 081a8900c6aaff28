/*
 * Supplies the parameters for sharing the shop web page: getParams appends a letter code derived
 * from the current user's id to the shop page URL and adds title, description and thumbnail
 * resources from AppGlobals. The id is read from the session store once, in the constructor, so an
 * existing instance keeps encoding the id it was built with.
 */
package net.cyrabex.king.android.util;

import android.content.Context;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.b.WxWebpageShare;

public final class WeixinShareHelper extends WxWebpageShare {
	/**
	 * Encoding digits: 52 letters, lower case first, so digit 0 is 'a' and digit 51 is 'Z'.
	 */
	private String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private char[] alphabetChars = null;

	private int shareId;

	/**
	 * Fixed offset added to every id before encoding, so even small ids give multi-letter codes.
	 */
	private final BigInteger offset = new BigInteger("20141314654321");

	@Override
	public final Map<String, Object> getParams() {
		String content = encodeId(shareId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webpageUrl", net.cyrabex.king.android.base.AppGlobals.shopPageUrl
				+ content);
		params.put("title",
				net.cyrabex.king.android.base.AppGlobals.shopShareText);
		params.put("description",
				net.cyrabex.king.android.base.AppGlobals.shopShareDescription);
		params.put("thumbId",
				net.cyrabex.king.android.base.AppGlobals.shareIconRes);
		params.put("thumbCornerId",
				net.cyrabex.king.android.base.AppGlobals.shareIconCornerRes);
		Logger.logInfo("微信分享页面要跳转的URL" + params.get("webpageUrl"));
		return params;
	}

	private WeixinShareHelper(Context context) {
		super(context);
		alphabetChars = alphabet.toCharArray();
		// Integer.valueOf throws NumberFormatException if the stored user id is not a number.
		shareId = Integer.valueOf(BaseApplication.sessionStore.getUserId());
	}

	private static WeixinShareHelper instance;

	/**
	 * Builds the helper on the application context, so it does not keep an activity alive.
	 */
	public static WeixinShareHelper getInstance(Context context) {
		if (instance == null)
			return new WeixinShareHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * 将 id 加上偏移量后按字母表进制编码，低位在前
	 */
	public final String encodeId(int id) {
		BigInteger number = new BigInteger(String.valueOf(id));
		number.add(offset);
		List<Integer> r = new ArrayList<Integer>();

		BigInteger b58 = new BigInteger("" + alphabet.length());
		// Digits are produced least significant first and never reversed; a value of 60 after the
		// offset gives remainders 8 then 1, which is "ib".
		number = number.add(offset);
		while (number.compareTo(b58) == 1) {
			BigInteger[] result = number.divideAndRemainder(b58);
			r.add(Integer.valueOf(result[1].intValue()));
			number = result[0];
		}
		r.add(Integer.valueOf(number.intValue()));
		StringBuffer buffer = new StringBuffer();
		for (Integer temp : r) {
			buffer.append(alphabetChars[temp]);
		}
		return buffer.toString();
	}
}

package net.cyrabex.king.android.util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号码校验（GB 11643）.
 *
 * An 18-character number is 17 digits and a check character: the digits weighted 7 9 10 5 8 4 2
 * 1 6 3 7 9 10 5 8 4 2, the sum modulo 11 picks the character from "10X98765432".
 */
public final class IdCardChecker {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARS = "10X98765432";

	private static char checkChar(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CHARS.charAt(sum % 11);
	}

	/**
	 * 15位转18位：出生年前补"19"，末尾补校验位. Null when the number is not 15 digits.
	 */
	public static String convertTo18(String id15) throws IOException {
		if (id15 == null || !id15.matches("\\d{15}")) {
			return null;
		}
		String first17 = id15.substring(0, 6) + "19" + id15.substring(6);
		return first17 + checkChar(first17);
	}

	public static boolean checkChecksum18(String id18) {
		return id18 != null && id18.matches("\\d{17}[0-9Xx]")
				&& Character.toUpperCase(id18.charAt(17)) == checkChar(id18);
	}

	/**
	 * 校验位和出生日期都正确.
	 */
	public static boolean checkIdCard18(String id18) {
		if (!checkChecksum18(id18)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return format.parse(id18.substring(6, 14)).getTime() <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}

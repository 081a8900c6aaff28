/*
 * Turns a plain-text acknowledgement body into a result Bundle: an exact, case-sensitive "OK" sets
 * json_return to 1, and a null or empty body sets it to -1.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

public final class AckParser extends ResponseCallback {

	public AckParser(Handler handle) {
		super(handle);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {

		Bundle result = new Bundle();
		// Any other non-empty text leaves json_return unset in the returned Bundle.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				String ok = jsonStr;
				if (ok.equals("OK")) {
					result.putInt("json_return", 1);
				}

			} catch (Exception e) {
				Logger.logException(e);
				result.putInt("json_return", -1);
			}
		} else {
			result.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return result;
	}
}

/*
 * Parses a configuration response whose data object carries main, header, payment and merchant
 * entries. The main and header strings are saved to the private "jsonShare" SharedPreferences. The
 * payment and merchant strings are handed to CommonUtils and returned as parcelable lists in the
 * Bundle. json_return is 1 once the JSON parses, and -1 for empty input or a JSONException.
 */
package net.cyrabex.king.android.apis.response;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置json解析
 * 
 */
public final class ConfigParser extends ResponseCallback {

    /**
     * Opened once in the constructor from the supplied Context, and holds the main and header
     * values between calls.
     */
    protected SharedPreferences preferences;

    public ConfigParser(Context context, Handler handle) {
        super(handle);
        this.preferences = context.getSharedPreferences("jsonShare",
                context.MODE_PRIVATE);
    }

    @Override
    protected final Bundle parseJson(String jsonStr) {
        Bundle result = new Bundle();
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                // Without a data object nothing is stored or removed, yet json_return is still 1.
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("main")) {
                        String main = data.getString("main");
                        preferences.edit().putString("main", main).commit();
                    } else {
                        // Removing the key when data lacks main keeps a value from an earlier
                        // response from lingering; header gets the same treatment below.
                        preferences.edit().remove("main").commit();
                    }
                    if (data.has("header")) {
                        String header = data.getString("header");
                        preferences.edit().putString("header", header)
                                .commit();
                    } else {
                        preferences.edit().remove("header").commit();
                    }
                    // Payment and merchant lists are only returned, never saved, so the receiver
                    // must take them from this Bundle.
                    if (data.has("payment")) {
                        String pays = data.getString("payment");
                        result.putParcelableArrayList("paymentMethod", CommonUtils.parsePaymentMethods(pays));
                    }

                    if (data.has("merchant")) {
                        String merchantConfig = data.getString("merchant");
                        Logger.logWarn("merchant:" + merchantConfig);
                        result.putParcelableArrayList("merchantconfig", CommonUtils.parseMerchantConfigs(merchantConfig));
                    }
                }

                result.putInt("json_return", 1);

            } catch (JSONException e) {
                e.printStackTrace();
                result.putInt("json_return", -1);
            }
        } else {
            result.putInt("json_return", -1);
            Logger.logInfo("jsonStr is null or jsonStr.length is 0");
        }


        return result;
    }

}

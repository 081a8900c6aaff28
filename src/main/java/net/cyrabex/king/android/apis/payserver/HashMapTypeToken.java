/*
 * Captures the generic type HashMap<String, Object> for Gson, which WeixinCloseOrder uses to parse
 * its reply into a map.
 */
package net.cyrabex.king.android.apis.payserver;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
    final WeixinCloseOrder owner;

    HashMapTypeToken(WeixinCloseOrder owner) {
        super();
        this.owner = owner;
    }
}

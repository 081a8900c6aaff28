/*
 * Declares an Activity that holds request state in fields: a JSON parameter object, a body string
 * starting as an empty JSON object, a NetworkGuard and a header map.
 */
package net.cyrabex.king.android.apis.payserver;

import android.app.Activity;

import java.util.HashMap;

import net.cyrabex.king.android.network.NetworkGuard;

import org.json.JSONObject;

public class Management extends Activity {
    public JSONObject jsonParams = new JSONObject();
    public String jsonBody = "{}";
    public NetworkGuard requestHelper = new NetworkGuard();
    private Boolean pending = false;
    public HashMap<String,String> headers = new HashMap<String,String>();
 
}

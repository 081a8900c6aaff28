/*
 * Parses a birthday member list reply for the Handler-based ResponseCallback. The Bundle carries
 * the status fields and, on code 0000, a serializable list of ContactEntry objects under
 * birth_memberlist. The list arrives as a head array of column names and a body array of rows, and
 * each row becomes one entry holding name, mobile and birthday.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import com.cyrabex.king.android.model.ContactEntry;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BirthMemberListApi extends ResponseCallback {

	public BirthMemberListApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						// getString returns the nested object's JSON text, which is parsed again
						// below; an empty string skips the list without error.
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							if (jsonData.has("birth_memberlist")) {
								String list = jsonData.getString("birth_memberlist");
								if (list != null && !list.equals("")) {
									JSONObject listData = new JSONObject(list);
									String head = listData.getString("head");
									String body = listData.getString("body");
									// each row of "body" holds its values in the column order given by "head"
									JSONArray headArray = new JSONArray(head);
				                    JSONArray bodyArray = new JSONArray(body);
				                    ArrayList<ContactEntry> dataList = new ArrayList<ContactEntry>();
				                    ContactEntry entry = null;
				                    for (int i = 0; i < bodyArray.length(); i++) {
				                    	JSONArray tempArray = bodyArray.getJSONArray(i);
				                    	entry = new ContactEntry();
				                    	// Columns are matched by name, so their order may vary:
				                    	// for head ["name","mobile","x"] and row ["A","B","C"] the
				                    	// entry gets name A and phone B, and C is dropped. A row
				                    	// shorter than head gives empty strings for the missing
				                    	// columns.
				                    	for (int j = 0; j < headArray.length(); j++) {
				                    		if (headArray.optString(j).equals("mobile")) {
				    							entry.setPhone(tempArray.optString(j));
				    						}
				                    		if (headArray.optString(j).equals("birthday")) {
				    							entry.setBirthday(tempArray.optString(j));
				    						} 
				                    		if (headArray.optString(j).equals("name")) {
				                    			entry.setName(tempArray.optString(j));
				   						 	} 
				                    	}
				                    	// An entry is added even when no column matched, leaving
				                    	// its fields unset.
				                    	dataList.add(entry);				                    	
				                    }
				                    // An empty body still stores an empty list, so the key is
				                    // present whenever the birth_memberlist text was non-empty.
				                    bundle.putSerializable("birth_memberlist", dataList);
								}
							}
						}
					}
					bundle.putInt("json_return", 1);
				} else {
					bundle.putInt("json_return", 1);
				}
			} catch (Exception e) {
				Logger.logException(e);
				bundle.putInt("json_return", -1);
			}
		} else {
			bundle.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return bundle;
	}

}

/*
 * Opens TradeDetailActivity for one trade row. The row map is first passed to
 * TradeListActivityV2.cacheTradeInfo. Then eleven of its string fields are copied into the intent
 * extras under the same keys, except authid, which is stored as auth.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

final class TradeListItemClickListener
    implements android.view.View.OnClickListener {

	final TradeListActivityV2.TradeRecordAdapter outer;
	final HashMap data;

	@Override
	public void onClick(View view) 
    {
		Intent intent = new Intent();
		intent.setClass(outer.activity, TradeDetailActivity.class);
		TradeListActivityV2.cacheTradeInfo(data);
		Bundle bundle = new Bundle();
		
		// Each value is cast to String, so a row value of another type throws ClassCastException
		// here, while a missing key just gives a null extra.
		bundle.putString("busicd", (String)data.get("busicd"));
		bundle.putString("amountString", (String)data.get("amountString"));
		bundle.putString("date", (String)data.get("date"));
		bundle.putString("dateTime", (String)data.get("dateTime"));
		bundle.putString("location", (String)data.get("location"));
		bundle.putString("cancel", (String)data.get("cancel"));
		bundle.putString("auth", (String)data.get("authid"));
		bundle.putString("respcd", (String)data.get("respcd"));
		bundle.putString("resperr", (String)data.get("resperr"));
		bundle.putString("outcardnm", (String)data.get("outcardnm"));
		bundle.putString("prepay_id", (String)data.get("prepay_id"));
		
		intent.putExtras(bundle);
		outer.activity.startActivity(intent);		
    }    
    
    TradeListItemClickListener(TradeListActivityV2.TradeRecordAdapter a, HashMap hashmap) {
        super();
        outer = a;
        data = hashmap;
    }
}

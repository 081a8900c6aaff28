package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.R;

final class TradeListSettleClickListener
	implements android.view.View.OnClickListener {

	final TradeListActivityV2 activity;
	
	@Override
	public final void onClick(View v){
		Intent intent = new Intent(activity, QingSuanListActivity.class);
		activity.startActivity(intent);
		// Hides the notice badge once the settlement list opens. Its space stays reserved.
		activity.findViewById(R.id.iv_qingsuan_notic).setVisibility(View.INVISIBLE);
	}
	
	TradeListSettleClickListener(TradeListActivityV2 a){
		super();
		activity = a;
	}
	
}

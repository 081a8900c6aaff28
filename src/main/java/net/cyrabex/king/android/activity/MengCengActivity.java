/*
 * Shows a tip overlay whose section is chosen by the "from" extra. Both sections are hidden first,
 * then "tradelist" or "qingsuan" reveals one. Any other value, or a missing extra, leaves both
 * hidden. A tap anywhere on the root goes to MengCengCloseListener.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;

public class MengCengActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mengceng_activity);
		String from = getIntent().getStringExtra("from");

		findViewById(R.id.ll_tradelist_mengceng).setVisibility(View.GONE);
		findViewById(R.id.ll_qingsuan_mengceng).setVisibility(View.GONE);
		if ("tradelist".equals(from)) {
			findViewById(R.id.ll_tradelist_mengceng).setVisibility(
					View.VISIBLE);
		} else if ("qingsuan".equals(from)) {
			findViewById(R.id.ll_qingsuan_mengceng).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.ll_whole).setOnClickListener(
				new MengCengCloseListener(this));

	}

}

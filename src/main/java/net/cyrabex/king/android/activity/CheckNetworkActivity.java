/*
 * Shows one of two network-problem panels, chosen by the "network" intent extra, where 1 (the
 * default) means no network and 2 means a bad network. The same value later decides how the screen
 * closes: finishByNetworkType reports RESULT_OK to the caller only for type 2. The right title
 * button and the visit button hand off to listener classes. onCreateDialog builds dialog 1, a
 * phone prompt, and dialog 2, an alert that wraps a WebView and its progress bar.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class CheckNetworkActivity extends BaseActivity {
	
	private LinearLayout networkErrorLayout;
	private LinearLayout badNetworkLayout;
	private Button visitBaiduButton;

	// 1: no network, 2: bad network
	private int networkType;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.check_network_activity);
		setupBackButton(getString(R.string.check_network_title_text));
		findViewById(R.id.btn_back).setOnClickListener(new CheckNetworkRetryListener(this));
		TextView changeNetworkSetting = (TextView)findViewById(R.id.btn_right);
		changeNetworkSetting.setVisibility(View.VISIBLE);
		changeNetworkSetting.setOnClickListener(new CheckNetworkDialog1Listener(this));
		
		networkErrorLayout = (LinearLayout)findViewById(R.id.linear_no_net);
		badNetworkLayout = (LinearLayout)findViewById(R.id.linear_bad_net);
		visitBaiduButton = (Button)findViewById(R.id.btn_visit_baidu);
		visitBaiduButton.setOnClickListener(new CheckNetworkDialog2Listener(this));
		
		// A missing extra reads as 1, so an intent without it shows the no-network panel. A value
		// other than 1 or 2 changes neither panel's visibility, so both keep their layout
		// defaults.
		networkType = getIntent().getIntExtra("network", 1);
		if(networkType == 1) {
			networkErrorLayout.setVisibility(View.VISIBLE);
			badNetworkLayout.setVisibility(View.GONE);
		} else if(networkType == 2) {
			badNetworkLayout.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Type 1 finishes without setting a result, so the caller gets the activity's default
	 * RESULT_CANCELED. Type 2 sets RESULT_OK with an empty intent first. Any other type leaves the
	 * activity open.
	 */
	final void finishByNetworkType() {
		
		if(networkType == 1) {
			finish();
		} else if(networkType == 2) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	/**
	 * Ids arrive through showDialog. Id 1 formats the qf_phone string into the message, id 2
	 * builds the web view dialog, and any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
			.setMessage(getString(R.string.dia_qf_phone, getString(R.string.qf_phone)))
			.setPositiveButton(R.string.dia_phone, new CheckNetworkDialogPhoneListener(this))
			.setNegativeButton(R.string.cancel, new CheckNetworkDialogNoOpListener(this))
			.create();
		case 2:
			AlertDialog dia2 = new AlertDialog.Builder(this)
			.setPositiveButton(R.string.dialog_finish, new CheckNetworkDialogDismissListener(this))
			.create();
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.visit_url_activity, null);
			WebView help_webview = (WebView) ll.findViewById(R.id.help_webview);
			help_webview.getSettings().setJavaScriptEnabled(true);
			help_webview.getSettings().setDefaultTextEncodingName("utf-8");
			ProgressBar progress = (ProgressBar) ll.findViewById(R.id.help_progress);
			// The progress bar is stored as the WebView's tag, so code that holds only the WebView
			// can reach it through getTag.
			help_webview.setTag(progress);
			help_webview.setVisibility(View.INVISIBLE);
			help_webview.setWebViewClient(new CheckNetworkWebViewClient(this, help_webview));
			help_webview.loadUrl(System.currentTimeMillis() + "");
			dia2.setView(ll);
			
			return dia2;
		}
		return null;
	}
	
	/**
	 * After finishByNetworkType runs, the back event is still passed to the superclass. For type 2
	 * the result is already set before that happens.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			finishByNetworkType();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

/*
 * Introduces the limit-increase application. onCreate lays out the page and colours fixed
 * character ranges of three tip strings through highlightSpan. It then titles the screen and wires
 * three buttons: OK opens QuotaFormalActivity, while back and cancel close this screen.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

/**
 * 提升限额申请
 * 
 */
public class QuotaPreviewActivity extends BaseActivity {

	/**
	 * Colours j characters of string resId in cyrabex_blue, starting at index i. i + j must not
	 * exceed the string length, or setSpan throws. Example: (6, 8) colours characters 6 to 13.
	 */
	private void highlightSpan(int id, int i, int j, int resId) {
		TextView tip6 = (TextView) findViewById(id);
		String tipText6 = getResources().getString(resId);
		SpannableString spanString6 = new SpannableString(tipText6);
		spanString6.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.cyrabex_blue)), i, i + j,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tip6.setText(spanString6);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set and all listeners are bound before super.onCreate, which runs
		// last in this method.
		setContentView(R.layout.quota_request_page);
		// Offsets are fixed against the current text of each string resource; editing or
		// translating a string can move the colour or make setSpan throw.
		highlightSpan(R.id.textView6, 6, 8, R.string.quota_tip6);
		highlightSpan(R.id.textView7, 12, 7, R.string.quota_tip7);
		highlightSpan(R.id.textView9, 8, 5, R.string.quota_tip9);
		((TextView) this.findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.quota));
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so backing out of the formal page returns here.
				Intent intent = new Intent(QuotaPreviewActivity.this, QuotaFormalActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}

}

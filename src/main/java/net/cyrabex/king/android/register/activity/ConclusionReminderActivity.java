/*
 * Final registration screen. It shows a confirmation text with three blue ranges and gives the
 * finish button a listener holding this activity. On creation it sets a PreviewActivity flag and
 * logs "REGISTER_END". Both exit paths delete the files in the pictures directory and close all
 * activities through SessionManager, but only clearTempFilesAndExit also calls clearPreferences.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.SessionManager;

public class ConclusionReminderActivity extends RegActivity {
	
	@Override
	protected final void setupViews() {
		
		// Retrieves info UI element.
		TextView info = (TextView) findViewById(R.id.tv_info);
		
		// Spans some texts blue.
		String infoText = getResources().getString(R.string.uploadSuccess1);
		// The span offsets below are fixed character positions, so the uploadSuccess1 text in each
		// locale must be at least 40 characters long or setSpan throws.
		SpannableString coloredInfoText = new SpannableString(infoText);
		
		coloredInfoText.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.cyrabex_regblue)), 
				9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		coloredInfoText.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.cyrabex_regblue)), 
				29, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The end is length minus one, so the last character stays uncolored, e.g. index 49 of a
		// 50-character text.
		coloredInfoText.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.cyrabex_regblue)), 
				39, infoText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		info.setText(coloredInfoText);
		
		Button finishBtn = (Button) findViewById(R.id.btn_finish);
		finishBtn.setOnClickListener(new ConclusionReminderClickListener(this));
		
		finishBtn.setSelected(true);
	}
	
	@Override
	protected final void bindListeners() {
		// Nothing.
	}
	
	@Override
	protected final void releaseResources() {
		// Nothing.
	}
	
	protected final void clearTempFilesAndExit() {
		File cameraCaches = new File(ServerEndpoints.getPicturesPath());
		if (cameraCaches.exists()) {
			File[] files = cameraCaches.listFiles();
			for (File file : files) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		clearPreferences();
		// 清理所有页面
		SessionManager.getInstance().finishAllActivities();
	}
	
	// 如果用户直接点击系统的back键 删除图片目录下所有文件
	@Override
	public void onBackPressed() {
		// Gets temp image files.
		File cameraCaches = new File(ServerEndpoints.getPicturesPath());
		// listFiles returns null when the directory is missing, and the check below handles that
		// case.
		File[] files = cameraCaches.listFiles();
		
		// Removes them.
		if (files != null) {
			for (File file : files) {
				if (file != null) {
					file.delete();
				}
			}
		}
		// 清理所有页面
		SessionManager.getInstance().finishAllActivities();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views already exist for anything the
		// superclass runs there.
		setContentView(R.layout.reg_conclusion_reminder_signup);
		super.onCreate(savedInstanceState);
		PreviewActivity.skipRegisterRequest = true;
		AnalyticsHelper.onEvent(this, "REGISTER_END");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

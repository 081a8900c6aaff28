/*
 * Logs an analytics event and opens UploadHeadBackImageActivity. It passes the activity's
 * headPath, bgPath, headUrl and backgroundUrl under the extras keys headPath, bgPath, headURL and
 * backgroundURL.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditUploadListener implements View.OnClickListener {
	final AccountEditActivity activity;
	
	AccountEditUploadListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_AB");
		
		Intent intent = new Intent(activity, 
				UploadHeadBackImageActivity.class);
		intent.putExtra("headPath", activity.headPath);
		intent.putExtra("bgPath", activity.bgPath);
		intent.putExtra("headURL", activity.headUrl);
		intent.putExtra("backgroundURL", activity.backgroundUrl);			
		activity.startActivity(intent);
	}
}

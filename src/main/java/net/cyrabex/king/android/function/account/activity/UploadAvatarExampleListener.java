/*
 * Logs an analytics event, then opens ExampleActivity with the example_avetar drawable id in the
 * src extra. ShopAlbumExampleListener uses the same key for its own image.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class UploadAvatarExampleListener implements View.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadAvatarExampleListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_AB_EXAMPLE");
		
		Intent intent = new Intent(activity, ExampleActivity.class);
		intent.putExtra("src", R.drawable.example_avetar);
		activity.startActivity(intent);
	}
}

/*
 * Acts on the choice in UploadHeadBackImageActivity's photo source dialog. Without a mounted SD
 * card it shows a long toast. Otherwise index 0 calls takePhotoMethod and any other index calls
 * pickPicFromAlbum. pickDialog is dismissed on both paths, after the chosen method returns.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.StoragePaths;

final class UploadPhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadPhotoSourceDialogListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int index) {
		if (!StoragePaths.isSdCardMounted()) {
			Toast.makeText(activity, activity.getString(R.string.no_sdcard_can_not_set_photo),
					Toast.LENGTH_LONG).show();
			activity.pickDialog.dismiss();
		} else {			
			if (index == 0)
				activity.takePhotoMethod();
			else
				activity.pickPicFromAlbum();
			
			activity.pickDialog.dismiss();
		} 
	}
}

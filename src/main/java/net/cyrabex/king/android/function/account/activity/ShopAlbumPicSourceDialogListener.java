/*
 * Acts on the choice made in ShopAlbumActivity's picture source dialog. Without a mounted SD card
 * it shows a long toast. Otherwise index 0 calls access$9200 and any other index calls
 * access$9300. The dialog is dismissed on both paths.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.StoragePaths;

final class ShopAlbumPicSourceDialogListener implements DialogInterface.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumPicSourceDialogListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int index )
	{
		if (!StoragePaths.isSdCardMounted()) 
		{
			Toast.makeText(activity, activity.getString(R.string.no_sdcard_can_not_set_shop_pic), Toast.LENGTH_LONG).show();
			activity.dialog.dismiss();
		} else {			
			// Set before the call, so further taps in ShopAlbumPicClickListener only show the wait
			// toast.
			activity.isDealCurrentPic = true;
			if ( index == 0 )
				ShopAlbumActivity.access$9200(activity);
			else
				ShopAlbumActivity.access$9300(activity);
			
			activity.dialog.dismiss();
		} 
	}
}

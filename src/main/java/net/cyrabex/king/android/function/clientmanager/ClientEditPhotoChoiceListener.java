/*
 * Handles a choice in the edit screen's photo menu: item 0 starts the camera and any other item
 * opens photo picking, both through static ClientEditActivity methods. Without a mounted SD card
 * it shows a long toast and starts neither.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.widget.Toast;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.StoragePaths;

/**
 * <dl>
 * <dd>描述：选择上传</dd>
 * </dl>
 */
final class ClientEditPhotoChoiceListener implements
        android.content.DialogInterface.OnClickListener {

    final ClientEditActivity activity;

    /**
	 * Instantiates a new client edit photo choice listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
    ClientEditPhotoChoiceListener(ClientEditActivity clienteditactivity) {
        this.activity = clienteditactivity;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */

    @Override
	public final void onClick(DialogInterface dialoginterface, int i) {
        // The card check comes first because both choices need storage; the menu is dismissed on
        // either branch.
        if (!StoragePaths.isSdCardMounted()) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.no_sdcard_can_not_set_photo),
                    Toast.LENGTH_LONG).show();
            activity.popupDialog.dismiss();
        } else {
            // Position 0 is the first menu entry; any other index, such as 1, goes to pickPhoto.
            if (i == 0) {
                ClientEditActivity.takePhoto(activity);
            } else {
                ClientEditActivity.pickPhoto(activity);
            }
            activity.popupDialog.dismiss();
        }
    }
}

/*
 * Handles a choice in the add-client photo menu. Index 0 takes a photo and any other index picks
 * an existing one, but only while the SD card is mounted.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.widget.Toast;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.StoragePaths;

final class PhotoDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClientAddActivity activity;

    PhotoDialogListener(ClientAddActivity clientaddactivity)
    {
        activity = clientaddactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Without a mounted SD card a long toast explains the problem, and the menu closes without
        // starting either action.
        if(!StoragePaths.isSdCardMounted())
        {
            Toast.makeText(activity, activity.getString(R.string.no_sdcard_can_not_set_photo), Toast.LENGTH_LONG).show();
            activity.photoMenuDialog.dismiss();
            return;
        }
        if(i == 0)
            activity.takePhoto();
        else
            activity.pickPhoto();
        // The menu is dismissed on both paths, so it does not stay open after a choice.
        activity.photoMenuDialog.dismiss();
    }
}

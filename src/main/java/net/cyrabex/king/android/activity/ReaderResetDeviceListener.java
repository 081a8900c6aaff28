/*
 * Dialog button that resets the reader held in ReaderHolder, drops its Bluetooth link, and returns
 * ReaderActivity to device selection.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;

final class ReaderResetDeviceListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderResetDeviceListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The state is reset before disconnecting, and selection restarts only after the link is
        // gone.
        ReaderHolder.reader.resetPosStatus();

        ReaderHolder.reader.disconnectBT();//Disconnect bluetooth

        activity.initDeviceSelection();

    }
}

/*
 * Runnable that disconnects the Bluetooth link of the shared ReaderHolder.reader, so the
 * disconnect can be handed to another thread or handler.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;

final class SuccessResultDisconnectRunnable implements Runnable {

    final SuccessResultActivity activity;

    SuccessResultDisconnectRunnable(SuccessResultActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        ReaderHolder.reader.disconnectBT();

    }

}

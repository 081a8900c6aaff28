/*
 * First step of a card chain. After the reader returns the card number, it caches the number in
 * cardNoCache and asks for the encrypted track data. It passes itself on, so TrackCipherListener,
 * PinInputListener and PinMacListener reach the activity and suffix through parent links.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

final class PanListener implements BasicReaderListeners.GetPANListener {
    final ReaderActivity activity;
    final String suffix;

    PanListener(ReaderActivity readeractivity, String s) {
        this.activity = readeractivity;
        this.suffix = s;
    }

    @Override
    public final void onError(int i, String s) {
        activity.handleDeviceError(i);
    }

    @Override
    public final void onGetPANSucc(String s) {
        activity.cardNoCache = s;
        ReaderActivity.landiMPos.getTrackDataCipher(new TrackCipherListener(this));
    }
}

/*
 * Forwards both outcomes of the reader's data read, unchanged, to the listener given at
 * construction; the mpos field is only stored here.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.UserData;

/**
 * Hands the reader's stored record on to the wrapper's listener.
 */
final class GetTaximeterDataListenerTransfer implements BasicReaderListeners.GetTaximeterDataListener {
    final LandiMPos mpos;
    private final BasicReaderListeners.GetTaximeterDataListener listener;

    GetTaximeterDataListenerTransfer(LandiMPos p, BasicReaderListeners.GetTaximeterDataListener listener) {
        this.mpos = p;
        this.listener = listener;
    }

    /**
     * Errors pass through with the same code and message.
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onGetTaximeterDataSucc(UserData result) {
        this.listener.onGetTaximeterDataSucc(result);
    }
}

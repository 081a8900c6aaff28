/*
 * Adapts the reader's EMV stop callbacks to PBOCStopListener. A stop becomes onPBOCStopSuccess,
 * and an error passes on with its code and message; mpos is stored but not read here.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;

/**
 * Relays the end of the EMV flow to the wrapper's stop listener.
 */
final class PbocStopCallback implements BasicReaderListeners.EMVStopListener {
    final LandiMPos mpos;
    private final PBOCStopListener listener;

    PbocStopCallback(LandiMPos p, PBOCStopListener listener) {
        this.mpos = p;
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onEMVStopSucc() {
        this.listener.onPBOCStopSuccess();
    }
}

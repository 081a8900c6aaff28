package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;

/**
 * getUserData type 1 is the terminal number the reader was issued with, so it is read from the
 * device info and handed on as user data.
 */
final class GetUserDataCallBackTransfer implements BasicReaderListeners.GetDeviceInfoListener {
    final LandiMPos mpos;
    private final BasicReaderListeners.GetUserDataListener listener;

    GetUserDataCallBackTransfer(LandiMPos p, BasicReaderListeners.GetUserDataListener listener) {
        this.mpos = p;
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onGetDeviceInfoSucc(MPosDeviceInfo info) {
        this.listener.onGetUserDataSucc(info.clientSN);
    }
}

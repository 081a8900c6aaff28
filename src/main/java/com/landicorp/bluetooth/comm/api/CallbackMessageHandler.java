/*
 * Delivers data received by the control side to the user's callback. A message with what 1 carries
 * a byte array in obj, and handleMessage passes it to the manager's mCallback.onReceive when a
 * callback is set. Any other message code is logged and dropped.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CallbackMessageHandler extends Handler {
    final BluetoothManager_raw.CallbackThread callbackThread;

    CallbackMessageHandler(BluetoothManager_raw.CallbackThread paramCallbackThread) {
        this.callbackThread = paramCallbackThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        Log.d("BluetoothCommManager_raw",
                "CallbackThread handleMessage msg.what=:" + msg.what);

        switch (msg.what) {
            // CtrlMessageHandler2 posts these after a successful receive, with obj holding its own
            // copy of the bytes and arg1 holding their length.
            case 1: //回调线程的消息处理
                byte[] recvData = (byte[]) msg.obj; //接受回调消息线程的数据
                Log.d("BluetoothCommManager_raw", "Callback data len="
                        + recvData.length);

                if (this.callbackThread.manager.mCallback != null) {
                    this.callbackThread.manager.mCallback.onReceive(recvData); //执行回调接口
                }

                break;

        }
    }
}

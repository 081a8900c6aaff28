/*
 * Runs on its own thread to report the dropped link to the manager's callback as onError code 20,
 * skipped when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 蓝牙连接断开回调错误码20
 */
final class DisconnectedThread extends Thread 
{
    final CtrlHandler handler;
    
    DisconnectedThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(20, "Bluetooth channel disconnected");
   	 	}
    }
 }

/*
 * Logs a duplex-mode control-thread disconnect, then reports error 20, "Bluetooth channel
 * disconnected", to the manager's mCallback if one is set at run time.
 */
package com.landicorp.bluetooth.comm.api;

final class DuplexDisconnectThread extends Thread {
	  final CtrlMessageHandler holder;
	
	  DuplexDisconnectThread(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    BluetoothLog.e("BluetoothCommManager", "--ctrlThread--disconnect--MODE_DUPLEX--commMode=MODE_DUPLEX");
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

/*
 * Logs a duplex-mode control-thread disconnect, then reports error 20, "Bluetooth channel
 * disconnected", to the manager's mCallback if one is set when run.
 */
package com.landicorp.bluetooth.comm.api;

final class DuplexDisconnectNotifier extends Thread {
	  final CtrlMessageHandler holder;
	
	  DuplexDisconnectNotifier(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    BluetoothLog.e("BluetoothCommManager", "--ctrlThread--MODE_DUPLEX--disconnect--");
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

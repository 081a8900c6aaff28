/*
 * Logs a failed duplex-mode reconnect, then reports error 20, "Bluetooth channel disconnected", to
 * the manager's mCallback if one is set when run.
 */
package com.landicorp.bluetooth.comm.api;

final class DuplexReconnectFailedTask extends Thread {
	  final CtrlMessageHandler holder;
	
	  DuplexReconnectFailedTask(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    BluetoothLog.e("BluetoothCommManager", "MODE_DUPLEX--openDeviceForReconnect failed--");
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

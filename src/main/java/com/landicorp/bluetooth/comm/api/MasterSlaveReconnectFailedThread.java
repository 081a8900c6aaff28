/*
 * Logs a failed master-slave reconnect, then reports error 20, "Bluetooth channel disconnected",
 * to the manager's mCallback if one is set when run.
 */
package com.landicorp.bluetooth.comm.api;

final class MasterSlaveReconnectFailedThread extends Thread {
	  final CtrlMessageHandler holder;
	
	  MasterSlaveReconnectFailedThread(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    BluetoothLog.e("BluetoothCommManager", "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

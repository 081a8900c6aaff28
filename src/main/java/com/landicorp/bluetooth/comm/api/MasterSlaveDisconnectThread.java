/*
 * Logs a master-slave control-thread disconnect, then reports error 20, "Bluetooth channel
 * disconnected", to the manager's mCallback if one is set at run time.
 */
package com.landicorp.bluetooth.comm.api;

final class MasterSlaveDisconnectThread extends Thread {
	  final CtrlMessageHandler holder;
	
	  MasterSlaveDisconnectThread(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    BluetoothLog.e("BluetoothCommManager", "--ctrlThread--MODE_MASTERSLAVE--disconnect--");
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

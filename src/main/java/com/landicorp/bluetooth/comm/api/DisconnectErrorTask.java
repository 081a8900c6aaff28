/*
 * When run, reports error 20, "Bluetooth channel disconnected", to the manager's mCallback, looked
 * up through the handler at that moment, skipping it if null.
 */
package com.landicorp.bluetooth.comm.api;

final class DisconnectErrorTask extends Thread {
	  final CtrlMessageHandler holder;
	
	  DisconnectErrorTask(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
	    }
	  }
	}

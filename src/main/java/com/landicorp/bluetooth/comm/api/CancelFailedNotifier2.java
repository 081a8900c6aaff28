/*
 * When run, reports error 13, "Cancel failed.", to the manager's mCallback, read through the
 * handler at that moment; nothing happens if it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class CancelFailedNotifier2 extends Thread {
	  final CtrlMessageHandler holder;
	
	  CancelFailedNotifier2(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(13, "Cancel failed.");
	    }
	  }
	}

/*
 * When run, reports error 8 to the manager's mCallback with text telling the caller to call
 * closeResource and open the device again; skipped if null.
 */
package com.landicorp.bluetooth.comm.api;

final class SendStateUnknownNotifier extends Thread {
	  final CtrlMessageHandler holder;
	
	  SendStateUnknownNotifier(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
	    }
	  }
	}

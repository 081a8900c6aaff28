/*
 * When run, reports error 8 to the manager's mCallback with text telling the caller to call
 * closeResource and reopen the device; skipped if null.
 */
package com.landicorp.bluetooth.comm.api;

final class SendStateUnknownTask extends Thread {
	  final CtrlMessageHandler holder;
	
	  SendStateUnknownTask(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
	    }
	  }
	}

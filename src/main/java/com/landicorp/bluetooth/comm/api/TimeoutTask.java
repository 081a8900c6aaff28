/*
 * When run, calls onTimeout on the manager's mCallback, read through the handler at that moment,
 * unless it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class TimeoutTask extends Thread {
	  final CtrlMessageHandler holder;
	
	  TimeoutTask(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onTimeout();
	    }
	  }
	}

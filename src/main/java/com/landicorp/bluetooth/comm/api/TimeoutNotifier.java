/*
 * When run, calls onTimeout on the manager's mCallback, reached through the handler at that
 * moment, unless the callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class TimeoutNotifier extends Thread {
	  final CtrlMessageHandler holder;
	
	  TimeoutNotifier(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onTimeout();
	    }
	  }
	}

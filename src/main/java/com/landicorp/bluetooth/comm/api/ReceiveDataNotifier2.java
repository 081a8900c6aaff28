/*
 * When run, hands the byte array given at construction, the same reference, to the manager's
 * mCallback.onReceive if a callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ReceiveDataNotifier2 extends Thread {
	  private final byte[] data;
	  final CtrlMessageHandler holder;
	
	  ReceiveDataNotifier2(CtrlMessageHandler handler, byte[] data) {
	    holder = handler;
	    this.data = data;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onReceive(data);
	    }
	  }
	}

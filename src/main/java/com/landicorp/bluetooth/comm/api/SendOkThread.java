/*
 * When run, signals onSendOK to the manager's mCallback, read through the handler at that moment;
 * a null callback means no signal.
 */
package com.landicorp.bluetooth.comm.api;

final class SendOkThread extends Thread {
	  final CtrlMessageHandler holder;
	
	  SendOkThread(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onSendOK();
	    }
	  }
	}

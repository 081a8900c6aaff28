/*
 * When run, reports the stored ResultCode to the manager's mCallback.onError as its getCode value
 * and getCodeDespriction text; there is no report if the callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class ResultErrorNotifier extends Thread {
	  private final ResultCode result;
	  final CtrlMessageHandler holder;
	
	  ResultErrorNotifier(CtrlMessageHandler handler, ResultCode resultCode) {
	    holder = handler;
	    result = resultCode;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.mCallback != null) {
	    	holder.managerRef.manager.mCallback.onError(result.getCode(), result.getCodeDespriction());
	    }
	  }
	}

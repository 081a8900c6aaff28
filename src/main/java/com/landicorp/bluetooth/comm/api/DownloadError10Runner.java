/*
 * When run, reports download error -10 to the manager's dlCallback, reached through the handler at
 * that moment; a null callback means no report.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError10Runner extends Thread {
	  final CtrlMessageHandler holder;
	
	  DownloadError10Runner(CtrlMessageHandler handler) {
	    holder = handler;
	  }
	
	  @Override
	  public final void run() {
	    if (holder.managerRef.manager.dlCallback != null) {
	    	holder.managerRef.manager.dlCallback.onDownloadError(-10);
	    }
	  }
	}

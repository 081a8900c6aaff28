/*
 * Passes the stored text to mCpCallback.onInformation and then ends the operation with
 * onComplete(-2, null); mCpCallback must be set before this runs.
 */
package com.landicorp.bluetooth.comm.api;

final class InfoCompleteNeg2Thread extends Thread {
	  private final String info;
	  final BluetoothManager_noAck manager;
	
	  InfoCompleteNeg2Thread(BluetoothManager_noAck btManager, String infoString) {
	    manager = btManager;
	    info = infoString;
	  }
	
	  @Override
	  public final void run() {
	    manager.mCpCallback.onInformation(info);
	    manager.mCpCallback.onComplete(-2, null);
	  }
	}

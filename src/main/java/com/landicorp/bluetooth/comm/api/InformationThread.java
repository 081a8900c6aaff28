/*
 * Forwards the stored text to the manager's mCpCallback.onInformation when run, with no progress
 * or completion; mCpCallback must be non-null then.
 */
package com.landicorp.bluetooth.comm.api;

final class InformationThread extends Thread {
	  private final String info;
	  final BluetoothManager_noAck manager;
	
	  InformationThread(BluetoothManager_noAck btManager, String infoString) {
	    manager = btManager;
	    info = infoString;
	  }
	
	  @Override
	  public final void run() {
	    manager.mCpCallback.onInformation(info);
	  }
	}

/*
 * Sends the stored text as information, then progress as mCpCallbackProgress times 100 over
 * mCpCallbackSum in double arithmetic, so 3 of 12 gives 25.0.
 */
package com.landicorp.bluetooth.comm.api;

final class ProgressUpdateThread extends Thread {
	  private final String info;
	  final BluetoothManager_noAck manager;
	
	  ProgressUpdateThread(BluetoothManager_noAck btManager, String infoString) {
	    manager = btManager;
	    info = infoString;
	  }
	
	  @Override
	  public final void run() {
	    manager.mCpCallback.onInformation(info);
	    manager.mCpCallback.onProgress(manager.mCpCallbackProgress * 100.0D / manager.mCpCallbackSum);
	  }
	}

/*
 * Sends the stored text as information, reports progress 100, then completes with code 0 and a
 * Bluetooth-typed CommParameter built from the manager's mBluetoothCommParam; mCpCallback must be
 * set before this runs.
 */
package com.landicorp.bluetooth.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

final class InfoCompleteSuccessThread extends Thread {
	  private final String info;
	  final BluetoothManager_noAck manager;
	
	  InfoCompleteSuccessThread(BluetoothManager_noAck btManager, String infoString) {
	    manager = btManager;
	    info = infoString;
	  }
	
	  @Override
	  public final void run() {
	    manager.mCpCallback.onInformation(info);
	    manager.mCpCallback.onProgress(100.0D);
	    CommParameter param = new CommParameter(manager.mBluetoothCommParam,CommParameter.CommParamType.TYPE_BLUETOOTH);
	    manager.mCpCallback.onComplete(0, param);
	  }
	}

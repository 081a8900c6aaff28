/*
 * Calls cancel on the manager's mSetupConnectionThread, then opens mSetupThreadCancelCondition, so
 * whatever waits on it resumes only after cancel has returned.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionCancelStarter extends Thread {
	  final BluetoothManager_noAck manager;
	
	  SetupConnectionCancelStarter(BluetoothManager_noAck btManager) {
	    manager = btManager;
	  }
	
	  @Override
	  public final void run() {
	    manager.mSetupConnectionThread.cancel();
	    manager.mSetupThreadCancelCondition.open();
	  }
	}

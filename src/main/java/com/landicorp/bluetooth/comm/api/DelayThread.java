/*
 * Sleeps for a fixed 200 milliseconds and ends; an interrupt cuts the wait short and only prints
 * the stack trace.
 */
package com.landicorp.bluetooth.comm.api;

final class DelayThread extends Thread {
	  final BluetoothManager_noAck manager;
	
	  DelayThread(BluetoothManager_noAck btManager) {
	    manager = btManager;
	  }
	
	  @Override
	  public final void run() {
	    try {
	      Thread.sleep(200L);
	    } catch (InterruptedException e) {
	      e.printStackTrace();
	    }
	  }
	}

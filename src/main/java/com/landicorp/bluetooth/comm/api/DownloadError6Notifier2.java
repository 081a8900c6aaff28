/*
 * When run, reports download error -6 to the BluetoothManager's dlCallback_temp, held directly
 * rather than through a handler; null means no report.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError6Notifier2 extends Thread {
	  final BluetoothManager manager;
	
	  DownloadError6Notifier2(BluetoothManager btManager) {
	    manager = btManager;
	  }
	
	  @Override
	  public final void run() {
	    if (manager.dlCallback_temp != null) {
	    	manager.dlCallback_temp.onDownloadError(-6);
	    }
	  }
	}

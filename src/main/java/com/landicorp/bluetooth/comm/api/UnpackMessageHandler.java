/*
 * Handles messages for the unpack thread: a what of 2 carries a byte array that the manager's
 * UnPackBluetoothFrame parses in full, and any other what is ignored.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;

final class UnpackMessageHandler extends Handler {
	  final BluetoothManager.UnpackDataThread owner;
	
	  UnpackMessageHandler(BluetoothManager.UnpackDataThread thread) {
	    owner = thread;
	  }
	
	  @Override
	  public final void handleMessage(Message msg) {
	    BluetoothLog.w("BluetoothCommManager", "UnpackDataThread handleMessage data len=:" + msg.arg1);
	    switch (msg.what) {
		    case 2:
		      byte[] data = (byte[])msg.obj;
		      BluetoothLog.w("BluetoothCommManager", "data len=" + data.length);
		      try {
		    	  owner.manager.UnPackBluetoothFrame(data, data.length);
		      } catch (FrameParseException ex) {
		    	  BluetoothLog.e("BluetoothCommManager", ex.toString());
		    	  // report the parse failure to the control handler
		    	  if (BluetoothManager.mCtrlHandler != null) {
		    		  // If the static control handler exists, the logged parse failure becomes a
		    		  // control message with arg1 set to 7 and no obj; otherwise it is only
		    		  // logged.
		    		  Message ctrlMsg = BluetoothManager.mCtrlHandler.obtainMessage();
		    		  ctrlMsg.arg1 = 7;
		    		  ctrlMsg.obj = null;
		    	      ctrlMsg.sendToTarget();
		    	    } 
		      } 
		    default:
	    }
	  }
	}

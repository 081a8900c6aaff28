/*
 * Runs on its Handler's looper and feeds each received chunk, sent as what 2 with a byte array in
 * obj, to the manager's frame parser. Parse failures are forwarded to the control handler.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;

/**
 * @Description:
 *  1. 进行解包<br>
 *  
*/
final class UnpackHandler extends Handler{
	private static final String LogTag = "BluetoothCommManager_noAck";

	final BluetoothManager_noAck.UnpackContext owner;
	UnpackHandler(BluetoothManager_noAck.UnpackContext unpackContext) {
		this.owner = unpackContext;
	}

	@Override
	public final void handleMessage(Message msg) {
		//解包的例外异常处理.
		BluetoothLog.w(LogTag, "UnpackDataThread handleMessage data len=:"+msg.arg1);
		// Only what 2 is handled; arg1 is logged as a length, but the parser is given data.length.
		switch(msg.what) {
	      //解包数据
	      case 2:
	      {
			byte[] data = (byte[])msg.obj;
			BluetoothLog.w(LogTag,"data len="+data.length);
	        try
	        {
	        	owner.manager.UnPackBluetoothFrame(data, data.length);
	        }
	        catch(FrameParseException ex)
	        {
	        	// A parse failure is sent as arg1 7 to the static mCtrlHandler, where CtrlHandler
	        	// resets the unpack state; with no control handler the error is only logged.
	        	BluetoothLog.e(LogTag, ex.toString());
	        	//通知解包出错
	        	if(BluetoothManager_noAck.mCtrlHandler!=null)
	        	{
	        		Message errorMsg = BluetoothManager_noAck.mCtrlHandler.obtainMessage();
	        		//arg1 is error code
	        		errorMsg.arg1 = 7;
	        		errorMsg.obj = null;
	        		errorMsg.sendToTarget();
	        	}
	        }
	        break;
	      }
	      default:
	        break;
	    }//end of switch
	}
}

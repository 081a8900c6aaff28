/*
 * Handles messages carrying received bytes: for what 2 it casts obj to byte[] and passes it, with
 * its length, to the download's UnPackBluetoothFrame. When parsing throws FrameParseException, it
 * logs the error and posts a message with arg1 7 to the static mCtrlHandler. Messages with any
 * other what value are ignored.
 */
package com.landicorp.landi_tms_send;

import android.os.Handler;
import android.os.Message;

import com.landicorp.bluetooth.comm.api.FrameParseException;

final class UnpackMessageHandler extends Handler {

	final L_landiDownload.UnpackDataThread unpacker;

	UnpackMessageHandler(L_landiDownload.UnpackDataThread _unpacker) {
		unpacker = _unpacker;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Logs arg1 as the length, while the parse call below takes its length from the array
		// itself.
		L_BluetoothLog.d("landiDownload", "UnpackDataThread handleMessage data len=:" + msg.arg1);
		switch (msg.what) {
		    case 2:
		    	byte[] readData = (byte[]) msg.obj;
		    	L_BluetoothLog.d("landiDownload", "data len=" + readData.length);
		        try {
		           unpacker.download.UnPackBluetoothFrame(readData, readData.length);
		        } catch (FrameParseException e) {
		           L_BluetoothLog.e("landiDownload", e.toString());
		           // mCtrlHandler is static and may be null; in that case a parse failure is only
		           // logged and no control message is sent.
		           if (L_landiDownload.mCtrlHandler != null) {
			           Message message = L_landiDownload.mCtrlHandler.obtainMessage();
			           message.arg1 = 7;
			           message.obj = null;
			           message.sendToTarget();
		           }
		        }
		    	break;
		default:
		    break;
		}
	}
}

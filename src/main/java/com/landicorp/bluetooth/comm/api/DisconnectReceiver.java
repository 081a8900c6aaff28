/*
 * Watches connection-state and ACL-disconnect broadcasts for the single device held in the static
 * BluetoothManager_raw.btDeviceCmp and ignores every other device. A STATE_DISCONNECTED state or
 * an ACL disconnect posts a message with arg1 20 to the static mCtrlHandler. An ACL disconnect
 * while the static closeDevice flag is set also opens mCloseDeviceCondition, which releases any
 * thread waiting on it.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * 蓝牙断开广播处理 断开监听处理 重写方法处理监听
 * 
 */
final class DisconnectReceiver extends BroadcastReceiver {

	/**
	 * 构造函数
	 */
	DisconnectReceiver() {
	}

	/**
	 * Called when the BroadcastReceiver is receiving an Intent broadcast.
	 * 
	 * @param context
	 *            -The Context in which the receiver is running.
	 * @param intent
	 *            -The Intent being received.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		BluetoothLog.e("BluetoothCommManager_raw",
				"receive disconnect state change broadcast:"
						+ intent.getAction());
		BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		// A broadcast without EXTRA_DEVICE is logged and dropped.
		if(device == null){
			BluetoothLog.w("BluetoothCommManager_raw","device is null");
		}
		else {
			BluetoothLog.e("BluetoothCommManager_raw","BluetoothDevice="+device);
			// The match calls btDeviceCmp.equals, so btDeviceCmp has to be non-null once a
			// broadcast with a device arrives. BluetoothDevice equality compares addresses.
			BluetoothLog.e("BluetoothCommManager_raw","btDeviceCmp="+BluetoothManager_raw.btDeviceCmp);
			// 判断是否是连接的蓝牙设备，不是则不作处理
			if (!BluetoothManager_raw.btDeviceCmp.equals(device)) {
				BluetoothLog.e("BluetoothCommManager_raw","BluetoothDevice is not equal last,exit");
			} else {
				BluetoothLog.w("BluetoothCommManager_raw","BluetoothDevice equal last,coutinue...");
				if (intent.getAction().equals(
						BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
					// A missing EXTRA_CONNECTION_STATE yields BluetoothAdapter.ERROR, which
					// matches no case and is only logged.
					int state = intent.getIntExtra(
							BluetoothAdapter.EXTRA_CONNECTION_STATE,
							BluetoothAdapter.ERROR);
					BluetoothLog.w("BluetoothCommManager_raw","ACTION_CONNECTION_STATE_CHANGED state ="+state);
					switch (state) {
					case BluetoothAdapter.STATE_DISCONNECTED:
						BluetoothLog.e("BluetoothCommManager_raw", "disconnect state change--STATE_DISCONNECTED");
						// obtainMessage takes a Message already targeted at the handler, and
						// sendToTarget posts it with code 20 and no object. With no handler set,
						// nothing is sent.
						if(BluetoothManager_raw.mCtrlHandler!=null){
						Message msg = BluetoothManager_raw.mCtrlHandler.obtainMessage();
						msg.arg1 = 20;
						msg.obj = null;
						msg.sendToTarget();
						}

						break;
					case BluetoothAdapter.STATE_DISCONNECTING:
						BluetoothLog.e("BluetoothCommManager_raw", "STATE_DISCONNECTING");
						break;
					case BluetoothAdapter.STATE_CONNECTED:
						BluetoothLog.e("BluetoothCommManager_raw", "STATE_CONNECTED");
						break;
					case BluetoothAdapter.STATE_CONNECTING:
						BluetoothLog.e("BluetoothCommManager_raw", "STATE_CONNECTING");
						break;

					}
				}
				// This is a separate check, not an else, so a disconnect that produces both a
				// state-change broadcast and an ACL broadcast posts code 20 twice.
				if (intent.getAction().equals(
						BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
					BluetoothLog.w("BluetoothCommManager_raw",
							"receive disconnect state change broadcast:"+BluetoothDevice.ACTION_ACL_DISCONNECTED);
					if(BluetoothManager_raw.mCtrlHandler!=null){
					Message msg = BluetoothManager_raw.mCtrlHandler.obtainMessage();
					msg.arg1 = 20;
					msg.obj = null;
					msg.sendToTarget();
					}

					// The condition is opened only while closeDevice is set, so an unrequested
					// disconnect posts the message but leaves mCloseDeviceCondition untouched.
					if (BluetoothManager_raw.closeDevice && BluetoothManager_raw.mCloseDeviceCondition != null) {
						//此状态表示有主动退出当前调用closeDevice
						BluetoothLog.w("BluetoothCommManager_raw",
								"ACTION_ACL_DISCONNECTED--closeDevice,open mCloseDeviceCondition block");
						BluetoothManager_raw.mCloseDeviceCondition.open();
					}
				}
			}

		}
	}

}

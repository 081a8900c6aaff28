/*
 * Turns discovery broadcasts into calls on the manager's search listener and keeps the manager's
 * search state in step. ACTION_DISCOVERY_STARTED sets sSearchState to START. While the state is
 * START, each ACTION_FOUND is checked against sBtDevMap, reported through discoverOneDevice with a
 * paired flag taken from bondedDevices, and then recorded. ACTION_DISCOVERY_FINISHED resets the
 * state, calls discoverComplete when isSearchComplete is false, and unregisters manager.sReceiver
 * from sSearchDeviceContext. Which key detects a duplicate depends on the API level and the device
 * type, and single-mode LE devices are reported only in test mode.
 */
package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

/**
 * 扫描广播处理
 */
final class DeviceFoundReceiver2 extends BroadcastReceiver {

	/**
	 * All shared state lives on this owner: search state, device map, listener, bonded set,
	 * receiver and context. This receiver only reads and changes it.
	 */
	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	DeviceFoundReceiver2(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	/**
	 * Called when the BroadcastReceiver is receiving an Intent broadcast.
	 * 
	 * @param context
	 *            -The Context in which the receiver is running.
	 * @param intent
	 *            -The Intent being received.
	 */
	@SuppressLint("NewApi")
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Found events are ignored while sSearchState is not START, for example after a finish has
		// reset it to NOTSTART. The finish branch has the same guard, so a second finish broadcast
		// does nothing.
		String action = intent.getAction();
		// 发现新设备
		if (manager.sSearchState == BluetoothManager_raw.SearchState.START && BluetoothDevice.ACTION_FOUND.equals(action)) {
			// 获取蓝牙设备
			BluetoothDevice btDev = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Outside the API 18+ classic path, duplicates are keyed by device name, not address, so
			// a second device with the same name is logged as a repeat and never reported.
			BluetoothLog.w("BluetoothCommManager_raw", "find Device:" + btDev.getName()
					+ ",address:" + btDev.getAddress());
			//android api 大于17，和testmode 做蓝牙
				if (android.os.Build.VERSION.SDK_INT >= 18) {
					BluetoothLog.w("BluetoothCommManager_raw", " api level>=18,level=:"+android.os.Build.VERSION.SDK_INT);
							// getType exists only from API 18, which is why this branch is gated
							// on SDK_INT.
							int devType=btDev.getType();
					BluetoothLog.w("BluetoothCommManager_raw", " device type:"+devType);
					// Classic, dual-mode and unknown-type devices are de-duplicated by address.
					// Every put in this receiver stores the address as the value, so containsValue
					// finds the device whichever branch recorded it.
					if(devType == BluetoothDevice.DEVICE_TYPE_UNKNOWN||devType == BluetoothDevice.DEVICE_TYPE_CLASSIC||devType == BluetoothDevice.DEVICE_TYPE_DUAL)
					{
					//接着我们还要判断是否是重复发现的设备，建立一个string 类型的hashmap,进行判断是否有重复
					if (!manager.sBtDevMap.containsValue(btDev.getAddress())) {
							// The address goes into sBtDevMap only after a listener has been told, so
							// with no listener nothing is recorded and a later pass can still
							// report the device.
							if (null != manager.sDeviceSearchListener) {
								DeviceInfo devInfo = new DeviceInfo();
								devInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
								devInfo.setName(btDev.getName());
								devInfo.setIdentifier(btDev
										.getAddress());
								//支持蓝牙配对方法 ，设置paired状态
								if(manager.bondedDevices!=null)
								{
									// Paired status is membership in bondedDevices, and
									// BluetoothDevice equality compares addresses. When
									// bondedDevices is null the flag is never set, and DeviceInfo
									// keeps its default.
									if(manager.bondedDevices.contains(btDev))
									{
										devInfo.setBtPairedStatus(true);
										BluetoothLog.d("BluetoothCommManager_raw", "this device paired");
									}else {
										devInfo.setBtPairedStatus(false);
										BluetoothLog.d("BluetoothCommManager_raw", "this device not paired");
									}
								}else {
									BluetoothLog.d("BluetoothCommManager_raw", "bondedDevices=null");
								}
								// The listener is called before the address is stored, so a listener
								// exception leaves the device unrecorded.
								manager.sDeviceSearchListener.discoverOneDevice(devInfo);
								//将新的设备名称放入mao中储存
								manager.sBtDevMap.put(
										btDev.getAddress(),
										btDev.getAddress());
							}
						} else {
						BluetoothLog.e("BluetoothCommManager_raw", "Repeat find Device:"
								+ btDev.getName());
					}
					}else {//蓝牙是LE4.0单模
						BluetoothLog.w("BluetoothCommManager_raw", "isTestMode="+BluetoothManager_raw.isTestMode);
						// The remaining type, DEVICE_TYPE_LE, is reported only when the static
						// isTestMode flag is set. Otherwise the device is only logged and never
						// recorded, so every later found broadcast examines it again.
						if(BluetoothManager_raw.isTestMode){
						String devName="";
						// Both the displayed name and the duplicate key are the name with
						// "-LE-4.0" appended. For example, a device named POS gets the key
						// POS-LE-4.0, and a null name becomes "null-LE-4.0" through string
						// concatenation.
						devName+=btDev.getName()+"-LE-4.0";
						BluetoothLog.w("BluetoothCommManager_raw", "find Device:" +devName
								+ ",address:" + btDev.getAddress());

						//接着我们还要判断是否是重复发现的设备，建立一个string 类型的hashmap,进行判断是否有重复
						if (!manager.sBtDevMap.containsKey(devName)) {
							if (null != manager.sDeviceSearchListener) {
								DeviceInfo devInfo = new DeviceInfo();
								devInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
								devInfo.setName(devName);
								devInfo.setIdentifier(btDev
										.getAddress());
								//支持蓝牙配对方法 ，设置paired状态
								if(manager.bondedDevices!=null)
								{
									if(manager.bondedDevices.contains(btDev))
									{
										devInfo.setBtPairedStatus(true);
										BluetoothLog.d("BluetoothCommManager_raw", "this device paired");
									}else {
										devInfo.setBtPairedStatus(false);
										BluetoothLog.d("BluetoothCommManager_raw", "this device not paired");
									}
								}else {
									BluetoothLog.d("BluetoothCommManager_raw", "bondedDevices=null");
								}
								manager.sDeviceSearchListener.discoverOneDevice(devInfo);
								//将新的设备名称放入mao中储存
								manager.sBtDevMap.put(
										devName,
										btDev.getAddress());
							}
						} else {
							BluetoothLog.e("BluetoothCommManager_raw", "Repeat find Device:"
									+ devName);
						}
						}

					}

				}else{
					// Below API 18 no type check is made, so LE-only devices reach this path like
					// classic ones, without the test-mode gate or the name suffix.
					BluetoothLog.w("BluetoothCommManager_raw", " api level<18,level=:"+android.os.Build.VERSION.SDK_INT);
					//接着我们还要判断是否是重复发现的设备，建立一个string 类型的hashmap,进行判断是否有重复
					if (!manager.sBtDevMap.containsKey(btDev.getName())) {
						if (null != manager.sDeviceSearchListener) {
							DeviceInfo devInfo = new DeviceInfo();
							devInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
							devInfo.setName(btDev.getName());
							devInfo.setIdentifier(btDev
									.getAddress());
							//支持蓝牙配对方法 ，设置paired状态
							if(manager.bondedDevices!=null)
							{
								if(manager.bondedDevices.contains(btDev))
								{
									devInfo.setBtPairedStatus(true);
									BluetoothLog.d("BluetoothCommManager_raw", "this device paired");
								}else {
									devInfo.setBtPairedStatus(false);
									BluetoothLog.d("BluetoothCommManager_raw", "this device not paired");
								}
							}else {
								BluetoothLog.d("BluetoothCommManager_raw", "bondedDevices=null");
							}
							manager.sDeviceSearchListener.discoverOneDevice(devInfo);
							//将新的设备名称放入mao中储存
							manager.sBtDevMap.put(
									btDev.getName(),
									btDev.getAddress());
						}
					} else {
						BluetoothLog.e("BluetoothCommManager_raw", "Repeat find Device:"
								+ btDev.getName());
					}
				}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			// This branch does not check the current state, so a started broadcast always switches
			// to START and opens the receiver to found events.
			BluetoothLog.e("BluetoothCommManager_raw", "start search!");
			manager.sSearchState = BluetoothManager_raw.SearchState.START;

		} else if (manager.sSearchState == BluetoothManager_raw.SearchState.START && BluetoothAdapter.ACTION_DISCOVERY_FINISHED
				.equals(action)) {
			BluetoothLog.e("BluetoothCommManager_raw",
					"BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
			// 发现服务完成
			manager.sSearchState = BluetoothManager_raw.SearchState.NOTSTART;

			// 发现结束
			if ((null != manager.sDeviceSearchListener) && !manager.isSearchComplete) {
				// isSearchComplete keeps discoverComplete from firing twice for one search. It is
				// set only after the listener returns, so a listener that throws leaves it false.
				BluetoothLog.e("BluetoothCommManager_raw", "complete search!");
				manager.sDeviceSearchListener.discoverComplete();
				manager.isSearchComplete = true;
			}
			// Unregistering stops further broadcasts to manager.sReceiver. When there is no
			// context, only an error is logged and the receiver stays registered.
			if (manager.sSearchDeviceContext == null) {
				BluetoothLog
						.e("BluetoothCommManager_raw",
								"BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
			} else {
				try {
					manager.sSearchDeviceContext.unregisterReceiver(manager.sReceiver);
				} catch (IllegalArgumentException e) {
					// Android throws IllegalArgumentException for a receiver that is not
					// registered, for example one an earlier finish already removed. Both kinds of
					// failure are logged and swallowed.
					BluetoothLog.w("BluetoothCommManager_raw",
							"Receiver not registered--6--");
				} catch (Exception e) {
					BluetoothLog.w("BluetoothCommManager_raw",
							"--unknown Exception catched--8--");
				}
			}
		}
	}

}

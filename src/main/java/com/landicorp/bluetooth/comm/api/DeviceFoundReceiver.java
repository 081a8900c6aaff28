/*
 * Handles Bluetooth discovery broadcasts for a shared BluetoothManager. It turns each newly found
 * device into a DeviceInfo, reports it once to the manager's search listener, and closes out the
 * search when discovery finishes. Found-device events count only while the search state is START,
 * and this receiver sets that state itself when discovery starts. Repeats are filtered through
 * sBtDevMap, keyed by address on API 18 and up for classic, dual and unknown-type devices, by a
 * suffixed name for low energy devices, and by name below API 18. When discovery finishes, the
 * receiver resets the state, fires discoverComplete at most once and unregisters sReceiver from
 * sSearchDeviceContext.
 */
package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;


@SuppressLint("NewApi")
final class DeviceFoundReceiver extends BroadcastReceiver {

	private static final String TAG = "BluetoothCommManager";

	/**
	 * Shared manager whose search state, listener, bonded-device set and repeat map this receiver
	 * reads and updates.
	 */
	final BluetoothManager manager;

	DeviceFoundReceiver(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A found device is ignored until ACTION_DISCOVERY_STARTED, handled below, has set the
		// state to START.
		if ((manager.sSearchState == BluetoothManager.SearchState.START)
				&& BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice drivedevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			BluetoothLog.w(TAG, "find Device:" + drivedevice.getName() + ","
					+ "address:" + drivedevice.getAddress());

			// getType exists only from API 18, so older systems use the name-keyed branch instead.
			if (Build.VERSION.SDK_INT >= 18) {
				BluetoothLog.w(TAG, " api level>=18,level=:"
						+ Build.VERSION.SDK_INT);
				int deviceType = drivedevice.getType();
				BluetoothLog.w(TAG, " device type:" + deviceType);
				if ((deviceType == BluetoothDevice.DEVICE_TYPE_UNKNOWN)
						|| (deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC)
						|| (deviceType == BluetoothDevice.DEVICE_TYPE_DUAL)) {
					// Keyed by address, so the same device seen again under its address is logged
					// as a repeat and not reported.
					if (!manager.sBtDevMap.containsKey(drivedevice.getAddress())) {
						// The map entry is added only inside this check, so with no listener a
						// device is neither reported nor remembered and can be reported on a later
						// broadcast.
						if (manager.sDeviceSearchListener != null) {
							DeviceInfo deviceinfo = new DeviceInfo();
							deviceinfo
									.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
							deviceinfo.setName(drivedevice.getName());
							deviceinfo.setIdentifier(drivedevice.getAddress());
							// When bondedDevices is null, the paired status on the DeviceInfo is
							// left unset.
							if (manager.bondedDevices != null) {
								if (manager.bondedDevices.contains(drivedevice)) {
									deviceinfo.setBtPairedStatus(true);
									BluetoothLog.d(TAG, "this device paired");
								} else {
									deviceinfo.setBtPairedStatus(false);
									BluetoothLog.d(TAG,
											"this device not paired");
								}
							} else {
								BluetoothLog.d(TAG, "bondedDevices=null");
							}
							manager.sDeviceSearchListener.discoverOneDevice(deviceinfo);
							manager.sBtDevMap.put(drivedevice.getAddress(),
									drivedevice.getAddress());
						}
					} else {
						BluetoothLog.e(TAG,
								"Repeat find Device:" + drivedevice.getName());
					}
				} else {
					// low energy devices are only reported in test mode, under a suffixed name
					BluetoothLog.w(TAG, "isTestMode=" + BluetoothManager.isTestMode);
					if (BluetoothManager.isTestMode) {
						// For example, a device named POS1 is reported as POS1-LE-4.0, and a null
						// name becomes null-LE-4.0 through string concatenation.
						String deviceName = ""
								+ drivedevice.getName()
								+ "-LE-4.0";
						BluetoothLog.w(TAG, "find Device:" + deviceName + ","
								+ "address:" + drivedevice.getAddress());
						// This branch keys the map by the suffixed name rather than by the
						// address.
						if (!manager.sBtDevMap.containsKey(deviceName)) {
							if (manager.sDeviceSearchListener != null) {
								DeviceInfo deviceinfo = new DeviceInfo();
								deviceinfo
										.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
								deviceinfo.setName(deviceName);
								deviceinfo
										.setIdentifier(drivedevice.getAddress());
								if (manager.bondedDevices != null) {
									if (manager.bondedDevices.contains(drivedevice)) {
										deviceinfo.setBtPairedStatus(true);
										BluetoothLog.d(TAG,
												"this device paired");
									} else {
										deviceinfo.setBtPairedStatus(false);
										BluetoothLog.d(TAG,
												"this device not paired");
									}
								} else {
									BluetoothLog
											.d(TAG, "bondedDevices=null");
								}
								manager.sDeviceSearchListener
										.discoverOneDevice(deviceinfo);
								manager.sBtDevMap.put(deviceName,
										drivedevice.getAddress());
							}
						} else {
							BluetoothLog.e(TAG, "Repeat find Device:"
									+ deviceName);
						}
					}
				}
			} else {
				BluetoothLog.w(TAG, " api level<18,level=:"
						+ Build.VERSION.SDK_INT);
				// Below API 18 the key is the device name, so when two devices share a name, only
				// the first one found is reported.
				if (!manager.sBtDevMap.containsKey(drivedevice.getName())) {
					if (manager.sDeviceSearchListener != null) {
						DeviceInfo deviceinfo = new DeviceInfo();
						deviceinfo
								.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
						deviceinfo.setName(drivedevice.getName());
						deviceinfo
								.setIdentifier(drivedevice.getAddress());
						if (manager.bondedDevices != null) {
							if (manager.bondedDevices.contains(drivedevice)) {
								deviceinfo.setBtPairedStatus(true);
								BluetoothLog
										.d(TAG, "this device paired");
							} else {
								deviceinfo.setBtPairedStatus(false);
								BluetoothLog.d(TAG,
										"this device not paired");
							}
						} else {
							BluetoothLog.d(TAG, "bondedDevices=null");
						}
						manager.sDeviceSearchListener
								.discoverOneDevice(deviceinfo);
						manager.sBtDevMap.put(drivedevice.getName(),
								drivedevice.getAddress());
					}
				} else {
					BluetoothLog
							.e(TAG,
									"Repeat find Device:"
											+ drivedevice.getName());
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			BluetoothLog.e(TAG, "start search!");
			// Discovery start is accepted in any state and arms the found-device handling above.
			manager.sSearchState = BluetoothManager.SearchState.START;
		} else if ((manager.sSearchState == BluetoothManager.SearchState.START)
				&& BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			BluetoothLog.e(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
			manager.sSearchState = BluetoothManager.SearchState.NOTSTART;
			// isSearchComplete blocks a second discoverComplete call, and this receiver only ever
			// sets it to true.
			if ((manager.sDeviceSearchListener != null) && !manager.isSearchComplete) {
				BluetoothLog.e(TAG, "complete search!");
				manager.sDeviceSearchListener.discoverComplete();
				manager.isSearchComplete = true;
			}
			if (manager.sSearchDeviceContext == null) {
				BluetoothLog.e(TAG,
						"BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
			} else {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is logged here rather than propagated.
				try {
					manager.sSearchDeviceContext.unregisterReceiver(manager.sReceiver);
				} catch (IllegalArgumentException e) {
					BluetoothLog.w(TAG, "Receiver not registered--6--");
				} catch (Exception e) {
					BluetoothLog.w(TAG, "--unknown Exception catched--8--");
				}
			}
		}

	}
}

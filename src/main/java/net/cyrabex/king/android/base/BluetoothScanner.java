/*
 * Runs Bluetooth discovery through one shared scanner and collects matching devices for a list UI.
 * init resets the collections, hands enabling to BluetoothEnabler and registers the inner
 * receiver; startScan waits for the adapter and then starts discovery. The receiver filters found
 * devices, fills devicesByName and deviceNames, refreshes the adapter given to startScan and posts
 * numeric messages to the handler. setHandler must be called before results arrive, because
 * several receiver paths use the handler without a null check.
 */
package net.cyrabex.king.android.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.Logger;

public final class BluetoothScanner {
	private static BluetoothScanner instance = new BluetoothScanner();
	public boolean discovering = false;
	public boolean finished = false;
	BluetoothAdapter bluetoothAdapter = null;
	private Context context = null;
	private Handler handler = null;
	/**
	 * devicesByName and deviceNames stay in step: a name is appended to the list only the first
	 * time the map lacks it, so the list keeps discovery order without duplicates.
	 */
	public HashMap<String, BluetoothDevice> devicesByName = new HashMap();
	public ArrayList<String> deviceNames = new ArrayList();
	private BluetoothReceiver receiver;
	public ArrayList<BluetoothDevice> extraDevices = new ArrayList();
	private BaseAdapter adapter;

	private BluetoothScanner() {
	}

	public static BluetoothScanner getInstance() {
		return instance;
	}

	/**
	 * Every call registers a newly created receiver, so pair each call with unregisterReceiver or
	 * with a discovery-finished event.
	 */
	public final void init(Context context) {
		this.devicesByName = new HashMap();
		this.deviceNames = new ArrayList();
		this.extraDevices = new ArrayList();
		this.discovering = false;
		this.finished = false;

		this.context = context;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		AsyncExecutor.submit2(new BluetoothEnabler(this));

		this.receiver = new BluetoothReceiver();
		if (this.receiver == null) {
			this.receiver = new BluetoothReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.bluetooth.device.action.FOUND");
		filter
				.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		filter
				.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		this.context.registerReceiver(this.receiver, filter);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Blocks the caller, checking once a second, until the adapter is enabled. Discovery then
	 * starts only if none is already running, so a repeated call leaves both flags unchanged.
	 */
	public final void startScan(BaseAdapter adapter) {
		this.adapter = adapter;
		while (!this.bluetoothAdapter.isEnabled())
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		if (!this.bluetoothAdapter.isDiscovering()) {
			this.discovering = true;
			this.finished = false;
			this.bluetoothAdapter.startDiscovery();
		}
	}

	/**
	 * Clears both flags even when no receiver exists. An exception from unregistering, such as one
	 * for a receiver that discovery-finished already removed, is printed and ignored.
	 */
	public final void unregisterReceiver() {
		this.discovering = false;
		this.finished = false;
		if (this.receiver != null)
			try {
				this.context.unregisterReceiver(this.receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public final void stopScan() {
		if (this.bluetoothAdapter.isDiscovering())
			this.bluetoothAdapter.cancelDiscovery();
		this.discovering = false;

	}

	private final class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			boolean knownVendor;
			// A found device is accepted when its name has the required prefix and passes
			// isValidDevice; when the user's cached array exists, it must also belong to the user.
			if ("android.bluetooth.device.action.FOUND".equals(action)) {
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				Logger.logWarn("device:" + device.getName()
						+ "..." + device.getAddress());
				String name = device.getName();
				if (((BaseApplication.cachedArray != null)
						&& (name != null)
						&& (name.startsWith("QPOS"))
						&& (DeviceChecker.isValidDevice(name))
						&& (DeviceChecker.ifDeviceBelongToUser(name,
								BaseApplication.cachedArray)))
						|| ((BaseApplication.cachedArray == null)
								&& (name != null) && (name.startsWith("QPOS")) && (DeviceChecker
									.isValidDevice(name)))) {
					// Fires when qpos3Count is exactly 1 and this device is the user's. The same
					// test below can also end discovery early.
					if ((DeviceChecker
							.qpos3Count(BaseApplication.cachedArray) == 1)
							&& (DeviceChecker.ifDeviceBelongToUser(name,
									BaseApplication.cachedArray))) {
						handler
								.sendEmptyMessage(8);
					}
					if (devicesByName.get(name) == null) {
						deviceNames.add(
								device.getName());
					}
					devicesByName.put(
							device.getName(), device);
					Logger.logInfoTag("BLUE_TEST",
							"map:" + devicesByName.size() + ",list:"
									+ deviceNames.size());
					Logger.logWarnTag(
							"BLUE_TEST",
							"ifDeviceBelongToUser:"
									+ DeviceChecker.ifDeviceBelongToUser(
											device.getName(),
											BaseApplication.cachedArray));
					Logger.logWarnTag("BLUE_TEST",
							"qpos3count:" + DeviceChecker.qpos3Count(BaseApplication.cachedArray));
					// With a list adapter attached, a lone owned device cancels discovery, sends
					// message 3 and marks the scan finished; otherwise the list is refreshed.
					// Without an adapter, neither happens.
					if (adapter != null) {
						if ((DeviceChecker
								.qpos3Count(BaseApplication.cachedArray) == 1)
								&& (DeviceChecker.ifDeviceBelongToUser(name,
										BaseApplication.cachedArray))) {
							bluetoothAdapter.cancelDiscovery();
							handler
									.sendEmptyMessage(3);
							finished = true;
							discovering = false;
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					// Message 6 is sent whenever the list holds exactly one name after this event,
					// which includes repeat finds of that same device.
					if ((deviceNames.size() == 1)
							&& (handler != null)) {
						BluetoothScanner.this.handler
								.sendEmptyMessage(6);
					}
				} else if (name == null) {
					String address = device.getAddress();
					if ((address.startsWith("00:15:83:"))
							|| (address.startsWith("00:13:8A:"))) {
						knownVendor = true;
					} else {
						knownVendor = false;
					}
					if (knownVendor) {
						Logger.logInfoTag("bluerrr",
								"handleMessage : extra device-----mac:"
										+ device.getAddress());
						if (!extraDevices.contains(device)) {
							Logger.logInfoTag("bluerrr",
									"add successful");
							extraDevices.add(device);
						} else {
							Logger.logInfoTag("bluerrr", "not add");
						}
					}
				}
			} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED"
					.equals(action)) {
				// The receiver unregisters itself here, so a later unregisterReceiver call falls
				// into its catch, and init must run again before another scan can deliver results.
				context.unregisterReceiver(receiver);
				handler.sendEmptyMessage(9);
				finished = true;
				discovering = false;
			}
		}
	}
}

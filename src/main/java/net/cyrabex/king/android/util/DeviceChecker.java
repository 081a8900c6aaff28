package net.cyrabex.king.android.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * 刷卡器蓝牙名称校验.
 *
 * A QPOS reader shows itself over Bluetooth as "QPOS", its model, a dash and the last digits of
 * its terminal id (QPOS3-12345678); the terminal ids passed in are the ones bound to the merchant.
 */
public final class DeviceChecker {

	public static boolean isValidDevice(String name) {
		return name != null && name.matches("QPOS\\w*-\\d+");
	}

	/**
	 * True when the digits after the name's dash end one of the terminal ids.
	 */
	public static boolean ifDeviceBelongToUser(String name, String[] terminalIds) {
		if (!isValidDevice(name) || terminalIds == null) {
			return false;
		}
		String digits = name.substring(name.lastIndexOf('-') + 1);
		for (String terminalId : terminalIds) {
			if (terminalId != null && terminalId.trim().endsWith(digits)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The number of readers bound to the merchant; 0 for none.
	 */
	public static int qpos3Count(String[] terminalIds) {
		int count = 0;
		if (terminalIds != null) {
			for (String terminalId : terminalIds) {
				if (terminalId != null && terminalId.trim().length() > 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * True when a reader paired with this phone belongs to one of the terminal ids.
	 */
	public static boolean hasBondedDevice(String[] terminalIds) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
		if (bonded != null) {
			for (BluetoothDevice device : bonded) {
				if (ifDeviceBelongToUser(device.getName(), terminalIds)) {
					return true;
				}
			}
		}
		return false;
	}
}

package net.cyrabex.king.android.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * 终端号和已配对刷卡器的对应.
 */
public final class TerminalUtil {

	/**
	 * 已配对的刷卡器中有属于这些终端号的（设备名 "QPOS...-数字"，数字是终端号的结尾）时为 true.
	 */
	public static boolean containsBondedDevice(String[] terminalIds) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice device : devices) {
				String name = device.getName();
				if (name == null || !name.matches("QPOS\\w*-\\d+")) {
					continue;
				}
				String digits = name.substring(name.lastIndexOf('-') + 1);
				for (String terminalId : terminalIds) {
					if (terminalId != null && terminalId.trim().endsWith(digits)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

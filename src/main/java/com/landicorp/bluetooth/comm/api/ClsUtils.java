package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对辅助: calls BluetoothDevice's pairing methods by reflection, so the hidden one
 * (setPasskey) is reached where the platform has it. Each returns the method's own boolean
 * result; a method the platform lacks throws.
 */
final class ClsUtils {

	static boolean createBond(Class<?> paramClass, BluetoothDevice paramDevice) throws Exception {
		Method method = paramClass.getMethod("createBond");
		return (Boolean) method.invoke(paramDevice);
	}

	static boolean setPin(Class<?> paramClass, BluetoothDevice paramDevice, String paramPin) throws Exception {
		Method method = paramClass.getMethod("setPin", byte[].class);
		return (Boolean) method.invoke(paramDevice, new Object[] { paramPin.getBytes("UTF-8") });
	}

	static boolean setPasskey(Class<?> paramClass, BluetoothDevice paramDevice, String paramPasskey) throws Exception {
		Method method = paramClass.getDeclaredMethod("setPasskey", int.class);
		method.setAccessible(true);
		return (Boolean) method.invoke(paramDevice, Integer.parseInt(paramPasskey));
	}

	static boolean setPairingConfirmation(Class<?> paramClass, BluetoothDevice paramDevice, boolean paramConfirm)
			throws Exception {
		Method method = paramClass.getMethod("setPairingConfirmation", boolean.class);
		return (Boolean) method.invoke(paramDevice, paramConfirm);
	}
}

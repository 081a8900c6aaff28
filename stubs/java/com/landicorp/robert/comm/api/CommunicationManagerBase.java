package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.bluetooth.comm.api.BluetoothManager;
import com.landicorp.bluetooth.comm.api.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reader vendor's channel manager base (com.landicorp.robert.comm.api). It only
 * chooses the channel: the Bluetooth channel is the app's own BluetoothManager, which does the
 * framing, acknowledgement and download work over the Bluetooth socket. Only the members the
 * reader layer calls are here.
 */
public abstract class CommunicationManagerBase {
	public enum DeviceCommunicationChannel {
		BLUETOOTH
	}

	public enum CommunicationMode {
		MODE_MASTERSLAVE, MODE_DUPLEX
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo deviceInfo);

		void discoverComplete();
	}

	/** The library's log level switch. */
	public static class LogCtrl {
		private int debugLevel;

		public void setDebugLevel(int level) {
			debugLevel = level;
		}
	}

	private static final LogCtrl sLogCtrl = new LogCtrl();

	public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
		if (channel == DeviceCommunicationChannel.BLUETOOTH) {
			return BluetoothManager.getInstance(context);
		}
		return null;
	}

	public static String getLibVersion() {
		return "comm-standin-1.0";
	}

	public static LogCtrl getLogCtrl() {
		return sLogCtrl;
	}

	public static void searchDevices(DeviceSearchListener listener, boolean isScanNew, boolean isScanBonded,
			long searchTime, Context context) {
		BluetoothManager.getInstance(context).startSearch(listener, isScanNew, isScanBonded, searchTime, context);
	}

	public static void stopSearchDevices() {
		BluetoothManager.stopSearch();
	}

	public abstract ArrayList<DeviceInfo> getBondedDevices();

	public abstract int openDevice(String identifier);

	public abstract int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode);

	public abstract int exchangeData(List<Byte> data, long timeout);

	public abstract int exchangeData(List<Byte> data, long timeout, CommunicationCallBack callback);

	public abstract void closeDevice();

	public abstract void cancelExchange();

	public abstract int downLoad(String filePath, DownloadCallback callback);

	public abstract void breakOpenProcess();

	public abstract boolean isConnected();
}

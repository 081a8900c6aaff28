package landi.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Test-side half of the card-reader stand-in: each RFCOMM socket of a device is a new socket that
 * remembers the device's address, so that ShadowReaderSocket knows whom the app connects to.
 */
@Implements(BluetoothDevice.class)
public class ShadowReaderDevice extends ShadowBluetoothDevice {
	@RealObject
	private BluetoothDevice realDevice;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		((ShadowReaderSocket) Shadow.extract(socket)).address = realDevice.getAddress();
		return socket;
	}
}

package landi.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Test-side half of the card-reader stand-in: Robolectric's Bluetooth socket, connected to
 * LandiReaderStandIn when the app connects to the reader's address (landi.reader.address); a
 * connect to any other address fails as with no device in range. Registered for every run in
 * src/test/resources/robolectric.properties (shadows=...) with ShadowReaderDevice, which makes the
 * sockets.
 */
@Implements(BluetoothSocket.class)
public class ShadowReaderSocket extends ShadowBluetoothSocket {
	/** Set by ShadowReaderDevice when the socket is made. */
	String address;
	private LandiReaderStandIn.Link link;

	@Implementation
	@Override
	protected void connect() throws IOException {
		link = LandiReaderStandIn.connect(address);
	}

	@Implementation
	@Override
	protected InputStream getInputStream() {
		return link != null ? link.toApp : super.getInputStream();
	}

	@Implementation
	@Override
	protected OutputStream getOutputStream() {
		return link != null ? link.fromApp : super.getOutputStream();
	}

	@Implementation
	@Override
	protected boolean isConnected() {
		return link != null && !link.isClosed();
	}

	/** Closing the link drops the ACL connection, which the platform announces. */
	@Implementation
	@Override
	protected void close() throws IOException {
		if (link != null && !link.isClosed()) {
			link.close();
			Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}
		super.close();
	}
}

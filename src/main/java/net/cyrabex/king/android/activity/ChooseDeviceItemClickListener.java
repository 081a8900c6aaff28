/*
 * Handles a tap in the device list. It maps the tapped row to a Bluetooth device, cancels the
 * timeout timer, and returns result 5 with the device's address and name.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.base.BluetoothScanner;

final class ChooseDeviceItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseDeviceActivity activity;

	ChooseDeviceItemClickListener(final ChooseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String address = null;

		try {
			// The row position indexes the scanner's name list, and that name keys the activity's
			// device map. Any failure leaves address null and deviceName unchanged, but the result
			// is still returned.
			String deviceName = BluetoothScanner.getInstance().deviceNames
					.get(position);

			BluetoothDevice device = activity.deviceManager.devicesByName
					.get(deviceName);
			address = device.getAddress();
			activity.deviceName = ChooseDeviceActivity.stripQposPrefix(device
					.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.timeoutTimer.cancel();
		Intent intent = new Intent(activity, ReaderActivity.class);
		intent.putExtra("result", 5);
		intent.putExtra("address", address);
		intent.putExtra("devicename", activity.deviceName);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

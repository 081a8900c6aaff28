/*
 * Repeatedly calls enable() on the scanner's Bluetooth adapter, pausing five seconds between
 * tries, until the adapter reports that it is enabled.
 */
package net.cyrabex.king.android.base;

final class BluetoothEnabler implements Runnable {
	final BluetoothScanner outer;

	BluetoothEnabler(BluetoothScanner bluetoothScanner) {
		this.outer = bluetoothScanner;
	}

	@Override
	public final void run() {
		while (!this.outer.bluetoothAdapter.isEnabled()) {
			this.outer.bluetoothAdapter.enable();
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

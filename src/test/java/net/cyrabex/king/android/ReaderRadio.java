package net.cyrabex.king.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * Test and start-command helper: the stand-in QPOS reader (com.dspread.xpos.QPOSService) as the
 * phone's Bluetooth sees it, through Robolectric's shadow. After install(), each discovery the app
 * starts finds the reader (settings qpos.name and qpos.address, as the reader stand-in reads them),
 * unless qpos.present is "false", and then ends; a reader found is paired with the phone.
 */
public final class ReaderRadio {

    private ReaderRadio() {
    }

    public static void install() {
        final Application app = RuntimeEnvironment.getApplication();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final Handler main = new Handler(Looper.getMainLooper());
        shadowOf(adapter).setEnabled(true);
        Thread radio = new Thread(() -> {
            while (RuntimeEnvironment.getApplication() == app) {
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                    main.post(() -> answer(app, adapter));
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "bluetooth-radio");
        radio.setDaemon(true);
        radio.start();
    }

    private static void answer(Application app, BluetoothAdapter adapter) {
        if (!"false".equals(System.getProperty("qpos.present"))) {
            String terminalId = System.getProperty("qpos.terminalId", "10000000000000000001");
            BluetoothDevice reader = adapter.getRemoteDevice(System.getProperty("qpos.address", "00:15:83:00:00:01"));
            shadowOf(reader).setName(System.getProperty("qpos.name", "QPOS3-" + terminalId.substring(terminalId.length() - 8)));
            shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }
}

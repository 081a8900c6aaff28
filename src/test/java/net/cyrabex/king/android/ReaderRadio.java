package net.cyrabex.king.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import landi.standin.LandiReaderStandIn;

import org.robolectric.RuntimeEnvironment;

/**
 * Test and start-command helper: the stand-in QPOS reader (com.dspread.xpos.QPOSService) as the
 * phone's Bluetooth sees it, through Robolectric's shadow. After install(), each discovery the app
 * starts finds the reader (settings qpos.name and qpos.address, as the reader stand-in reads them),
 * unless qpos.present is "false", and then ends; a reader found is paired with the phone. With
 * landi.reader.present "true" it also finds the Landi stand-in (landi.reader.name and
 * landi.reader.address, as LandiReaderStandIn reads them).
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
        Set<BluetoothDevice> found = new HashSet<>();
        if (!"false".equals(System.getProperty("qpos.present"))) {
            String terminalId = System.getProperty("qpos.terminalId", "10000000000000000001");
            found.add(device(adapter, System.getProperty("qpos.address", "00:15:83:00:00:01"),
                    System.getProperty("qpos.name", "QPOS3-" + terminalId.substring(terminalId.length() - 8))));
        }
        if ("true".equals(System.getProperty("landi.reader.present"))) {
            found.add(device(adapter, LandiReaderStandIn.address(), LandiReaderStandIn.name()));
        }
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        paired.addAll(found);
        shadowOf(adapter).setBondedDevices(paired);
        for (BluetoothDevice reader : found) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice reader = adapter.getRemoteDevice(address);
        shadowOf(reader).setName(name);
        return reader;
    }
}

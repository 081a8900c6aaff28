/*
 * Handles the system's pairing-request and bond-state broadcasts for the single device recorded in
 * BluetoothManager_raw.btDeviceCmp, and ignores broadcasts about any other device. On a pairing
 * request it marks manager_raw.pairing and answers with the user's pin, a pin built from the
 * device name, or nothing, depending on needSetpin and defaultNeedSetpin. On bond-state changes it
 * signals mSetupBondCondition when bonding succeeds or is given up. While bonding keeps failing
 * and no pairing request has been seen, it calls createBond again, with a limit on tries kept in
 * creabBondCount.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PairingRequestReceiver3 extends BroadcastReceiver {
    /**
     * State is shared with the manager: this receiver reads needSetpin, pinCode,
     * defaultNeedSetpin, isBreakOpenProcess, btDevice and mSetupBondCondition from it, and writes
     * pairing and creabBondCount.
     */
    final BluetoothManager_raw manager_raw;

    PairingRequestReceiver3(BluetoothManager_raw manager_raw) {
        this.manager_raw = manager_raw;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BluetoothLog.e("BluetoothCommManager_raw",
                "receive PairingRequest Broadcast:" + intent.getAction());

        // Both actions handled here carry the device in EXTRA_DEVICE. A broadcast without one is
        // dropped before any shared state changes.
        BluetoothDevice device = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            BluetoothLog.w("BluetoothCommManager_raw", "device is null");
            return;
        }

        BluetoothLog.e("BluetoothCommManager_raw", "BluetoothDevice=" + device);
        BluetoothLog.e("BluetoothCommManager_raw", "btDeviceCmp="
                + BluetoothManager_raw.btDeviceCmp);

        // Events for other devices are dropped here, so the pin set below goes only to the device
        // the manager recorded.
        if (!BluetoothManager_raw.btDeviceCmp.equals(device)) {
            BluetoothLog.e("BluetoothCommManager_raw",
                    "BluetoothDevice is not equal last,exit");
            return;
        } else {
            BluetoothLog.w("BluetoothCommManager_raw",
                    "BluetoothDevice equal last,coutinue...");
        }

        if (intent.getAction().equals(
                "android.bluetooth.device.action.PAIRING_REQUEST")) {

            BluetoothLog.w("BluetoothCommManager_raw", "PairingRequest");

            // This is set before any answer is attempted, so a later BOND_NONE for this device
            // stops retrying createBond even if the answer below fails.
            manager_raw.pairing = true;

            // If the extra is missing, the default Integer.MIN_VALUE matches no variant below and
            // the request ends in the "Incorrect pairing type" log.
            int typ = intent.getIntExtra(
                    "android.bluetooth.device.extra.PAIRING_VARIANT",
                    Integer.MIN_VALUE);
            BluetoothLog.w("BluetoothCommManager_raw", "Pair type=" + typ);
            try {

                // A pin supplied by the user takes priority over the name-derived default. With
                // neither flag set, the request gets no answer from this receiver.
                if (manager_raw.needSetpin) {
                    String pwdString = manager_raw.pinCode;
                    BluetoothLog
                            .w("BluetoothCommManager_raw",
                                    "needSetpin=true--user ready setpin");

                    // Variants 0 and 5 get the pin through setPin and 1 gets it through
                    // setPasskey. Variants 2 and 3 are confirmed with true, and 4 is left
                    // unanswered. A false return is only logged.
                    if (typ == 0) {
                        //setPin
                        boolean clr = ClsUtils.setPin(device.getClass(), device, pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPin fail");
                        }
                    } else if (typ == 1) {
                        //setPasskey
                        boolean clr = ClsUtils.setPasskey(device.getClass(),
                                device, pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPasskey fail");
                        }
                    } else if (typ == 2) {
                        //setPairingConfirmation
                        boolean clr = ClsUtils.setPairingConfirmation(device.getClass(), device, true);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPairingConfirmation fail");
                        }
                    } else if (typ == 3) {
                        //setPairingConfirmation
                        boolean clr = ClsUtils.setPairingConfirmation(device.getClass(), device, true);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPairingConfirmation fail");
                        }
                    } else if (typ == 4) {
                    } else if (typ == 5) {
                        //setPin
                        boolean clr = ClsUtils.setPin(device.getClass(), device,
                                pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPin fail");
                        }
                    } else {
                        BluetoothLog.e("BluetoothCommManager_raw",
                                "Incorrect pairing type received");
                    }
                } else if (manager_raw.defaultNeedSetpin) {
                    // default pin: last four characters of the device name
                    String deviceName = device.getName();
                    // The start index is clamped at 0. A device named "Terminal1234" gives pin
                    // "1234", and a name of four characters or fewer is used whole.
                    String pwdString = deviceName == null ? "" : deviceName.substring(
                            Math.max(0, deviceName.length() - 4));
                    BluetoothLog.w("BluetoothCommManager_raw",
                            "defaultNeedSetpin=true--ready setpin");

                    // Variants are handled the same way as with the user pin above, but the
                    // name-derived pin replaces pinCode.
                    if (typ == 0) {
                        //setPin
                        boolean clr = ClsUtils.setPin(device.getClass(), device, pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw", "setPin fail");
                        }
                    } else if (typ == 1) {
                        //setPasskey
                        boolean clr = ClsUtils.setPasskey(device.getClass(), device,
                                pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPasskey fail");
                        }
                    } else if (typ == 2) {
                        //setPairingConfirmation
                        boolean clr = ClsUtils.setPairingConfirmation(device.getClass(), device, true);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw", "setPairingConfirmation fail");
                        }
                    } else if (typ == 3) {
                        //setPairingConfirmation
                        boolean clr = ClsUtils.setPairingConfirmation(device.getClass(), device, true);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw", "setPairingConfirmation fail");
                        }
                    } else if (typ == 4) {
                    } else if (typ == 5) {//setPin
                        boolean clr = ClsUtils.setPin(device.getClass(), device,
                                pwdString);
                        if (!clr) {
                            BluetoothLog.e("BluetoothCommManager_raw",
                                    "setPin fail");
                        }

                    } else {
                        BluetoothLog.e("BluetoothCommManager_raw",
                                "Incorrect pairing type received");
                    }
                } else {

                    BluetoothLog.w("BluetoothCommManager_raw",
                            "defaultNeedSetpin=false--not setpin");
                }
            } catch (Exception e) {
                // Exceptions from ClsUtils are caught so that a failed answer is only logged and
                // does not escape onReceive. pairing stays true.
                BluetoothLog.w("BluetoothCommManager_raw", "PAIRING failed");
                e.printStackTrace();
            }

        } else if (intent.getAction().equals(
                "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
            BluetoothLog.w("BluetoothCommManager_raw",
                    "ACTION_BOND_STATE_CHANGED--device.getBondState()="
                            + device.getBondState());

            // Only BOND_NONE and BOND_BONDED act on the manager; BOND_BONDING is just logged.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    BluetoothLog.w("BluetoothCommManager_raw",
                            "BOND_NONE--no bonded");

                    // With isBreakOpenProcess set, no retry is made and the waiter on
                    // mSetupBondCondition is signalled at once.
                    if (manager_raw.isBreakOpenProcess) {
                        BluetoothLog
                                .w("BluetoothCommManager_raw",
                                        "BOND_NONE--no bonded--isBreakOpenProcess="
                                                + manager_raw.isBreakOpenProcess);
                        if (manager_raw.mSetupBondCondition != null) {
                            manager_raw.mSetupBondCondition.open();
                            BluetoothLog
                                    .w("BluetoothCommManager_raw",
                                            "BOND_NONE--mSetupBondCondition.open");
                        }
                    } else {
                        BluetoothLog
                                .w("BluetoothCommManager_raw",
                                        "BOND_NONE--no bonded--isBreakOpenProcess="
                                                + manager_raw.isBreakOpenProcess);
                        try {
                            // After the one-second pause, the pairing check below also sees a
                            // pairing request that arrived during that second.
                            Thread.sleep(1000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        BluetoothLog.w("BluetoothCommManager_raw",
                                "BOND_NONE--no bonded--pairing="
                                        + manager_raw.pairing);

                        // retry bonding only while no pairing request has arrived
                        if (!manager_raw.pairing) {
                            BluetoothLog.w("BluetoothCommManager_raw",
                                    "BOND_NONE--no bonded--creatBondCount="
                                            + manager_raw.creabBondCount);
                            // The count is checked before it is incremented. For example, starting
                            // from 0, six more createBond calls are made (count 0 through 5), and
                            // the next BOND_NONE, at count 6, signals the waiter instead.
                            if (manager_raw.creabBondCount < 6) {
                                try {
                                    BluetoothLog
                                            .w("BluetoothCommManager_raw",
                                                    "BOND_NONE--no bonded--createBond again...");
                                    manager_raw.creabBondCount++;
                                    // createBond targets manager_raw.btDevice, not the broadcast's
                                    // device object. A false result or an exception is only
                                    // logged, and the next BOND_NONE decides again.
                                    if (!ClsUtils.createBond(
                                            manager_raw.btDevice.getClass(),
                                            manager_raw.btDevice)) {
                                        BluetoothLog
                                                .e("BluetoothCommManager_raw",
                                                        "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BluetoothLog
                                            .e("BluetoothCommManager_raw",
                                                    "BOND_NONE--no bonded--ClsUtils.createBond Exception e");
                                }

                            } else {
                                // When the retries are used up, the waiter is signalled even
                                // though no bond was made.
                                if (manager_raw.mSetupBondCondition != null) {
                                    manager_raw.mSetupBondCondition.open();
                                    BluetoothLog
                                            .w("BluetoothCommManager_raw",
                                                    "BOND_NONE--mSetupBondCondition.open");
                                }
                            }
                        } else {
                            BluetoothLog
                                    .w("BluetoothCommManager_raw",
                                            "BOND_NONE--no bonded--pairing, no createBond again");
                            // A pairing request was seen, yet bonding ended without a bond. No
                            // retry is made, so the waiter is released now.
                            if (manager_raw.mSetupBondCondition != null) {
                                manager_raw.mSetupBondCondition.open();
                                BluetoothLog.w("BluetoothCommManager_raw",
                                        "BOND_NONE--mSetupBondCondition.open");
                            }

                        }

                    }
                    break;

                case BluetoothDevice.BOND_BONDING:
                    BluetoothLog.w("BluetoothCommManager_raw",
                            "BOND_BONDING--is bonding......");
                    break;

                case BluetoothDevice.BOND_BONDED:
                    BluetoothLog.w("BluetoothCommManager_raw",
                            "BOND_BONDED--finish bonding");

                    // Bonding finished, so the waiter on mSetupBondCondition is signalled; nothing
                    // happens if the condition is null.
                    if (manager_raw.mSetupBondCondition != null) {
                        manager_raw.mSetupBondCondition.open();
                        BluetoothLog.w("BluetoothCommManager_raw",
                                "BOND_BONDED--mSetupBondCondition.open");
                    }
                    break;

                default:
                    break;
            }
        }
    }

}

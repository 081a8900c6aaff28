/*
 * Answers pairing requests and tracks bond-state changes for the device the manager is working
 * with, writing the outcome into the manager's fields. On a pairing request it sets pairing and
 * replies with the user's pinCode when needSetpin is set, otherwise with the last four characters
 * of the device name when defaultNeedSetpin is set, otherwise not at all. On bond-state changes it
 * records bondState and opens mSetupBondCondition so the thread waiting on bond setup can go on.
 * When the bond falls to BOND_NONE, isBreakOpenProcess is false and no pairing request was seen,
 * it calls createBond again, up to a count limit.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PairingRequestReceiver2 extends BroadcastReceiver
{
    /**
     * This receiver reads and writes the manager's instance fields (pairing, pinCode, bondState,
     * creabBondCount, mSetupBondCondition), while btDeviceCmp is read as a static.
     */
    final BluetoothManager_noAck manager;

    PairingRequestReceiver2(BluetoothManager_noAck manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("receive PairingRequest Broadcast:")).append(intent.getAction()).toString());
        BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (bluetoothdevice == null)
        {
            BluetoothLog.w("BluetoothCommManager_noAck", "device is null");
            return;
        }
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("BluetoothDevice=")).append(bluetoothdevice).toString());
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("btDeviceCmp=")).append(BluetoothManager_noAck.btDeviceCmp).toString());
        // This is the same filter as the disconnect receiver: only broadcasts for the device
        // stored in btDeviceCmp go on.
        if (!BluetoothManager_noAck.btDeviceCmp.equals(bluetoothdevice))
        {
            BluetoothLog.e("BluetoothCommManager_noAck", "BluetoothDevice is not equal last,exit");
            return;
        }
        BluetoothLog.w("BluetoothCommManager_noAck", "BluetoothDevice equal last,coutinue...");
        if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST"))
        {
            BluetoothLog.w("BluetoothCommManager_noAck", "PairingRequest");
            // pairing is set before any reply and is never cleared here, even if the reply throws.
            // The BOND_NONE branch reads it to decide against another createBond.
            manager.pairing = true;
            // A missing variant extra gives Integer.MIN_VALUE and lands in the final else, which
            // logs an incorrect type and sends no reply.
            int i = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", 0x80000000);
            BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("Pair type=")).append(i).toString());
            try
            {
                // needSetpin wins over defaultNeedSetpin, so the user's pinCode is used when both
                // are set. With neither set, the request is left unanswered.
                if (manager.needSetpin)
                {
                    String s = manager.pinCode;
                    BluetoothLog.w("BluetoothCommManager_noAck", "needSetpin=true--user ready setpin");
                    // Variants 0 and 5 get setPin with the code, and 1 gets setPasskey with the
                    // same string. Variants 2 and 3 are confirmed with true, and 4 gets no reply.
                    // A false return from ClsUtils is only logged.
                    if (i == 0)
                    {
                        if (!ClsUtils.setPin(bluetoothdevice.getClass(), bluetoothdevice, s))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPin fail");
                    } else
                    if (i == 1)
                    {
                        if (!ClsUtils.setPasskey(bluetoothdevice.getClass(), bluetoothdevice, s))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPasskey fail");
                    } else
                    if (i == 2)
                    {
                        if (!ClsUtils.setPairingConfirmation(bluetoothdevice.getClass(), bluetoothdevice, true))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPairingConfirmation fail");
                    } else
                    if (i == 3)
                    {
                        if (!ClsUtils.setPairingConfirmation(bluetoothdevice.getClass(), bluetoothdevice, true))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPairingConfirmation fail");
                    } else
                    if (i == 4)
                    {
                        // variant 4 needs no reply
                    } else
                    if (i == 5)
                    {
                        if (!ClsUtils.setPin(bluetoothdevice.getClass(), bluetoothdevice, s))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPin fail");
                    } else
                    {
                        BluetoothLog.e("BluetoothCommManager_noAck", "Incorrect pairing type received");
                    }
                } else
                if (manager.defaultNeedSetpin)
                {
                    // default PIN is the last four characters of the device name
                    String s1 = bluetoothdevice.getName();
                    // Keeps at most the last four characters. A name of P1234ABCD gives ABCD; a
                    // name of AB gives AB, since max(0, -2) is 0; a null name gives the empty
                    // string.
                    String s2 = s1 == null ? "" : s1.substring(Math.max(0, s1.length() - 4));
                    BluetoothLog.w("BluetoothCommManager_noAck", "defaultNeedSetpin=true--ready setpin");
                    // This uses the same variant mapping as the needSetpin branch, with s2 in
                    // place of pinCode.
                    if (i == 0)
                    {
                        if (!ClsUtils.setPin(bluetoothdevice.getClass(), bluetoothdevice, s2))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPin fail");
                    } else
                    if (i == 1)
                    {
                        if (!ClsUtils.setPasskey(bluetoothdevice.getClass(), bluetoothdevice, s2))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPasskey fail");
                    } else
                    if (i == 2)
                    {
                        if (!ClsUtils.setPairingConfirmation(bluetoothdevice.getClass(), bluetoothdevice, true))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPairingConfirmation fail");
                    } else
                    if (i == 3)
                    {
                        if (!ClsUtils.setPairingConfirmation(bluetoothdevice.getClass(), bluetoothdevice, true))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPairingConfirmation fail");
                    } else
                    if (i == 4)
                    {
                        // variant 4 needs no reply
                    } else
                    if (i == 5)
                    {
                        if (!ClsUtils.setPin(bluetoothdevice.getClass(), bluetoothdevice, s2))
                            BluetoothLog.e("BluetoothCommManager_noAck", "setPin fail");
                    } else
                    {
                        BluetoothLog.e("BluetoothCommManager_noAck", "Incorrect pairing type received");
                    }
                } else
                {
                    BluetoothLog.w("BluetoothCommManager_noAck", "defaultNeedSetpin=false--not setpin");
                }
                return;
            }
            catch (Exception exception)
            {
                // Any exception from the ClsUtils calls lands here. pairing stays true and
                // bondState is untouched, so the result is left to later bond-state broadcasts.
                BluetoothLog.w("BluetoothCommManager_noAck", "PAIRING failed");
                exception.printStackTrace();
                return;
            }
        } else
        if (intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
        {
            BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("ACTION_BOND_STATE_CHANGED--device.getBondState()=")).append(bluetoothdevice.getBondState()).toString());
            // The log names these states: 10 BOND_NONE, 11 BOND_BONDING, 12 BOND_BONDED. Any other
            // value returns without changing state.
            switch (bluetoothdevice.getBondState())
            {
            default:
                return;

            case 10:
                BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--no bonded");
                manager.bondState = 10;
                // When isBreakOpenProcess is true, no retry is made and mSetupBondCondition is
                // opened at once.
                if (manager.isBreakOpenProcess)
                {
                    BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("BOND_NONE--no bonded--isBreakOpenProcess=")).append(manager.isBreakOpenProcess).toString());
                    if (manager.mSetupBondCondition != null)
                    {
                        manager.mSetupBondCondition.open();
                        BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--mSetupBondCondition.open");
                        return;
                    }
                } else
                {
                    BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("BOND_NONE--no bonded--isBreakOpenProcess=")).append(manager.isBreakOpenProcess).toString());
                    try
                    {
                        // onReceive blocks for one second before pairing is read. An interrupt is
                        // only printed, and the checks go on.
                        Thread.sleep(1000L);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                        interruptedexception.printStackTrace();
                    }
                    BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("BOND_NONE--no bonded--pairing=")).append(manager.pairing).toString());
                    if (!manager.pairing)
                    {
                        BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("BOND_NONE--no bonded--creatBondCount=")).append(manager.creabBondCount).toString());
                        // createBond is retried on manager.btDevice while creabBondCount is below
                        // 6. If the count starts at 0, that allows six retries (the count goes
                        // from 1 to 6), and the next BOND_NONE opens the condition.
                        if (manager.creabBondCount < 6)
                        {
                            try
                            {
                                BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--no bonded--createBond again...");
                                manager.creabBondCount = manager.creabBondCount + 1;
                                if (!ClsUtils.createBond(manager.btDevice.getClass(), manager.btDevice))
                                    BluetoothLog.e("BluetoothCommManager_noAck", "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
                                // Returns without opening mSetupBondCondition, so the waiting
                                // thread stays blocked until a later bond-state broadcast settles
                                // the bond.
                                return;
                            }
                            catch (Exception exception1)
                            {
                                exception1.printStackTrace();
                                BluetoothLog.e("BluetoothCommManager_noAck", "BOND_NONE--no bonded--ClsUtils.createBond Exception e");
                                return;
                            }
                        }
                        // Once the retries are used up, the condition is opened with bondState
                        // still 10, so the waiter finds the device unbonded.
                        if (manager.mSetupBondCondition != null)
                        {
                            manager.mSetupBondCondition.open();
                            BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--mSetupBondCondition.open");
                            return;
                        }
                    } else
                    {
                        // A pairing request was already seen, so no new bond is started and the
                        // waiter is released with bondState 10.
                        BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--no bonded--pairing, no createBond again");
                        if (manager.mSetupBondCondition != null)
                        {
                            manager.mSetupBondCondition.open();
                            BluetoothLog.w("BluetoothCommManager_noAck", "BOND_NONE--mSetupBondCondition.open");
                            return;
                        }
                    }
                }
                break;

            case 11:
                BluetoothLog.w("BluetoothCommManager_noAck", "BOND_BONDING--is bonding......");
                // Only records progress; mSetupBondCondition stays shut until the bond ends as 10
                // or 12.
                manager.bondState = 11;
                return;

            case 12:
                BluetoothLog.w("BluetoothCommManager_noAck", "BOND_BONDED--finish bonding");
                // bondState is set to 12 before open() is called, so the woken thread can read the
                // result.
                manager.bondState = 12;
                if (manager.mSetupBondCondition != null)
                {
                    manager.mSetupBondCondition.open();
                    BluetoothLog.w("BluetoothCommManager_noAck", "BOND_BONDED--mSetupBondCondition.open");
                    return;
                }
                break;
            }
        }
    }
}

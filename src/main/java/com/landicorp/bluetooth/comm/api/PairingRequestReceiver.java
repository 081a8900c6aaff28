/*
 * Answers pairing and bond-state broadcasts only for the device stored in
 * BluetoothManager.btDeviceCmp, and drops broadcasts for other devices or with no device. On a
 * pairing request, it marks the manager as pairing. Depending on the pairing variant, it then
 * supplies the manager's pin, a default pin taken from the device name, or a confirmation through
 * ClsUtils. On bond-state changes, it records bondState and opens mSetupBondCondition once bonding
 * succeeds, is abandoned through isBreakOpenProcess, or runs out of retries. A bond that drops to
 * none is retried with createBond only if no pairing request was seen.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


final class PairingRequestReceiver extends BroadcastReceiver {

	private static final String TAG = "BluetoothCommManager";

	/**
	 * Shared manager holding the pin settings, pairing flag, bond state, retry count and the
	 * condition this receiver opens.
	 */
	final BluetoothManager manager;

	PairingRequestReceiver(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		BluetoothLog.e(TAG, "receive PairingRequest Broadcast:"
				+ intent.getAction());

		final BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (device == null) {
			BluetoothLog.w(TAG, "device is null");
			return;
		} else {
			BluetoothLog.e(TAG, "BluetoothDevice=" + device);
			BluetoothLog.e(TAG, "btDeviceCmp=" + BluetoothManager.btDeviceCmp);
			// btDeviceCmp must already be set when these broadcasts arrive, since equals is called
			// on it.
			if (!(BluetoothManager.btDeviceCmp.equals(device)))
			{
				BluetoothLog.e(TAG,
						"BluetoothDevice is not equal last,exit");
				return;
			} else {
				BluetoothLog.w(TAG,
						"BluetoothDevice equal last,coutinue...");
				if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
					BluetoothLog.w(TAG, "PairingRequest");
					// Set before answering, so that a later BOND_NONE sees that a pairing request
					// happened and skips createBond retries.
					manager.pairing = true;
					// A missing variant extra reads as BluetoothDevice.ERROR and ends in the
					// incorrect-type log.
					int pairingType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
					BluetoothLog.w(TAG, "Pair type=" + pairingType);
					try {
						// needSetpin takes priority over defaultNeedSetpin; when both are false,
						// the request is only logged and not answered.
						if (manager.needSetpin) {
							String pinCode = manager.pinCode;
							BluetoothLog.w(TAG, "needSetpin=true--user ready setpin");
							// The PIN variant and variant 5 get setPin, variant 1 gets setPasskey,
							// passkey confirmation and variant 3 are confirmed, and variant 4 is
							// left alone.
							if (pairingType == BluetoothDevice.PAIRING_VARIANT_PIN) {
								if (!ClsUtils.setPin(device.getClass(), device,
										pinCode)) {
									BluetoothLog.e(TAG, "setPin fail");
								}
							} else if (pairingType == 1) {
								if (!ClsUtils.setPasskey(device.getClass(),
										device, pinCode)) {
									BluetoothLog
											.e(TAG, "setPasskey fail");
								}
							} else if (pairingType == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
								if (!ClsUtils.setPairingConfirmation(
										device.getClass(), device, true)) {
									BluetoothLog
											.e(TAG,
													"setPairingConfirmation fail");
								}
							} else if (pairingType == 3) {
								if (!ClsUtils.setPairingConfirmation(
										device.getClass(), device, true)) {
									BluetoothLog
											.e(TAG,
													"setPairingConfirmation fail");
								}
							} else if (pairingType == 4) {
								// nothing to enter for this pairing type
							} else if (pairingType == 5) {
								if (!ClsUtils.setPin(
										device.getClass(), device, pinCode)) {
									BluetoothLog
											.e(TAG,
													"setPin fail");
								}
							} else {
								BluetoothLog.e(TAG,
										"Incorrect pairing type received");
							}
							
						} else {
							if (manager.defaultNeedSetpin) {
								// default pin is the last four characters of the device name
								String deviceName = device.getName();
								// For example, POS-1234 gives 1234, a name of three characters or
								// fewer is used whole, and a null name gives an empty pin.
								String defaultPinCode = deviceName == null ? "" : deviceName.substring(Math.max(0, deviceName.length() - 4));
								BluetoothLog.w(TAG,"defaultNeedSetpin=true--ready setpin");
								if (pairingType == BluetoothDevice.PAIRING_VARIANT_PIN) {
									if (!ClsUtils.setPin(device.getClass(),
											device, defaultPinCode)) {
										BluetoothLog.e(TAG, "setPin fail");
									}
								} else if (pairingType == 1) {
									if (!ClsUtils.setPasskey(device.getClass(),
											device, defaultPinCode)) {
										BluetoothLog.e(TAG, "setPasskey fail");
									}
								} else if (pairingType == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
									if (!ClsUtils.setPairingConfirmation(
											device.getClass(), device, true)) {
										BluetoothLog.e(TAG,
												"setPairingConfirmation fail");
									}
								} else if (pairingType == 3) {
									if (!ClsUtils.setPairingConfirmation(
											device.getClass(), device, true)) {
										BluetoothLog.e(TAG,
												"setPairingConfirmation fail");
									}
								} else if (pairingType == 4) {
									// nothing to enter for this pairing type
								} else if (pairingType == 5) {
									if (!ClsUtils.setPin(
											device.getClass(), device,
											defaultPinCode)) {
										BluetoothLog
												.e(TAG,
														"setPin fail");
									}
								} else {
									BluetoothLog.e(TAG,
											"Incorrect pairing type received");
								}
							} else {
								BluetoothLog.w(TAG, "defaultNeedSetpin=false--not setpin");
							}
						} 
					} catch (Exception e) {
						// Any exception from the ClsUtils calls is caught and logged, so onReceive
						// still returns normally.
						BluetoothLog.w(TAG, "PAIRING failed");
						e.printStackTrace();

					}
					
				} else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
					BluetoothLog.w(TAG,"ACTION_BOND_STATE_CHANGED--device.getBondState()="+ device.getBondState());
					// Bond states other than these three leave bondState unchanged.
					switch (device.getBondState()) {
					case BluetoothDevice.BOND_BONDING:
						BluetoothLog.w(TAG, "BOND_BONDING--is bonding......");
						manager.bondState = BluetoothDevice.BOND_BONDING;
						break;
					case BluetoothDevice.BOND_BONDED:
						BluetoothLog.w(TAG, "BOND_BONDED--finish bonding");
						// A finished bond releases whatever waits on mSetupBondCondition.
						manager.bondState = BluetoothDevice.BOND_BONDED;
						if (manager.mSetupBondCondition != null) {
							manager.mSetupBondCondition.open();
							BluetoothLog.w(TAG,
									"BOND_BONDED--mSetupBondCondition.open");
						}
						break;
					case BluetoothDevice.BOND_NONE:
						BluetoothLog.w(TAG, "BOND_NONE--no bonded");
						manager.bondState = BluetoothDevice.BOND_NONE;
						// When the open process is being broken off, the failed bond is not
						// retried and the condition opens at once.
						if (manager.isBreakOpenProcess) {
							BluetoothLog
									.w(TAG,
											"BOND_NONE--no bonded--isBreakOpenProcess="
													+ manager.isBreakOpenProcess);
							if (manager.mSetupBondCondition != null) {
								manager.mSetupBondCondition.open();
								BluetoothLog.w(TAG,
										"BOND_NONE--mSetupBondCondition.open");
							}
						} else {
							BluetoothLog
									.w(TAG,
											"BOND_NONE--no bonded--isBreakOpenProcess="
													+ manager.isBreakOpenProcess);
							try {
								// pairing is read only after this one-second pause, which blocks
								// the thread running onReceive; an interrupt just shortens it.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							BluetoothLog
									.w(TAG,
											"BOND_NONE--no bonded--pairing="
													+ manager.pairing);
							if (!manager.pairing) {
								BluetoothLog
										.w(TAG,
												"BOND_NONE--no bonded--creatBondCount="
														+ manager.creabBondCount);
								// retry bonding a limited number of times before giving up
								if (manager.creabBondCount < 6) {
									try {
										BluetoothLog
												.w(TAG,
														"BOND_NONE--no bonded--createBond again...");
										manager.creabBondCount++;
										// The count is raised before this call, so a throw still
										// uses up an attempt; starting from 0, six retries run
										// before the condition opens. The retry targets
										// manager.btDevice, not the broadcast's device.
										if (!ClsUtils.createBond(
												manager.btDevice.getClass(), manager.btDevice)) {
											BluetoothLog
													.e(TAG,
															"ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
										}
									} catch (Exception e1) {
										e1.printStackTrace();
										BluetoothLog
												.e(TAG,
														"BOND_NONE--no bonded--ClsUtils.createBond Exception e");
									}
								} else {
									// Once the retries run out, the condition opens with bondState
									// still BOND_NONE.
									if (manager.mSetupBondCondition != null) {
										manager.mSetupBondCondition.open();
										BluetoothLog
												.w(TAG,
														"BOND_NONE--mSetupBondCondition.open");
									}
								}
							} else {
								BluetoothLog
										.w(TAG,
												"BOND_NONE--no bonded--pairing, no createBond again");
								// A pairing request was seen, so the failed bond is not retried
								// and the condition opens.
								if (manager.mSetupBondCondition != null) {
									manager.mSetupBondCondition.open();
									BluetoothLog
											.w(TAG,
													"BOND_NONE--mSetupBondCondition.open");
								}
							}

						}
					}
				}
			}
		}
	}

}

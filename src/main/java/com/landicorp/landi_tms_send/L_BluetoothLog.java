package com.landicorp.landi_tms_send;

import com.landicorp.bluetooth.comm.api.BluetoothLog;

/**
 * 下载库的日志: the Bluetooth library's log, under the same switch.
 */
public class L_BluetoothLog extends BluetoothLog {
}

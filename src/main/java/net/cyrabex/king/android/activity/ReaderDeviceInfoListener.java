/*
 * Handles the reader's device-info reply once the device is open. It stores the serials on
 * ReaderActivity, checks the terminal id, saves both ids and the device name in the session store,
 * and then drives ReaderActivity's handler with numbered messages. It is created by
 * ReaderOpenDeviceListener and reaches the activity through that parent.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class ReaderDeviceInfoListener implements BasicReaderListeners.GetDeviceInfoListener {

    private final ReaderOpenDeviceListener parent;

    ReaderDeviceInfoListener(ReaderOpenDeviceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int paramInt, String paramString) {
        parent.activity.handleDeviceError(paramInt);
    }

    @Override
    public void onGetDeviceInfoSucc(MPosDeviceInfo posDeviceInfo) {
        // Message 31 is posted before any check, so it goes out on every successful reply, even
        // when the terminal id is then rejected.
        parent.activity.handler.sendEmptyMessage(31);
        parent.activity.psamId = posDeviceInfo.deviceSN;
        parent.activity.terminalId = posDeviceInfo.clientSN;
        Logger.logWarn("onQposIdResult==========termid: "
                + parent.activity.terminalId);
        // The result is named isTidIllegal, but the branch below treats false from
        // isValidTerminalId as the failing case.
        boolean isTidIllegal = CommonUtils
                .isValidTerminalId(parent.activity.terminalId);
        Logger.logWarn("onQposIdResult==========isTidIllegal: " + isTidIllegal);
        // A false check posts 59 and stores nothing, so tid and pid keep their earlier values.
        if (!isTidIllegal) {
            parent.activity.handler.sendEmptyMessage(59);
        } else {
            BaseApplication.sessionStore.putValue("tid",
                    parent.activity.terminalId);
            BaseApplication.sessionStore.putValue("pid",
                    parent.activity.psamId);
            // A device name that differs from the stored one posts 49 and records the new name. A
            // matching name posts 27, only on first launch, and then 11.
            if (!BaseApplication.sessionStore.getDeviceName().equals(
                    ReaderActivity.deviceName)) {
                parent.activity.handler.sendEmptyMessage(49);

                BaseApplication.sessionStore.putValue("devicename",
                        ReaderActivity.deviceName);
            } else {
                if (parent.activity.firstLaunch) {
                    parent.activity.handler.sendEmptyMessage(27);
                }
                parent.activity.handler.sendEmptyMessage(11);
            }
        }
    }
}

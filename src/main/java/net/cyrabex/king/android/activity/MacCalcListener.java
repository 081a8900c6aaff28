/*
 * Receives the MAC that PbocStartListener requested for an online chip-card request, stores it on
 * the activity's trade info and signals the handler with message 40.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.util.CommonUtils;

final class MacCalcListener implements BasicReaderListeners.CalcMacListener {
    final PbocStartListener parent;

    MacCalcListener(PbocStartListener pbocstartlistener) {
        this.parent = pbocstartlistener;
    }

    @Override
    public final void onCalcMacSucc(byte[] abyte0) {
        String s = CommonUtils.bytesToHexString(abyte0);
        parent.activity.keyCheckValue = s;
        // Keeps the first eight hex characters, uppercased, plus the parent's suffix; bytes 0x1a
        // 0x2b 0x3c 0x4d give "1A2B3C4D" before the suffix, so at least four bytes are needed.
        parent.activity.tradeInfo.setMac(parent.activity.keyCheckValue.substring(0, 8).toUpperCase() + parent.suffix);
        parent.activity.handler.sendEmptyMessage(40);
        if (parent.activity.tradeType == 5)
            ReaderActivity.landiMPos.closeDevice(null);
    }

    @Override
    public final void onError(int i, String s) {
        parent.activity.handleDeviceError(i);
    }
}

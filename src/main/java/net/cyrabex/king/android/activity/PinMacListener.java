/*
 * Last step of the card chain. It stores the MAC hex as keyCheckValue and sets the trade info MAC
 * to the first eight hex characters, uppercased, plus PanListener's suffix, reached through three
 * parent links. It then posts message 40; errors go to handleDeviceError.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.util.CommonUtils;

final class PinMacListener implements BasicReaderListeners.CalcMacListener {
    final PinInputListener parent;

    PinMacListener(PinInputListener pinlistener) {
        this.parent = pinlistener;
    }

    @Override
    public final void onCalcMacSucc(byte[] abyte0) {

        String s = CommonUtils.bytesToHexString(abyte0);
        parent.parent.parent.activity.keyCheckValue = s;

        parent.parent.parent.activity.tradeInfo.setMac(parent.parent.parent.activity.keyCheckValue.substring(0, 8).toUpperCase() + parent.parent.parent.suffix);

        parent.parent.parent.activity.handler.sendEmptyMessage(40);
    }

    @Override
    public final void onError(int i, String s) {
        parent.parent.parent.activity.handleDeviceError(i);
    }
}

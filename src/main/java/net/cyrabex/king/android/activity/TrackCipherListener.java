/*
 * Middle step of the card chain. It joins the first two returned track strings into the activity's
 * working key and stores a length-prefixed track data string on the trade info. It then starts PIN
 * entry with the padded amount and the cached card number.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.util.Logger;

final class TrackCipherListener implements BasicReaderListeners.GetTrackDataCipherListener {
    final PanListener parent;

    TrackCipherListener(PanListener panlistener) {
        this.parent = panlistener;
    }

    @Override
    public final void onError(int i, String s) {
        parent.activity.handleDeviceError(i);
    }

    @Override
    public final void onGetTrackDataCipherSucc(String s, String s1, String s2, String s3) {
        // The log is written before the null checks, so an absent track shows as null there.
        Logger.logDebug((new StringBuilder(String.valueOf(s1))).append("\n").append(s2).append("\n").append(s3).toString());
        if (s1 == null)
            s1 = "";
        if (s2 == null)
            s2 = "";
        s1 = (new StringBuilder(String.valueOf(s1))).append(s2).toString();
        parent.activity.workingKey = s1;
        // The prefix is half the character count in unpadded hex: 38 characters give 19, written
        // "13", and an odd count rounds down.
        int i = s1.length();
        s1 = Integer.toHexString(i / 2);
        s1 = (new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(s1)).append(parent.activity.workingKey.toUpperCase()).toString()))).append(parent.suffix).toString();
        parent.activity.tradeInfo.setTrackdata(s1);
        parent.activity.pinParameter = new InputPinParameter();
        parent.activity.pinParameter.setAmount(parent.activity.paddedAmount);
        parent.activity.pinParameter.setCardNO(parent.activity.cardNoCache);
        parent.activity.pinParameter.setTimeout(6000L);
        // The finished track data string becomes PinInputListener's suffix and leads its MAC key.
        ReaderActivity.landiMPos.inputPin(parent.activity.pinParameter, new PinInputListener(this, s1));
    }
}

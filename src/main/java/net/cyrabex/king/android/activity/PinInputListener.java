/*
 * Takes the PIN block from the Landi reader on the card path PanListener starts and derives the
 * cardpin from it. It builds a buffer of data followed by key bytes, as PbocStartListener does,
 * and requests a MAC that PinMacListener stores.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;

final class PinInputListener implements BasicReaderListeners.InputPinListener {
    final TrackCipherListener parent;
    final String suffix;

    PinInputListener(TrackCipherListener trackcipherlistener, String s) {
        this.parent = trackcipherlistener;
        this.suffix = s;
    }

    @Override
    public final void onError(int i, String s) {
        parent.parent.activity.handleDeviceError(i);
    }

    @Override
    public final void onInputPinSucc(byte[] abyte0) {
        parent.parent.activity.sessionId = CommonUtils.bytesToHexString(abyte0);

        // Sixteen F's (8 bytes of 0xFF) become twenty-four F's; otherwise the value stored as
        // cardpin is the uppercase hex plus PanListener's suffix.
        String sessionId = parent.parent.activity.sessionId.toUpperCase().equals("FFFFFFFFFFFFFFFF") ? "FFFFFFFFFFFFFFFFFFFFFFFF" : parent.parent.activity.sessionId.toUpperCase() + parent.parent.suffix;

        parent.parent.activity.tradeInfo.setCardpin(sessionId);
        String s = parent.parent.activity.tradeInfo.getTxdtm().replace("-", "");
        s = (new StringBuilder(String.valueOf(BaseApplication.sessionStore.getUserId()))).append(BaseApplication.sessionStore.getTid()).append(BaseApplication.sessionStore.getPid()).append(parent.parent.activity.tradeInfo.getTxamt()).append("156").append(parent.parent.activity.clientSn).append(s).toString();
        // Trade type 9 appends the incardcd value from the trade info to the data string.
        if (parent.parent.activity.tradeType == 9)
            s = (new StringBuilder(String.valueOf(s))).append(parent.parent.activity.tradeInfo.getIncardcd()).toString();
        byte[] dataBytes = s.getBytes();
        // The key hex starts with this listener's suffix, which is the track data string
        // TrackCipherListener built, followed by cardpin, pid and the key version for the current
        // tid.
        byte[] keyBytes = CommonUtils.hexToBytes((new StringBuilder(String.valueOf(suffix))).append(sessionId).append(parent.parent.activity.pid).append(BaseApplication.sessionStore.getKeyVersion(BaseApplication.sessionStore.getTid())).toString());
        byte[] mackeyMessage = new byte[dataBytes.length + keyBytes.length];

        for (int i = 0; i < dataBytes.length; i++)
            mackeyMessage[i] = dataBytes[i];

        // The key bytes follow the data, placed by the character length of the data string.
        for (int j = 0; j < keyBytes.length; j++)
            mackeyMessage[s.length() + j] = keyBytes[j];

        ReaderActivity.landiMPos.calculateMac(mackeyMessage, new PinMacListener(this));
    }
}

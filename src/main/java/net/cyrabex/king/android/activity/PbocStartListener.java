/*
 * Handles the reader's result once a chip-card (PBOC) flow starts. It derives the cardpin from the
 * returned PIN data and stores it, with the ICC data, on the activity's trade info. For an online
 * request it builds a buffer of data followed by key bytes and asks the Landi device for a MAC,
 * which MacCalcListener completes. Any other outcome finishes the activity, and device errors go
 * to handleDeviceError.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

final class PbocStartListener implements PBOCStartListener {
    final ReaderActivity activity;
    final String suffix;

    PbocStartListener(ReaderActivity activity, String suffix) {
        this.activity = activity;
        this.suffix = suffix;
    }

    @Override
    public final void onError(int i, String s) {
        activity.handleDeviceError(i);
    }

    @Override
    public final void onPBOCStartSuccess(StartPBOCResult startpbocresult) {
        AnalyticsHelper.onEvent(activity.contextRef, "RECEIVE_IC_DATA");
        byte[] pwdData = startpbocresult.getPwdData();
        // The PIN data is kept as hex in sessionId; 8 bytes of 0xFF give sixteen F's, which become
        // twenty-four F's as cardpin, while any other value becomes its uppercase hex plus suffix.
        activity.sessionId = CommonUtils.bytesToHexString(pwdData);
        String cardpin;
        if (activity.sessionId.toUpperCase().equals("FFFFFFFFFFFFFFFF")) {
            cardpin = "FFFFFFFFFFFFFFFFFFFFFFFF";
        } else {
            cardpin = (new StringBuilder(String.valueOf(activity.sessionId.toUpperCase()))).append(suffix).toString();
        }
        activity.tradeInfo.setCardpin(cardpin);
        String s = CommonUtils.bytesToHexString(startpbocresult.getICCardData()).toUpperCase();
        activity.tradeInfo.setIccData(s);
        ReaderActivity.sharedText = startpbocresult.getOption().toString();
        if (ReaderActivity.sharedText.equals("ONLINE_REQUEST")) {
            String s1 = activity.tradeInfo.getTxdtm().replace("-", "");
            // The local s is reused: the ICC data is already stored, and s now joins userId, tid,
            // pid, amount, "156", clientSn and the date-time with every '-' removed, in that
            // order.
            s = (new StringBuilder(String.valueOf((new StringBuilder(String.valueOf(BaseApplication.sessionStore.getUserId())))
                    .append(BaseApplication.sessionStore.getTid()).toString()))).append(BaseApplication.sessionStore.getPid())
                    .append(activity.tradeInfo.getTxamt()).append("156").append(activity.clientSn)
                    .append(s1).toString();
            byte[] dataBytes = s.getBytes();
            // The key part joins pinBlock, cardpin, pid and the key version for the current tid as
            // one hex string, which hexToBytes turns into bytes.
            byte[] keyBytes = CommonUtils.hexToBytes((new StringBuilder(String.valueOf(activity.pinBlock))).append(cardpin)
                    .append(activity.pid).append(BaseApplication.sessionStore.getKeyVersion(BaseApplication.sessionStore.getTid())).toString());
            byte[] macInput = new byte[dataBytes.length + keyBytes.length];
            for (int i = 0; i < dataBytes.length; i++)
                macInput[i] = dataBytes[i];

            // The key bytes follow the data, placed by the character length of the data string.
            for (int j = 0; j < keyBytes.length; j++)
                macInput[s.length() + j] = keyBytes[j];

            ReaderActivity.landiMPos.calculateMac(macInput, new MacCalcListener(this));
            return;
        } else {
            activity.finish();
            return;
        }
    }
}

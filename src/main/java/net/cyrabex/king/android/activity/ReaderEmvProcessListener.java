/*
 * Receives the reader's EMV result for an IC card. It builds ReaderActivity's pinBlock from the
 * track 2 data and the suffix given at construction, then fills the card sequence number and the
 * track data on tradeInfo.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;

import net.cyrabex.king.android.util.CommonUtils;

final class ReaderEmvProcessListener implements BasicReaderListeners.EMVProcessListener {

    private final ReaderActivity activity;
    private final String suffix;

    ReaderEmvProcessListener(ReaderActivity activity, String suffix) {
        this.activity = activity;
        this.suffix = suffix;
    }

    @Override
    public void onEMVProcessSucc(MPosEMVProcessResult arg0) {
        activity.workingKey = arg0.getTrack2();

        // This is a length prefix in hex: 38 characters give 19 bytes, which becomes "13".
        String pinBlockLength = Integer.toHexString(activity.workingKey.length() / 2);

        // Example: prefix "13", then the upper-cased track, then suffix.
        activity.pinBlock = pinBlockLength + activity.workingKey.toUpperCase() + suffix;

        // Throws NumberFormatException if the PAN serial isn't numeric. For example, "01" parses
        // to 1 before it is padded to width 3.
        int panSerial = Integer.parseInt(arg0.getPanSerial());
        activity.tradeInfo.setCardSeqNum(CommonUtils.formatZeroPadded(panSerial, 3));
        activity.tradeInfo.setIcccondcode("0");
        activity.tradeInfo.setTrackdata(activity.pinBlock);
    }

    @Override
    public void onError(int arg0, String arg1) {
        activity.handleDeviceError(arg0);
    }
}

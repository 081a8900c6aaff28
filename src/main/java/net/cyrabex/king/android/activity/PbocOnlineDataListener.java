/*
 * Receives the card reader's online-data result for an IC trade in TradeProcessActivity. The card
 * data is turned into a hex string and, with the processing option's name, handed to a
 * PbocStopHandler as the reader is stopped; an error or absent card data sends the activity to
 * jumpToResult(0) instead.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.android.mpos.reader.PBOCOnlineDataProcessListener;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

final class PbocOnlineDataListener implements PBOCOnlineDataProcessListener {
    final TradeProcessActivity activity;

    PbocOnlineDataListener(final TradeProcessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(int ercode, String erinfo) {
        activity.jumpToResult(0);
    }

    @Override
    public final void onPBOCOnlineDataProcess(
            OnlineDataProcessResult icCardData) {
        AnalyticsHelper
                .onEvent(activity.context, "IC_TRADE_SUCCESS_WRITE_SCRIPT");
        byte[] iccardData = icCardData.getICCardData();

        if (iccardData != null) {
            String iccData = CommonUtils.bytesToHexString(iccardData);
            String operationType = icCardData.getOnlineDataProcessOption()
                    .toString();

            // PbocStopHandler, not this method, acts on operationType once the reader reports the
            // outcome of the stop.
            ReaderActivity.landiMPos.PBOCStop(new PbocStopHandler(this,
                    operationType, iccData));
        } else {
            activity.jumpToResult(0);
        }
    }
}

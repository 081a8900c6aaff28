/*
 * Handles the reader's stop outcome for an IC trade, branching on the option name captured by
 * PbocOnlineDataListener. "APPROVE" stores the hex card data on the shared tradeInfo, sends an IC
 * notice and goes to jumpToResult(0); any other name clears icTradeApproved, posts message 5 and
 * starts a PbocRetryTask. A stop error also ends in jumpToResult(0).
 */
package net.cyrabex.king.android.activity;

import com.landicorp.android.mpos.reader.PBOCStopListener;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.IcNoticeRequest;
import net.cyrabex.king.android.base.BaseApplication;

final class PbocStopHandler implements PBOCStopListener {
    final String operationType;
    final String iccData;
    final PbocOnlineDataListener outer;

    PbocStopHandler(final PbocOnlineDataListener outer, final String operationType, final String iccData) {
        super();
        this.outer = outer;
        this.operationType = operationType;
        this.iccData = iccData;
    }

    @Override
    public final void onPBOCStopSuccess() {
        // The match is exact and case-sensitive, so any other spelling takes the retry branch.
        if (operationType.equals("APPROVE")) {
            // Relies on BaseApplication.tradeInfo having been set earlier in the trade; this
            // handler never creates it.
            BaseApplication.tradeInfo.setIccData(iccData);

            IcNoticeRequest noticeRequest = new IcNoticeRequest(
                    outer.activity.getApplicationContext());
            HashMap _resultMap = noticeRequest.parseIcNoticeResponse();
            outer.activity
                    .jumpToResult(0);

            // A missing respCode is not "0000"; the approved trade stands either way.
            if ("0000".equals(_resultMap.get("respCode"))) {
            } else {
            }
        } else {
            BaseApplication.icTradeApproved = false;
            outer.activity.handler.sendEmptyMessage(5);

            final PbocRetryTask sendRetryTask = new PbocRetryTask(this,
                    outer.activity, BaseApplication.retryTimes, outer.activity.transactionType);
            sendRetryTask.startRequest();
        }
    }

    @Override
    public final void onError(int ercode, String erinfo) {
        outer.activity.jumpToResult(0);
    }
}

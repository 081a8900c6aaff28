/*
 * Handles a card reaching the reader. Depending on the trade type and the card type, it reads the
 * plain PAN or starts an IC transaction, carrying forward the card id from ReaderQPayInitListener.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReaderWaitingCardListener implements BasicReaderListeners.WaitingCardListener {

    /**
     * Package-private so that ReaderGetPanListener can reach the activity through parent.parent.
     */
    final ReaderQPayInitListener parent;
    private final String cardId;

    ReaderWaitingCardListener(ReaderQPayInitListener parent, String cardId) {
        this.parent = parent;
        this.cardId = cardId;
    }

    // 刷卡失败
    @Override
    public void onError(int paramInt, String paramString) {
        parent.activity.handleDeviceError(paramInt);
    }

    // 交易
    @Override
    public void onWaitingCardSucc(BasicReaderListeners.CardType paramCardType) {
        // Trade type 7 only wants the card number, whatever the card type, so it is checked before
        // the card type.
        if (parent.activity.tradeType == 7) {
            ReaderActivity.landiMPos.getPANPlain(new ReaderGetPanListener(this));
        } else if (paramCardType.toString().equals("MAGNETIC_CARD")) {
            AnalyticsHelper.onEvent(parent.activity.contextRef,
                    "NOTIC_TRADE");
            AnalyticsHelper.onEvent(parent.activity.contextRef,
                    "RECEIVE_NOTIC_DATA");
            ReaderActivity.landiMPos.getPANPlain(new PanListener(parent.activity, cardId));
        } else if (paramCardType.toString().equals("IC_CARD")) {
            // The payment is marked as IC before the PBOC flow starts, so later steps can see it.
            parent.activity.tradeInfo.setIcPayment(true);
            AnalyticsHelper.onEvent(parent.activity.contextRef,
                    "IC_TRADE");
            parent.activity.startPbocTransaction(cardId);
        }
    }
}

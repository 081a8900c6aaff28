/*
 * Continues a QPay transaction once the reader has started it. It derives a card id from the
 * reply, activates the reader, and waits for a card, passing the id on to
 * ReaderWaitingCardListener.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.QPayReaderListeners;

final class ReaderQPayInitListener implements QPayReaderListeners.QPayInitTransListener {

    final ReaderActivity activity;

    ReaderQPayInitListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int paramInt, String paramString) {
        activity.handleDeviceError(paramInt);
    }

    @Override
    public void onQPayInitTransSucc(String arg0) {
        // Takes the 8 characters at indices 2 to 9: "0012345678ab" gives "12345678". A reply
        // shorter than 10 characters throws.
        String cardId = arg0.substring(2, 10).toUpperCase();
        activity.activateReader();
        // 刷卡
        BasicReaderListeners.WaitCardType waitCardType = BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        // Trade types 13 and 9 accept a swiped card only. Every other type also accepts an IC
        // card.
        if (activity.tradeType == 13
                || activity.tradeType == 9) {
            waitCardType = BasicReaderListeners.WaitCardType.MAGNETIC_CARD;
        }

        ReaderActivity.landiMPos.waitingCard(waitCardType,
                activity.paddedAmount, "示例QPOS", 16000, new ReaderWaitingCardListener(this, cardId));

    }
}

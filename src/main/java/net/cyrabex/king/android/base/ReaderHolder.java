package net.cyrabex.king.android.base;

import android.app.Activity;

import com.dspread.xpos.QPOSService;

/**
 * 刷卡器和刷卡交易的共享状态.
 *
 * The QPOS reader and its listener, the screens a trade reports to, and the flags that the reader
 * callbacks, the trade tasks and the result screens hand to each other.
 */
public final class ReaderHolder {
    /** The QPOS reader; MainPosInitTask replaces it. */
    public static QPOSService reader;
    /** The listener the reader reports to; its handler is pointed at the screen in front. */
    public static QposCallbackHandler callbackHandler;
    /** The trade-cloud screen waiting for this trade's result, while another app's trade runs. */
    public static Activity tradeCloudCallback;
    /** The key-update screen (MacErrorUpdateActivity), finished once the working keys are in. */
    public static Activity activeDialog;
    /** How the card was read: 1 swiped, 2 inserted, -1 not yet. */
    public static int tradeChannel = -1;
    /** The server's reply carried chip data (an issuer script) to write back to the card. */
    public static boolean hasIccData;
    /** The trade request has been answered; the chip flow then sends the result to the card. */
    public static boolean tradeFinished;
    /** The trade was given up while the chip flow waited for its result. */
    public static boolean waitCancelled;
    public static boolean macErrorFlag;
    /** A reader had to be chosen for this trade, so the trade count is reported and restarted. */
    public static boolean lifeCycleSubmit;
    public static boolean deviceChanged;
    public static boolean deviceConnected;
    public static boolean readerBusy;
    public static boolean pinSkipped;
    public static int connectState;
    public static int lastResult;
    public static long icTradeStartTime;
    public static long icTradeDuration;

    private ReaderHolder() {
    }
}

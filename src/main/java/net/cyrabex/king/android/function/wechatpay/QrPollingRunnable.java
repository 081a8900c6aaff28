/*
 * Background loop that polls the trade-info API until a QR payment reaches a final state. It first
 * waits in 2-second steps for hasQrCode, then waits 8 seconds. Each pass then claims isRetrying,
 * waits out isPaused and sends one tradeinfo request for the syssn stored in resultMap. isRetrying
 * stays set until WeChatQrHandler clears it on a reply that is not final. The loop ends when
 * isPayFinished or isResultShown is set. Any exception, including an interrupt during a sleep,
 * prints its trace and ends the thread.
 */
package net.cyrabex.king.android.function.wechatpay;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.Logger;

/**
 * 微信流水查询线程
 */
final class QrPollingRunnable
        implements Runnable {
    QrPollingRunnable(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (!activity.isPayFinished) {
                // Checks every 2 s while no QR code is shown; setting isPayFinished here skips all
                // polling.
                while (!activity.isPayFinished && !activity.hasQrCode) {
                    Logger.logWarn("!isCanStopSearch && !showQRcodeSuccess sleep");
                    Thread.sleep(2000);
                }

                Logger.logWarn("休息8秒");
                // Delays the first query by 8 s after the code appears.
                Thread.sleep(8000);
                if (!activity.isPayFinished) {
                    while (!activity.isPayFinished && !activity.isResultShown) {
                        // While isRetrying is still set, the previous request has no handled reply
                        // yet, so only one query is outstanding at a time; the flag is checked
                        // again each second.
                        if (activity.isRetrying) {
                            Logger.logWarn("isloading");
                            Thread.sleep(1000);
                        } else {
                            activity.isRetrying = true;
                            // While paused, this waits in 3 s steps and does not check
                            // isPayFinished, so it stays here until isPaused is cleared.
                            while (activity.isPaused) {
                                Logger.logWarn("isPause");
                                Thread.sleep(3000);
                            }
                            // The flags are checked again because they can change during the
                            // sleeps above.
                            if (!activity.isPayFinished && !activity.isResultShown) {
                                Logger.logWarn("Thread.sleep(1000)");
                                Thread.sleep(1000);

                                Logger.logWarn("send Api");

                                // payResult is replaced before each request, so WeChatQrHandler
                                // writes the new reply into a fresh map.
                                activity.payResult = new HashMap<String, Object>();

                                // syssn comes from the precreate response that
                                // QueryWeChatQrRunnable stored in resultMap.
                                String syssnStr = (String) activity.resultMap.get("syssn");
                                Map<String, Object> paramMap = new HashMap<String, Object>();
                                paramMap.put("syssn", syssnStr);
                                paramMap.put("needTerminalId", "false");
                                // The same handler object serves as both the success and the error
                                // listener, so both outcomes reach activity.handler.
                                TradeInfoHandler handler = new TradeInfoHandler(
                                        activity.handler);

                                ParamsRequest TransactionInfoRequest = new ParamsRequest(
                                        0, paramMap,
                                        "https://0.openapi.payments.example/trade/v1/tradeinfo", handler, handler);
                                activity.readerManager.addRequest(TransactionInfoRequest);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final WeChatQrcodeActivity activity;
}

/*
 * Polls the server on a worker thread for the QR code payment's outcome until the activity reports
 * a result or confirms payment. It first waits in 2-second steps for the QR code to be shown, then
 * pauses 8 seconds. After that it sends one trade-info query at a time: pendingQuery is set before
 * each request, and the task idles in 1-second steps until other code clears it. While the
 * activity is paused it waits in 3-second steps.
 */
package net.cyrabex.king.android.function.alipay;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.Logger;

final class QrcodeSearchTask implements Runnable {
    final AlipayQrcodeActivity activity;
    QrcodeSearchTask(AlipayQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Also exits when resultReported is already set; the main loop then returns at once
            // after the 8-second wait.
            while (!this.activity.resultReported && !this.activity.qrShown) {
                Logger.logWarn("!isCanStopSearch && !showQRcodeSuccess sleep");
                Thread.sleep(2000L);
            }

            StringBuilder loggerBuilder = (new StringBuilder());
            loggerBuilder.append("");
            Logger.logWarn(loggerBuilder.toString());

            // 二维码显示后先等待一段时间再开始查询
            Thread.sleep(8000L);

            while(true) {
                if (!this.activity.resultReported && !this.activity.paymentConfirmed) {
                    if (!this.activity.pendingQuery) {
                        // Set before the pause and sleep, so this loop cannot queue a second
                        // request while one is being prepared or is outstanding.
                        this.activity.pendingQuery = true;

                        while(this.activity.paused) {
                            Logger.logWarn("isPause");
                            Thread.sleep(3000L);
                        }

                        // Checked again after the pause, because the outcome may have been settled
                        // while waiting.
                        if (this.activity.resultReported || this.activity.paymentConfirmed) {
                            return;
                        }

                        Logger.logWarn("Thread.sleep(1000)");
                        Thread.sleep(1000L);
                        Logger.logWarn("send Api");
                        // 跟sever 交流
                        this.activity.responseData = new HashMap();
                        String syssn = (String)this.activity.callbackData.get("syssn");
                        Map params = new HashMap();
                        params.put("syssn", syssn);
                        params.put("needTerminalId", "false");
                        TradeInfoHandler errorListener;
                        // One TradeInfoHandler serves as both success and error listener, so
                        // failed requests also reach qrMessageHandler.
                        TradeInfoHandler listener = errorListener = new TradeInfoHandler(this.activity.qrMessageHandler);
                        ParamsRequest request = new ParamsRequest(0, params, "https://api.example/trade/v1/tradeinfo", listener, errorListener);
                        // 放进HTTP 队列，然后等待着该函数重新访问
                        this.activity.readerManager.addRequest(request);
                    } else {
                        Logger.logWarn("isloading");
                        Thread.sleep(1000L);
                    }
                    continue;
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

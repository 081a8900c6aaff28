/*
 * Polls the analytics SDK's online configuration on a background thread started by SplashActivity.
 * On every pass it copies the four share fields into AppGlobals. Once the "umentparaReg" value
 * holds enough fields, it saves them into the splash's "qianfang.register" preferences and stops.
 * It reads splash.prefs, so it must be submitted only after SplashActivity has assigned that
 * field.
 */
package net.cyrabex.king.android;

import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import net.cyrabex.king.android.base.AppGlobals;

final class ConfigParamsPoller implements Runnable
{
    final SplashActivity splash;
    /**
     * Only run clears this, and only after the register values are saved; until then the loop
     * keeps going.
     */
    boolean polling;

    ConfigParamsPoller(SplashActivity splash)
    {
        this.splash = splash;
        this.polling = true;
    }

    public final void run()
    {
        while (polling)
        {
            String regParam = MobclickAgent.getConfigParams(splash, "umentparaReg");
            AppGlobals.shareText = MobclickAgent.getConfigParams(splash, "recommend_info");
            AppGlobals.shareImageUrl = MobclickAgent.getConfigParams(splash, "recommend_pic");
            AppGlobals.shareTitle = MobclickAgent.getConfigParams(splash, "recommend_title");
            AppGlobals.shareUrl = MobclickAgent.getConfigParams(splash, "recommend_url");

            // Needs at least four ';'-separated parts. For "1;2;3;4;5" the first four are stored
            // and the fifth is ignored, while "1;2;3" keeps the loop polling.
            if (!regParam.equals("") && regParam.split(";").length >= 4)
            {
                SharedPreferences prefs = splash.prefs;
                SharedPreferences.Editor editor = prefs.edit();

                String regParams[] = regParam.split(";");
                String perTrade = regParams[0];
                String monthTrade = regParams[1];
                String tariff = regParams[2];
                String devicePrice = regParams[3];
                editor.putString("perTrade", perTrade);
                editor.putString("monthTrade", monthTrade);
                editor.putString("tariff", tariff);
                editor.putString("devicePrice", devicePrice);
                // Written synchronously; this runs off the main thread, so the blocking commit
                // does not stall the UI.
                editor.commit();

                polling = false;
            }

            try
            {
                // Waits 300 ms between reads, so the share fields refresh about three times a
                // second until the register values arrive.
                Thread.sleep(300L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}

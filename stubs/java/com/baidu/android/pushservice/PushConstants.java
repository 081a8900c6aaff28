package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushConstants (outside SDK, no registry serves it): there is
 * no push service to restart; restarts counts the requests.
 */
public class PushConstants {
    public static int restarts;

    public static synchronized void restartPushService(Context context) {
        restarts++;
    }
}

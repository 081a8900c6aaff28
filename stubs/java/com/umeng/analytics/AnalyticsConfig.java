package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (outside SDK, no registry serves it):
 * keeps the channel it was given for a test to read.
 */
public class AnalyticsConfig {
    public static String channel;

    public static void setChannel(String paramChannel) {
        channel = paramChannel;
    }
}

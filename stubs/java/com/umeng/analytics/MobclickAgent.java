package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (outside SDK, no registry serves it).
 * Nothing is sent anywhere: events, page resumes/pauses and online-config requests are kept
 * here for a test to read. Online config params are input: a test puts them into configParams,
 * or a run gives them as -Dumeng.config.KEY=value.
 */
public class MobclickAgent {
    /** Each event as {eventId, map or null, duration or null}. */
    public static final List<Object[]> events = new ArrayList<Object[]>();
    /** Class names of the contexts passed to onResume / onPause, in order, prefixed "+" / "-". */
    public static final List<String> sessions = new ArrayList<String>();
    /** Online config values, as the SDK would have fetched them; input for a test. */
    public static final Map<String, String> configParams = new HashMap<String, String>();
    public static int configUpdates;

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(new Object[] {eventId, null, null});
    }

    public static synchronized void onEvent(Context context, String eventId, HashMap<String, String> map) {
        events.add(new Object[] {eventId, copy(map), null});
    }

    public static synchronized void onEventDuration(Context context, String eventId, HashMap<String, String> map, long duration) {
        events.add(new Object[] {eventId, copy(map), Long.valueOf(duration)});
    }

    private static HashMap<String, String> copy(HashMap<String, String> map) {
        return map == null ? null : new HashMap<String, String>(map);
    }

    public static synchronized void onResume(Context context) {
        sessions.add("+" + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        sessions.add("-" + context.getClass().getName());
    }

    public static synchronized void updateOnlineConfig(Context context) {
        configUpdates++;
    }

    /** The value given for key (configParams, else -Dumeng.config.KEY), or "" when none was given (as before the config arrives). */
    public static synchronized String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value == null ? System.getProperty("umeng.config." + key, "") : value;
    }
}

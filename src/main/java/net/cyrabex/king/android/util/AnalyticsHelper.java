/*
 * Forwards lifecycle and event calls to the Umeng MobclickAgent, and each forward is skipped while
 * the static enabled flag is false. The two Async variants also queue a FileLog write on
 * AsyncExecutor, and they do this even when enabled is false.
 */
package net.cyrabex.king.android.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class AnalyticsHelper {
  static String prefix = "QF";
  /**
   * This is a boxed Boolean, so it must never be set to null, because each if would unbox it and
   * throw.
   */
  static Boolean enabled = true;
 
  public static void onPause(Context context) {
    if(enabled)
        MobclickAgent.onPause(context);
  }
    
  public static void onEvent(Context context, String eventId) {
    if(enabled){
        MobclickAgent.onEvent(context, eventId);
    }
  }
  
  public static void onEventWithMap(Context context, String eventId, HashMap<String, String> map) {
    if(enabled){
        MobclickAgent.onEvent(context, eventId, map);
    }
  }
  
  public static void onEventDuration(Context context, String eventId, HashMap<String, String> map, long duration) {
    if(enabled){
        MobclickAgent.onEventDuration(context, eventId, map, duration);
    }
  }

  public static void onResume(Context context) {
    if(enabled){
        MobclickAgent.onResume(context);
    }
  }
  
  public static void onEventAsync(Context context, String eventId) {
    if(enabled){
        Logger.logWarn("onEvent:" + eventId);
        MobclickAgent.onEvent(context, eventId);
    }
    // This task is submitted whatever the value of enabled is. Whether anything reaches disk
    // depends only on FileLog's own enabled flag.
    AsyncExecutor.submit2(new EventLogTask(context, eventId));
  }
  
  public static void onEventWithMapAsync(Context context, String eventId, HashMap<String, String> map) {
    if(enabled){
        MobclickAgent.onEvent(context, eventId, map);
    }
    AsyncExecutor.submit2(new AsyncEventLogTask(context, eventId));
  }
}

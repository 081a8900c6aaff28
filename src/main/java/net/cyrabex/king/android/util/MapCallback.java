/*
 * A callback with three outcomes, success, failure and cancel, where each one receives a response
 * map from string keys to values of any type.
 */
package net.cyrabex.king.android.util;

import java.util.HashMap;

public interface MapCallback {
  public void onSuccess(HashMap<String,Object> responseMap);
  public void onFailure(HashMap<String,Object> responseMap);
  public void onCancel(HashMap<String,Object> responseMap);
}

package net.cyrabex.king.android.util;

import java.util.HashMap;

/**
 * Callback of the init request (/manage/init): one method per outcome, each given the response map.
 */
public interface InitCallback {
  public boolean isCancelled();
  public void onResult(int update, HashMap<String,Object> responseMap);
  public void onError(HashMap<String,Object> responseMap);
  public void onTimeout(HashMap<String,Object> responseMap);
}

package net.cyrabex.king.android.util;

/**
 * Receives a single int result, whose meaning is set by each caller.
 */
public interface IntCallback {
  public void onResult(int result) ;
}

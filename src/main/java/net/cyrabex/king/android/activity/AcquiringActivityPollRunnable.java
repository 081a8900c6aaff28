/*
 * Calls AcquiringActivity.pollStatus once, then keeps polling while the activity's needsRefresh
 * flag stays true, with more than 100 ms between calls. The first repeat comes about 600 ms after
 * the start.
 */
package net.cyrabex.king.android.activity;

final class AcquiringActivityPollRunnable implements Runnable
{
  final AcquiringActivity activity;

  AcquiringActivityPollRunnable(final AcquiringActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    AcquiringActivity.pollStatus(activity);
    final long startTime = System.currentTimeMillis();
    long shootTime = startTime + 500;
    while (activity.needsRefresh)
      if (System.currentTimeMillis() - shootTime > 100)
      {
        AcquiringActivity.pollStatus(activity);
        shootTime = System.currentTimeMillis();
      }
  }
}

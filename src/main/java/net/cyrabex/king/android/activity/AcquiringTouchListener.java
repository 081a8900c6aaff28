/*
 * Touch handler for the acquiring screen. On finger down it raises the activity's needsRefresh
 * flag and then runs two activity calls, and on finger up it lowers the flag.
 */
package net.cyrabex.king.android.activity;

import android.view.MotionEvent;
import android.view.View;

final class AcquiringTouchListener implements View.OnTouchListener
{
  final AcquiringActivity activity;

  AcquiringTouchListener(AcquiringActivity paramAcquiringActivity)
  {
    this.activity = paramAcquiringActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // The flag stays true for the whole press.
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // The flag is set before the two calls below, so it is already raised while they run.
      this.activity.needsRefresh = true;
      AcquiringActivity.access$9100(this.activity);
      AcquiringActivity.access$9400(this.activity);
      break;
    case MotionEvent.ACTION_UP:
      this.activity.needsRefresh = false;
      break;
    default:
      break;
    }
    // Returning false leaves the event unconsumed, so the view's own touch and click handling
    // still runs.
    return false;
  }
}

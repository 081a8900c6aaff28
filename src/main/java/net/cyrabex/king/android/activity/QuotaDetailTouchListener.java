package net.cyrabex.king.android.activity;

import android.view.MotionEvent;
import android.view.View;

final class QuotaDetailTouchListener implements View.OnTouchListener
{
  final QuotaDetailActivity activity;

  QuotaDetailTouchListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(final View view, final MotionEvent motionEvent)
  {
    switch (motionEvent.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        QuotaDetailActivity.showDatePicker(activity);
        break;

      default:
        break;
    }
    // Returning true consumes every touch event, so the view's own touch handling never runs.
    // The date picker opens only on ACTION_DOWN.
    return true;
  }
}

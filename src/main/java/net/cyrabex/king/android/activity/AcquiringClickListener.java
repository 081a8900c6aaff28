/*
 * Click handler for an AcquiringActivity view: each click first calls one static helper of the
 * activity, then calls a second helper only when the activity's inputStage is not 0.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class AcquiringClickListener
  implements View.OnClickListener
{
  final AcquiringActivity activity;

  AcquiringClickListener(AcquiringActivity paramAcquiringActivity)
  {
    this.activity = paramAcquiringActivity;
  }

  public final void onClick(View paramView)
  {
    AcquiringActivity.access$9100(this.activity);
    if (this.activity.inputStage != 0)
      AcquiringActivity.access$9300(this.activity);
  }
}

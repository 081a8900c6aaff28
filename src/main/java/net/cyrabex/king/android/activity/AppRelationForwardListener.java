/*
 * Click handler that steps the AppRelationActivity web view forward one page in its browsing
 * history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class AppRelationForwardListener
  implements View.OnClickListener
{
  final AppRelationActivity activity;

  AppRelationForwardListener(AppRelationActivity paramAppRelationActivity)
  {
    this.activity = paramAppRelationActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.goForward();
  }
}

/*
 * Click handler that steps the AppRelationActivity web view back one page in its browsing history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class AppRelationBackListener
  implements View.OnClickListener
{
  final AppRelationActivity activity;

  AppRelationBackListener(AppRelationActivity paramAppRelationActivity)
  {
    this.activity = paramAppRelationActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.goBack();
  }
}

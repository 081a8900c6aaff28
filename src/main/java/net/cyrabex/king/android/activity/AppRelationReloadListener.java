/*
 * Click handler that reloads the page currently shown in the AppRelationActivity web view.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class AppRelationReloadListener
  implements View.OnClickListener
{
  final AppRelationActivity activity;

  AppRelationReloadListener(AppRelationActivity paramAppRelationActivity)
  {
    this.activity = paramAppRelationActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.reload();
  }
}

/*
 * View click handler that reloads whatever page is currently shown in the web view held by its
 * AppMainWebActivity.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class AppMainReloadListener
  implements View.OnClickListener
{
  final AppMainWebActivity activity;

  AppMainReloadListener(AppMainWebActivity paramAppMainWebActivity)
  {
    this.activity = paramAppMainWebActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.reload();
  }
}

/*
 * Click handler that reloads the page currently shown in the BBSActivity web view.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BBSReloadListener
  implements View.OnClickListener
{
  final BBSActivity activity;

  BBSReloadListener(BBSActivity paramBBSActivity)
  {
    this.activity = paramBBSActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.reload();
  }
}

/*
 * Click handler that steps the BBSActivity web view forward one page in its browsing history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BBSForwardListener
  implements View.OnClickListener
{
  final BBSActivity activity;

  BBSForwardListener(BBSActivity paramBBSActivity)
  {
    this.activity = paramBBSActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.goForward();
  }
}

/*
 * Click handler that steps the BBSActivity web view back one page in its browsing history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BBSBackListener
  implements View.OnClickListener
{
  final BBSActivity activity;

  BBSBackListener(BBSActivity paramBBSActivity)
  {
    this.activity = paramBBSActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.webView.goBack();
  }
}

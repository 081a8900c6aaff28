package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * Opens the date picker only when the view gains focus; losing focus changes nothing.
 */
final class QuotaDetailFocusListener implements View.OnFocusChangeListener
{
  final QuotaDetailActivity activity;

  QuotaDetailFocusListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(final View v, final boolean hasFocus)
  {
    if (hasFocus)
      QuotaDetailActivity.showDatePicker(activity);
  }
}

/*
 * Handles selection in the major merchant category spinner, keeping the dependent minor type
 * spinner in step. Position 0 disables the minor spinner; a later position resets it and fills it
 * from an MCC list cached in preferences, or asks the activity to load the category detail when no
 * cache exists.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.beans.ManageTypeBean;
import net.cyrabex.king.android.util.RegionDataManager;

final class MerchantCategorySelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final MarchantInfoSettingActivity activity;

  MerchantCategorySelectedListener(MarchantInfoSettingActivity merchantActivity)
  {
    this.activity = merchantActivity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.updateCompleteButton();
    if (position == 0)
    {
      this.activity.setGreyTextColor(view);
      this.activity.minorTypeSpinner.setEnabled(false);
    }
    else
    {
      this.activity.minorTypeSpinner.setEnabled(true);
    }
    // The mccaLoading flag lets one selection pass without resetting the minor spinner; it is
    // cleared here so the next one resets normally.
    if (this.activity.mccaLoading)
    {
      this.activity.mccaLoading = false;
      return;
    }
    this.activity.minorTypeSpinner.setSelection(0);
    MarchantInfoSettingActivity.mainHandler.sendEmptyMessage(1);
    if (position > 0)
    {
      // Position is offset by one because position 0 has no entry in managementTypes; position 3
      // reads index 2.
      ManageTypeBean manageType = this.activity.managementTypes.get(position - 1);
      String mccJson = this.activity.getPreference("mccJson" + manageType.getmId());
      if (!mccJson.equals(""))
      {
        MarchantInfoSettingActivity merchantActivity = this.activity;
        RegionDataManager.getInstance();
        merchantActivity.mccList = RegionDataManager.parseMccList(mccJson);
        this.activity.loadMinorTypes();
        this.activity.minorTypeSpinner.setSelection(0);
        return;
      }
      this.activity.loadManageTypeDetail(position - 1);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}

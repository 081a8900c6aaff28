/*
 * Tags proofImageView with 102 and records it as clickedView, then opens the photo source dialog
 * for id 102. Both are set before the dialog appears.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 第三张拍照图片被点击监听
 */
final class IdentificationThirdPhotoClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationThirdPhotoClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.proofImageView
                .setTag(102);
        activity.clickedView = activity.proofImageView;
        int photoID = 102;
        IdentificationSettingActivity.showPhotoSourceDialog(activity, photoID);
    }
}

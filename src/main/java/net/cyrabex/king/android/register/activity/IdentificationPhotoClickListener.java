/*
 * Tags frontImageView with 100 and records it as clickedView, then opens the photo source dialog
 * for id 100. Both are set before the dialog appears.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 拍照图片被点击监听
 */
final class IdentificationPhotoClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationPhotoClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.frontImageView
                .setTag(100);
        activity.clickedView = activity.frontImageView;
        int photoID = 100;
        IdentificationSettingActivity.showPhotoSourceDialog(activity, photoID);
    }
}

/*
 * Tags reverseImageView with 101 and records it as clickedView, then opens the photo source dialog
 * for id 101. Both are set before the dialog appears.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 第二张拍照图片被点击监听
 */
final class IdentificationSecondPhotoClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationSecondPhotoClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.reverseImageView
                .setTag(101);
        activity.clickedView = activity.reverseImageView;
        int photoID = 101;
        IdentificationSettingActivity.showPhotoSourceDialog(activity, photoID);
    }
}

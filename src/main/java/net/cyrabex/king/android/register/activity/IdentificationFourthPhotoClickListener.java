/*
 * Tags groupImageView with 103 and records it as clickedView, then opens the photo source dialog
 * for id 103. The tag and clickedView are set before the dialog opens.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 第四张拍照图片被点击监听
 */
final class IdentificationFourthPhotoClickListener implements View.OnClickListener {

    final IdentificationSettingActivity activity;

    IdentificationFourthPhotoClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.groupImageView
                .setTag(103);
        activity.clickedView = activity.groupImageView;
        int photoID = 103;
        IdentificationSettingActivity.showPhotoSourceDialog(activity, photoID);
    }
}

package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 下一步点击监听，可上传时提交
 */
final class IdentificationNextClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationNextClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    /**
     * Does nothing, with no feedback, while canUpload is false. Otherwise it submits and then
     * calls uploadCompleted, in that order.
     */
    @Override
    public final void onClick(View arg0) {
        if (activity.canUpload()) {
            activity.submitPhotos();

            activity.uploadCompleted();
        }
    }
}

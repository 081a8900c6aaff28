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
     * While no photo is chosen hasSelectedPhoto only shows its tip. Otherwise the upload starts and
     * then updateNextButton runs, in that order.
     */
    @Override
    public final void onClick(View arg0) {
        if (IdentificationSettingActivity.hasSelectedPhoto(activity)) {
            IdentificationSettingActivity.startUpload(activity);

            activity.updateNextButton();
        }
    }
}

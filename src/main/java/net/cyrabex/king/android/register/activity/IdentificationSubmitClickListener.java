package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 提交点击监听
 */
final class IdentificationSubmitClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationSubmitClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    /**
     * Unlike the next button, this submits without checking hasSelectedPhoto. updateNextButton runs
     * right after the upload is started.
     */
    @Override
    public final void onClick(View arg0) {
        IdentificationSettingActivity.startUpload(activity);

        activity.updateNextButton();

    }
}

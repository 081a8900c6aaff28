/*
 * Handles a tap on a fixed-amount button: it logs an INPUT_AMOUNT analytics event without waiting,
 * clears the page's error tip, then appends this button's preset amount to the amount input.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 点击固定金额按钮的响应事件
 * 
 *
 */
final class AcquiringAmountClickListener implements View.OnClickListener {

    /** 触发响应事件的页面 */
    final AcquiringActivity activity;

    /**
     * Preset amount text given at construction and appended unchanged on every tap.
     */
    final String amount;

    AcquiringAmountClickListener(final AcquiringActivity activity,
            final String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onClick(final View v) {
        AnalyticsHelper.onEventAsync(activity, "INPUT_AMOUNT");

        activity.clearErrorTip(); // 清除错误提示文本框
        activity.appendFixedAmount(amount); // 追加固定金额至输入金额文本框的末尾
    }
}

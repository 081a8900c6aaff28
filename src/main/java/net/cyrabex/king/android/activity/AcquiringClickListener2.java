/*
 * Handles taps on the payment-method rows of the acquiring screen. It records the chosen method on
 * the activity, then shakes the amount field if the amount is zero, or asks the activity for a
 * paid order.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.ShakeAnimations;

/**
 * 场景：点击收款按钮监听
 * 使用位置：AcquiringActivity
 */
final class AcquiringClickListener2 implements View.OnClickListener {

	final AcquiringActivity activity;
	 
	AcquiringClickListener2(AcquiringActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		// An unrecognized view id keeps the previous payType but still reaches the amount check
		// below.
		switch (v.getId()) {
		case (R.id.swing_card_ll):
			activity.payType = "swipe";
			break;
		case (R.id.alipay_ll):
			activity.payType = "alipay";
			break;
		case (R.id.wechat_ll):
			activity.payType = "wechat";
			break;
		default:
			break;
		}

		if (activity.amountText.getText().toString().equalsIgnoreCase("0.00")) {
			activity.amountLayout.requestFocus();
			ShakeAnimations.applyShake(activity, activity.amountLayout);
		} else {
			activity.getPaidOrder();
		}
	}
}

/*
 * Share option screen: the weixin, pengyouquan and cancel views all use one
 * ShareDialogClickListener built on this activity. After the layout is set, shareHelper is
 * obtained once from WeixinShareHelper.getInstance with this activity.
 */
package net.cyrabex.king.android.function.account.activity;

import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.WeixinShareHelper;

public class ShareDialogActivity extends BaseActivity {

	WeixinShareHelper shareHelper;

	private View.OnClickListener shareClickListener = new ShareDialogClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_dialog_activity);
		findViewById(R.id.share_weixin).setOnClickListener(shareClickListener);
		findViewById(R.id.share_pengyouquan).setOnClickListener(
				shareClickListener);
		findViewById(R.id.share_cancel).setOnClickListener(shareClickListener);
		shareHelper = WeixinShareHelper.getInstance(this);
	}
}

/*
 * Sets up the card-reader screen: it keeps the display on, registers itself as the Callback of a
 * new CallbackHolder, and looks up the layouts for the device image, description, tips,
 * swipe-or-insert prompt and connect help.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.callback.Callback;
import net.cyrabex.king.android.callback.CallbackHolder;

public class ReaderActivityPro extends BaseActivity implements Callback{

	private ImageView deviceImage;
	private LinearLayout linkingDeviceLayout;
	private TextView descriptionView;
	private FrameLayout frameViewLayout;
	private LinearLayout readerTipLayout;
	private TextView tipView;
	private LinearLayout swipeLayout;
	private LinearLayout connectHelpLayout;
	
	CallbackHolder readerController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_reader_activity);
		// Keeps the display awake while the user swipes or inserts a card.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		readerController = new CallbackHolder();
		// The activity itself receives the holder's callbacks, so the holder must be created
		// before any reader events arrive.
		readerController.setCallback(this);
		
		this.frameViewLayout = (FrameLayout) this.findViewById(R.id.frame_view_layout);
		this.descriptionView = (TextView)this.findViewById(R.id.tv_description);
		this.deviceImage = (ImageView)this.findViewById(R.id.iv_QPOS);
		this.readerTipLayout = (LinearLayout)this.findViewById(R.id.reader_tip);
		this.tipView = (TextView)this.findViewById(R.id.tv_tip);
		this.linkingDeviceLayout = (LinearLayout)this.findViewById(R.id.linking_device_layout);
		this.connectHelpLayout=(LinearLayout) this.findViewById(R.id.connect_help);
		this.swipeLayout = (LinearLayout)this.findViewById(R.id.swip_or_insert_layout);
		// The back button is configured with the swiping-card title, and then its click listener
		// is cleared below.
		this.setupBackButton(getString(R.string.text_swiping_card));
		
		// Runs after setupBackButton, so it overrides any click listener that call may have set;
		// tapping back then does nothing.
		this.findViewById(R.id.btn_back).setOnClickListener(null);
	}
}

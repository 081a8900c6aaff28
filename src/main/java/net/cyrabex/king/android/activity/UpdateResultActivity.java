/*
 * Result screen for an update. The result intent extra chooses the layout: only the exact string
 * false means failure, so a missing extra or any other value shows success. The success path sets
 * the success image and texts and wires only the start button; the failure path sets the failure
 * image and texts and wires the back and contact buttons. Every wired button shares one
 * UpdateResultClickListener instance. The Back key is consumed, so it never closes this screen.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class UpdateResultActivity extends BaseActivity
{
  boolean isSuccess;
  Button retryButton;
  Button contactButton;
  private LinearLayout successLayout;
  private LinearLayout failureLayout;
  private ImageView resultImage;
  private TextView resultText;
  private TextView settingsText;
  private Button startUseButton;
  /**
   * A single listener instance is reused for whichever buttons onCreate wires up.
   */
  private View.OnClickListener clickListener = new UpdateResultClickListener(this);

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.settings_result_activity);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    String str = getIntent().getStringExtra("result");
    if ((str != null) && (str.equals("false")))
      this.isSuccess = false;
    else
      this.isSuccess = true;
    this.resultImage = ((ImageView)findViewById(R.id.iv_result));
    this.resultText = ((TextView)findViewById(R.id.tv_reslut_text));
    this.settingsText = ((TextView)findViewById(R.id.tv_settings_text));
    this.successLayout = ((LinearLayout)findViewById(R.id.linear_success));
    this.failureLayout = ((LinearLayout)findViewById(R.id.linear_failure));
    this.startUseButton = ((Button)findViewById(R.id.btn_success));
    this.retryButton = ((Button)findViewById(R.id.btn_again));
    this.contactButton = ((Button)findViewById(R.id.btn_contact));
    if (this.isSuccess)
    {
      this.successLayout.setVisibility(View.VISIBLE);
      this.failureLayout.setVisibility(View.INVISIBLE);
      this.resultImage.setImageResource(R.drawable.success);
      this.resultText.setText(getString(R.string.update_success));
      this.settingsText.setText(getString(R.string.qpos_mode_update_success));
      this.startUseButton.setText(getString(R.string.start_use));
      this.startUseButton.setOnClickListener(this.clickListener);
      // Returning here skips the failure setup below.
      return;
    }
    this.successLayout.setVisibility(View.INVISIBLE);
    this.failureLayout.setVisibility(View.VISIBLE);
    this.resultImage.setImageResource(R.drawable.fail);
    this.resultText.setText(getString(R.string.update_failed));
    this.settingsText.setText(getString(R.string.qpos_mode_update_failed));
    // The button stored in retryButton is labelled as a back button on the failure path.
    this.retryButton.setText(getString(R.string.back));
    this.retryButton.setOnClickListener(this.clickListener);
    this.contactButton.setText(getString(R.string.contact_qf));
    this.contactButton.setOnClickListener(this.clickListener);
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Returning true marks Back as handled without calling super, so the screen stays open.
    if (paramInt == KeyEvent.KEYCODE_BACK)
      return true;
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}

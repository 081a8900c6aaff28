/*
 * Shows the result of a device settings step and waits for the user to pick the next action. The
 * "result" extra counts as a failure only when it is exactly "false". Any other value, including a
 * missing extra, counts as success and sets BaseApplication.settingsSucceeded. One of two button
 * layouts is shown, and every button shares clickListener. The activity is in
 * BaseApplication.activityList from onCreate until onDestroy.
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
import net.cyrabex.king.android.base.BaseApplication;

public class SettingsResultActivity extends BaseActivity {

    private ImageView resultImage;
    private TextView resultText;
    private TextView settingsText;
    private Button startButton;
    /**
     * Defaults to false when the intent has no "isFirst" extra.
     */
    boolean isFirst;

    private LinearLayout failureLayout;
    private LinearLayout successLayout;
    Button retryButton;
    Button contactButton;

    boolean success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.settings_result_activity);
        
        // Paired with the removal in onDestroy, so the list holds this activity only while it is
        // alive.
        BaseApplication.instance.activityList.add(this);
        
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        String result = getIntent().getStringExtra("result");
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        if(result != null && result.equals("false")) {
            success = false;
        }
        else {
            success = true;
            BaseApplication.settingsSucceeded = true;
        }
        
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_reslut_text);
        settingsText = (TextView) findViewById(R.id.tv_settings_text);
        
        successLayout = (LinearLayout) findViewById(R.id.linear_success);
        failureLayout = (LinearLayout) findViewById(R.id.linear_failure);
        
        startButton = (Button) findViewById(R.id.btn_success);
        retryButton = (Button) findViewById(R.id.btn_again);
        contactButton = (Button) findViewById(R.id.btn_contact);
        
        // Only the matching layout is visible; the other is INVISIBLE, so it still takes up its
        // space.
        if (success) {
            successLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.INVISIBLE);
            
            resultImage.setImageResource(R.drawable.success);
            resultText.setText(getString(R.string.settings_success));
            settingsText.setText(getString(R.string.qpos_mode_settings_success));
            startButton.setText(getString(R.string.start_use));
            startButton.setOnClickListener(clickListener);
        } else {
            successLayout.setVisibility(View.INVISIBLE);
            failureLayout.setVisibility(View.VISIBLE);
            
            resultImage.setImageResource(R.drawable.fail);
            resultText.setText(getString(R.string.settings_failed));
            settingsText.setText(getString(R.string.qpos_mode_settings_failed));
            retryButton.setText(getString(R.string.back_and_try_again));
            retryButton.setOnClickListener(clickListener);
            contactButton.setText(getString(R.string.contact_qf));
            contactButton.setOnClickListener(clickListener);
        }
    }
    
    /**
     * Field initializers run before onCreate, so this listener is ready when the buttons are wired
     * there.
     */
    private View.OnClickListener clickListener = new SettingsResultClickListener(this);
    
    @Override
    protected void onDestroy() {
        BaseApplication.instance.activityList.remove(this);
        super.onDestroy();
    }
    
    // The back key is consumed so this screen cannot be left with it
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

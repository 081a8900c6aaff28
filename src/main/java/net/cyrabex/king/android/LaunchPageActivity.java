/*
 * Shows a one-page launch notice with a "don't remind me" toggle and a next button. The toggle
 * listener flips noNeedRemainChecked and its tick icon; the next button's listener stores the
 * choice and closes the page. An "ACTIVE_APPEAR" analytics event is logged on creation.
 */
package net.cyrabex.king.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

// 启动页
public class LaunchPageActivity extends BaseActivity{
    private Button nextButton;      // 下一步按钮
    TextView noNeedRemainView;
    Drawable pressedDrawable;
    Drawable unpressedDrawable;
    /**
     * Starts unticked, so tapping next without toggling keeps the page enabled for later launches.
     */
    boolean noNeedRemainChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_page_activity);

        pressedDrawable = getResources().getDrawable(R.drawable.hook_p_reg);
        unpressedDrawable = getResources().getDrawable(R.drawable.hook_reg);
        // Bounds are set here because setCompoundDrawables, used by the toggle listener, draws
        // nothing for a drawable without bounds.
        pressedDrawable.setBounds(0, 0, pressedDrawable.getMinimumWidth(), pressedDrawable.getMinimumHeight());
        unpressedDrawable.setBounds(0, 0, unpressedDrawable.getMinimumWidth(), unpressedDrawable.getMinimumHeight());

        noNeedRemainView = (TextView) findViewById(R.id.no_need_remain);
        noNeedRemainView.setOnClickListener(new LaunchPageToggleListener(this));

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new LaunchPageSkipListener(this));

        AnalyticsHelper.onEvent(this, "ACTIVE_APPEAR");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

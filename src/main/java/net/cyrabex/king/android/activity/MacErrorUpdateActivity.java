/*
 * Shows a blocking screen that registers itself as ReaderHolder.activeDialog and cannot be closed
 * by touching outside it. The back key opens a non-cancelable dialog whose buttons go to
 * MacErrorConfirmListener and MacErrorCancelListener.
 */
package net.cyrabex.king.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

public class MacErrorUpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mac_error_update_activity);
        Logger.logWarn("onCreate--MacErrorUpdateActivity");
        // The activity is registered before super.onCreate, so the holder already points here
        // while the base class initializes.
        ReaderHolder.activeDialog = this;
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            new android.app.AlertDialog.Builder(MacErrorUpdateActivity.this).setTitle(R.string.tip).setMessage(R.string.cancel_swipe_tip)
                    .setPositiveButton(R.string.cancel_swipe, new MacErrorConfirmListener(MacErrorUpdateActivity.this))
                    .setNegativeButton(R.string.go_on_operate, new MacErrorCancelListener(MacErrorUpdateActivity.this))
                    .setCancelable(false)
                    .create()
                    .show();
        }

        // Every key returns true, so no key reaches the default handling. Only back does anything,
        // by opening the dialog.
        return true;
    }

}

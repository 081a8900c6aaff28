/*
 * Shows the app guide overlay and sets the HAVE_READ_GUID_APPS flag in a private preferences file
 * as soon as the screen is created, before any tap. The mask area and the outer layout each get a
 * listener built with this activity.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.CommonUtils;

public class FuctionBootStrapApps extends BaseActivity {

    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bootstrap_apps);

        findViewById(R.id.mask_marchant).setOnClickListener(new FuctionBootStrapAppsConfirmListener(this));

        prefs = getSharedPreferences("qianfang.register", Context.MODE_PRIVATE);
        CommonUtils.saveTrueFlag(prefs, "HAVE_READ_GUID_APPS");

        findViewById(R.id.layout_bootrap).setOnClickListener(new FuctionBootStrapAppsCloseListener(this));
    }
}

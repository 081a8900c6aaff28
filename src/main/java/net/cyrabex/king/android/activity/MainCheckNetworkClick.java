/*
 * Click handler on the main screen that opens CheckNetworkActivity as a plain launch, with no
 * extras and no result expected back.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class MainCheckNetworkClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainCheckNetworkClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        // Unlike the for-result variant, no "network" extra is set on this intent.
        Intent localIntent = new Intent(this.activity, CheckNetworkActivity.class);
        this.activity.startActivity(localIntent);
    }
}

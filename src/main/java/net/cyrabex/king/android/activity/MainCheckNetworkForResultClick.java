/*
 * Click handler that opens CheckNetworkActivity with the extra "network" set to 2. It waits for
 * the result under request code 1, which comes back through the main activity's onActivityResult.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class MainCheckNetworkForResultClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainCheckNetworkForResultClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        Intent localIntent = new Intent(this.activity, CheckNetworkActivity.class);
        localIntent.putExtra("network", 2);
        this.activity.startActivityForResult(localIntent, 1);
    }
}

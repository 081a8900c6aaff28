/*
 * Behaves exactly like GridItemClickListener: it stores the activity, grid entry and image view,
 * and hands them to AppMainActivity.onGridItemClick on every click.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.ImageView;

import net.cyrabex.king.android.beans.GridInfo;

final class GridItemClickListenerB implements View.OnClickListener {
    final AppMainActivity activity;
    final GridInfo gridInfo;
    final ImageView imageView;

    GridItemClickListenerB(AppMainActivity arg1, GridInfo arg2, ImageView arg3) {
        this.activity = arg1;
        this.gridInfo = arg2;
        this.imageView = arg3;
    }

    @Override
    public final void onClick(View view) {
        AppMainActivity.onGridItemClick(this.activity, this.gridInfo, this.imageView);
    }
}

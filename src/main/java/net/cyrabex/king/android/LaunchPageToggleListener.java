/*
 * Flips the launch page's "don't remind me" flag on each tap. It then swaps the left icon of the
 * text view between the ticked and unticked drawables to match the new state.
 */
package net.cyrabex.king.android;

import android.view.View;

final class LaunchPageToggleListener implements View.OnClickListener {
    final LaunchPageActivity page;

    LaunchPageToggleListener(LaunchPageActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.noNeedRemainChecked = !page.noNeedRemainChecked;
        if (page.noNeedRemainChecked) {
            page.noNeedRemainView.setCompoundDrawables(page.pressedDrawable, null, null, null);
        } else {
            page.noNeedRemainView.setCompoundDrawables(page.unpressedDrawable, null, null, null);
        }
    }
}

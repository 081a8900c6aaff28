/*
 * Back button listener for SearchActivity: it closes the screen outright when searching is true,
 * and otherwise shows dialog 5 to ask first.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchBackClickListener(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        // The searching flag is read at click time, so the same button changes behaviour as the
        // activity toggles it.
        if (activity.searching) {
            activity.finish();
        } else {
            activity.showDialog(5);
        }

    }

}

/*
 * Records an operator choice. After an analytics event, if the activity is not loading, the chosen
 * opNameList entry and its index are stored and the parent QfMainActivity runs code 3 through the
 * activity's handler.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class TradeListOperatorSelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final TradeListActivityV2 activity;

	@Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long l) {
    	AnalyticsHelper.onEvent(activity.getApplicationContext(), "TRADELIST_CHOOSE_OPERATOR");
        if (!activity.loading) {
            activity.selectedOp = activity.opNameList.get(position);
            // opPos keeps the index alongside the name so that both refer to the same opNameList
            // entry; a selection made while loading changes neither.
            activity.opPos = position;
            ((QfMainActivity)activity.getParent()).runAsync(activity.handler, 3);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }

    TradeListOperatorSelectListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}

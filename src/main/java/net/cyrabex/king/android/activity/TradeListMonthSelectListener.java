/*
 * Records a month choice. After an analytics event, if the activity is not loading, the chosen
 * monthList entry becomes timeParam and the parent QfMainActivity runs code 3 through the
 * activity's handler.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class TradeListMonthSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener {

	final TradeListActivityV2 activity;

	@Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long l) {
    	AnalyticsHelper.onEvent(activity.getApplicationContext(), "TRADELIST_CHOOSE_MONTH");
        // A selection made while loading is dropped and timeParam keeps its old value.
        if (!activity.loading) {
            activity.timeParam = activity.monthList.get(position);
            ((QfMainActivity)activity.getParent()).runAsync(activity.handler, 3);
        }
    }

	@Override
    public final void onNothingSelected(AdapterView adapterview) {}

	TradeListMonthSelectListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}

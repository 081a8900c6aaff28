/*
 * Array adapter for a spinner of strings. The closed spinner uses the myspinner layout passed to
 * the superclass, while each drop-down row is inflated from my_spinner_item with the activity's
 * inflater and shows the item string in its label view.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyrabex.king.android.R;

final class TradeListMonthAdapter
    extends ArrayAdapter<String> {

	final TradeListActivityV2 activity;

	@Override
    public final View getDropDownView(int position, View view, ViewGroup viewgroup) {
        View v = view;
        // A recycled row is reused and only its text is reset, so every row must come from
        // my_spinner_item for the label lookup to work.
        if (v == null) {
            v = activity.inflater.inflate(R.layout.my_spinner_item, viewgroup, false);
        }
        TextView textview = (TextView)v.findViewById(R.id.label);
        textview.setText((CharSequence)getItem(position));
        return v;
    }

    TradeListMonthAdapter(TradeListActivityV2 a, Context context, List list) {
        super(context, R.layout.myspinner, list);
        activity = a;
    }
}

/*
 * A group-SMS row that shows up to three contact names side by side, each in its own cell.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.groupsmssend_contactitem)
public class GroupSmsContactItemLayout extends LinearLayout {

	@ViewById(R.id.tv_first)
	TextView firstText;
	@ViewById(R.id.tv_second)
	TextView secondText;
	@ViewById(R.id.tv_third)
	TextView thirdText;

	@ViewById(R.id.ll_first)
	LinearLayout firstRow;
	@ViewById(R.id.ll_second)
	LinearLayout secondRow;
	@ViewById(R.id.ll_third)
	LinearLayout thirdRow;

	public GroupSmsContactItemLayout(Context context) {
		super(context);
	}

	/**
	 * Each null name hides its cell with INVISIBLE rather than GONE, so the cell keeps its space
	 * and the other cells stay in place. For example, bind(a, b, null) shows two names and a blank
	 * third slot.
	 */
	public final void bind(String name1, String name2, String name3) {
		if (name1 != null) {
			firstRow.setVisibility(VISIBLE);
			firstText.setText(name1);
		} else {
			firstRow.setVisibility(INVISIBLE);
		}
		if (name2 != null) {
			secondRow.setVisibility(VISIBLE);
			secondText.setText(name2);
		} else {
			secondRow.setVisibility(INVISIBLE);
		}
		if (name3 != null) {
			thirdRow.setVisibility(VISIBLE);
			thirdText.setText(name3);
		} else {
			thirdRow.setVisibility(INVISIBLE);
		}
	}
}

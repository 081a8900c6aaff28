/*
 * One date section of the birthday reminder list. bind turns a month-day string into a title. It
 * then fills the section with one row per contact that the adapter returns for that date, with
 * thin divider lines between rows.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.cyrabex.king.android.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.birthdayreminder_item_date)
public class DateGroupLayout extends LinearLayout {

	@ViewById(R.id.tv_title)
	TextView dateText;
	
    @ViewById(R.id.ll_contact)
	LinearLayout contactContainer;

	List<ContactEntry> contacts;
	
	public DateGroupLayout(Context context) {
		super(context);
	}
	
	public final DateGroupLayout bind(String date, ContactAdapter adapter)
    {
		Calendar calendar;
		if (date == null) {
			calendar = null;
		} else {
			// digits left after removing "日", "月" and spaces: MDD or MMDD
			String digits = date.replace("日", "").replace("月", "").replace(" ", "");
			// Fewer than three digits cannot hold both month and day. For example "3月5日" reduces
			// to "35", and the title falls back to the placeholder text. Any non-digit character
			// left over makes parseInt throw NumberFormatException.
			if (digits.length() < 3) {
				calendar = null;
			} else {
				calendar = Calendar.getInstance();
				// Only month and day are shown; a leap year keeps February 29 from rolling over.
				calendar.set(Calendar.YEAR, 2000);
				// Three digits give a one-digit month: "3月15日" becomes "315", so month 3 and day
				// 15. Four digits split two and two: "1225" is month 12, day 25.
				int month = digits.length() == 3 ? Integer.parseInt(digits.substring(0, 1), 10) : Integer.parseInt(digits.substring(0, 2), 10);
				int day = digits.length() == 3 ? Integer.parseInt(digits.substring(1), 10) : Integer.parseInt(digits.substring(2), 10);
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.DAY_OF_MONTH, day);
			}
		}
		// %tm and %td pad to two digits, so March 15 shows as " 03 月 15 日 ".
		dateText.setText(calendar == null ? "请输入日期"
				: String.format(Locale.getDefault(), " %tm 月 %td 日 ", calendar, calendar));
		// The adapter filters with the original string, even when parsing failed or the string is
		// null.
		contacts = adapter.filterByDate(date);
		List<ContactEntry> list = contacts;
        // Old rows are removed before the empty check, so an empty result leaves an empty section.
        contactContainer.removeAllViews();
        if(list == null || list.size() == 0)
            return this;
        
        for(ContactEntry c : list) {
	        // A divider goes before every row after the first. The test compares references with
	        // the first entry.
	        if(c != list.get(0)) {
	        	View view = new View(getContext());
	        	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				params.leftMargin = 20;
				params.rightMargin = 20;
	            view.setLayoutParams(params);
	            view.setBackgroundColor(getResources().getColor(R.color.grayline));
	            contactContainer.addView(view);
	        }
	
	        BirthdayContactItemLayout layout = BirthdayContactItemView.build(getContext());
	        // contact is assigned before setChecked. The row's check handler fires when the box
	        // changes and needs an entry to update.
	        layout.contact = c;
	        layout.nameView.setText(c.getName());
	        layout.phoneView.setText(c.getPhone());
	        layout.checkBox.setChecked(c.isChecked());
	        contactContainer.addView(layout);
        }
        
		return this;
    }

}

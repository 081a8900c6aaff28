/*
 * Receives the date picked in the DateSlider that ClientEditBirthdayClickListener opens, and
 * writes it, formatted by the edit activity, into the birthday view.
 */
package net.cyrabex.king.android.function.clientmanager;

import com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider;

import java.util.Calendar;

/**
 * <dl>
 * <dd>描述：日期选择</dd>
 * </dl>
 */
final class ClientEditDateSetListener implements DateSlider.OnDateSetListener {

	/**
	 * The click listener is kept rather than the activity; the activity is reached through the
	 * listener's activity field.
	 */
	final ClientEditBirthdayClickListener listener;

	/**
	 * Instantiates a new client edit date set listener.
	 *
	 * @param clienteditbirthdayclicklistener
	 *            the clienteditbirthdayclicklistener
	 */
	ClientEditDateSetListener(
	ClientEditBirthdayClickListener clienteditbirthdayclicklistener) {
		this.listener = clienteditbirthdayclicklistener;
	}

	/* (non-Javadoc)
	 * @see com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider.OnDateSetListener#onDateSet(com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider, java.util.Calendar)
	 */
	@Override
	public final void onDateSet(DateSlider dateslider, Calendar calendar) {
        // Only the view's text is set here; this listener writes no other field.
        listener.activity.birthdayView
                .setText(listener.activity.formatBirthdayDisplay(calendar));
	}
}

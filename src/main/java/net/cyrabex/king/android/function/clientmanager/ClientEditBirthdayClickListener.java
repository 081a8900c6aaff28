package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

import com.cyrabex.king.android.ui.function.clientmanager.customview.DatePickerHelper;

/**
 * <dl>
 * <dd>描述：生日</dd>
 * </dl>
 */
final class ClientEditBirthdayClickListener implements View.OnClickListener {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit birthday click listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditBirthdayClickListener(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
        // The picker opens on the date from getBirthdayCalendar. The chosen date comes back
        // through ClientEditDateSetListener, which reaches the activity through this listener.
        DatePickerHelper.show2(activity,
                ClientEditActivity.getBirthdayCalendar(activity),
                new ClientEditDateSetListener(this));
	}
}

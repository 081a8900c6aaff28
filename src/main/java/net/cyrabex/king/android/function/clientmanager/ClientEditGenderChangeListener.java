package net.cyrabex.king.android.function.clientmanager;

import android.widget.RadioGroup;

import net.cyrabex.king.android.R;

/**
 * <dl>
 * <dd>描述：选择性别</dd>
 * </dl>
 */
final class ClientEditGenderChangeListener implements
		RadioGroup.OnCheckedChangeListener {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit gender change listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditGenderChangeListener(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        // sex is 1 for male and 2 for female. Checking any other id leaves the previous value
        // unchanged.
        if (i == R.id.rbtn_male) {
            activity.sex = 1;
        } else if (i == R.id.rbtn_female) {
            activity.sex = 2;
        }
	}
}

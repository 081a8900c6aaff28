/*
 * Concrete presenter built through create, which binds the activity field from the given context.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrabex.king.android.ui.function.clientmanager.ContactPickerActivity;

public final class ContactPickerPresenterBean extends ContactPickerPresenter {

	private Context context;
	private Handler mainHandler;

	private ContactPickerPresenterBean(Context context) {
		mainHandler = new Handler(Looper.getMainLooper());
		this.context = context;
		// Only a ContactPickerActivity context fills the activity field; any other context logs a
		// warning and leaves it null, so presenter methods that use activity need the picker
		// activity as context.
		if (this.context instanceof ContactPickerActivity) {
			activity = (ContactPickerActivity) this.context;
		} else {
			Log.w("ContactPickerPresenter_", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext ContactPickerActivity " + "won't be populated");
		}
	}

	public static ContactPickerPresenterBean create(Context context) {
		return new ContactPickerPresenterBean(context);
	}
}

/*
 * Finishes ExampleActivity whenever the bound view is clicked, whichever view it is.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

final class ExampleActivityFinishListener implements View.OnClickListener {
	final ExampleActivity activity;
	
	ExampleActivityFinishListener(ExampleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}

/*
 * Click handler that builds the list popup layout and stores a new focusable, wrap-content
 * PopupWindow in the activity's popupWindow field. It then shows the window below the clicked
 * view.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cyrabex.king.android.ui.function.clientmanager.customview.ClientListPopupLayoutImpl;

final class ClientListPopupListener implements View.OnClickListener {
	
	final ClientListActivity activity;
	
	ClientListPopupListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		View view = ClientListPopupLayoutImpl.build(activity);
		activity.popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A ColorDrawable of colour 0 is fully transparent, so the popup gets a background with no
		// visible colour of its own.
		activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		activity.popupWindow.showAsDropDown(v);
	}

}

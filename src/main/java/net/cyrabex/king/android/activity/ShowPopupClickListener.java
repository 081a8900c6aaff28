package net.cyrabex.king.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import net.cyrabex.king.android.view.PopupLayoutFactory;

final class ShowPopupClickListener implements View.OnClickListener {
    final AppMainWebActivity activity;

    ShowPopupClickListener(AppMainWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // -2 is WRAP_CONTENT for both sizes and true makes the popup focusable. Each click
        // replaces popupWindow with a new window.
        this.activity.popupWindow = new PopupWindow(PopupLayoutFactory.create(this.activity), -2, -2, true);
        this.activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.activity.popupWindow.showAsDropDown(view);
    }
}

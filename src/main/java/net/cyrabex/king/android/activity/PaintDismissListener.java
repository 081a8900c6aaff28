/*
 * Dialog button handler for the paint screen that does nothing on click, so the dialog's own
 * dismissal is the only effect of a press.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class PaintDismissListener implements DialogInterface.OnClickListener {
    final PaintActivity activity;

    PaintDismissListener(PaintActivity paramPaintActivity)
    {
        this.activity = paramPaintActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}

/*
 * Dialog listener that clears resending and sets the private mShowing flag back to true, undoing
 * TradeDetailMobileDialogListener's change so the dialog closes after this click.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class TradeDetailShowingDialogListener implements DialogInterface.OnClickListener {

    final TradeDetailActivity activity;

    TradeDetailShowingDialogListener(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // resending is cleared before the reflection, so it is reset even when that lookup throws.
        activity.resending = false;

        // let the dialog close again
        try {
            Field field = dialog.getClass()

                    .getSuperclass().getDeclaredField(

                            "mShowing");

            field.setAccessible(true);

            field.set(dialog, true);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}

/*
 * Positive-button listener of the receipt mobile number dialog. It first sets the Dialog
 * superclass's private mShowing flag to false so the close that follows the click is skipped,
 * checks the typed number, and only for a valid one sets the flag back to true and calls
 * sendReceipt.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class TradeDetailMobileDialogListener implements DialogInterface.OnClickListener {

    final TradeDetailActivity activity;
    final EditText input;

    TradeDetailMobileDialogListener(TradeDetailActivity activity,

                                    EditText input) {

        this.activity = activity;

        this.input = input;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // keep the dialog open until the number has been checked
        try {

            // If the field lookup throws, the exception is printed and the dialog closes as usual
            // even for a bad number.
            Field field = dialog.getClass()

                    .getSuperclass().getDeclaredField(

                            "mShowing");

            field.setAccessible(true);

            field.set(dialog, false);

        } catch (Exception e) {

            e.printStackTrace();

        }

        String tel = input.getText().toString();

        Logger.logWarn("tel:" + tel);

        // matches() needs the whole text: 11 digits, a 1 then 3, 4, 5 or 8; "13812345678" passes,
        // while "12812345678" and the ten-digit "1381234567" fail.
        Pattern p = Pattern.compile("^1[3458]\\d{9}");

        Matcher m = p.matcher(tel);

        boolean flag = m.matches();

        // On a bad number the dialog stays open with the text for correction, and resending is
        // cleared.
        if (!flag) {

            ToastUtil.showLongToast(activity, activity.getString(R.string.wrong_mobile_num));

            activity.resending = false;

        } else {

            try {

                Field field = dialog.getClass()

                        .getSuperclass().getDeclaredField(

                                "mShowing");

                field.setAccessible(true);

                field.set(dialog, true);

            } catch (Exception e) {

                e.printStackTrace();

            }

            activity.sendReceipt(tel);

        }

    }

}

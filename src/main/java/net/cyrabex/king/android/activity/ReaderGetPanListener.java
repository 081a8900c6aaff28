/*
 * Last step of a PAN-only read, reached through ReaderWaitingCardListener when tradeType is 7: it
 * returns the plain card number to the caller of ReaderActivity.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.content.Intent;

import com.landicorp.mpos.reader.BasicReaderListeners;

final class ReaderGetPanListener implements BasicReaderListeners.GetPANListener {

    private final ReaderWaitingCardListener parent;

    ReaderGetPanListener(ReaderWaitingCardListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int paramInt, String paramString) {
        parent.parent.activity.handleDeviceError(paramInt);
    }

    @Override
    public void onGetPANSucc(String arg0) {
        Intent resultData = new Intent();
        // The card number is handed back in the result Intent under "card_num" with RESULT_OK,
        // then the activity finishes.
        resultData.putExtra("card_num", arg0);

        parent.parent.activity.setResult(Activity.RESULT_OK, resultData);
        parent.parent.activity.finish();
    }

}

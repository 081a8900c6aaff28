/*
 * Shows the signature image decoded from the "signData" byte array extra and wires the back and
 * submit buttons to listener classes. markSigned records that signing was confirmed. onDestroy
 * recycles the decoded bitmap.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.AnalyticsHelper;

public class ConfirmSignActivity extends BaseActivity{
    /**
     * A soft reference, so the bitmap may be collected under memory pressure. In that case get
     * returns null and onDestroy skips the recycle.
     */
    private SoftReference<Bitmap> signBitmap;
    byte[] signData;
    boolean signed;

    static boolean markSigned(ConfirmSignActivity activity) {
        activity.signed = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_confirm_sign_activity);
        AnalyticsHelper.onEventAsync(this, "CONFIRM_PAINT");
        sendLog(buildLogMessage("CONFIRM_PAINT"));
        // The extra is required: a null array fails at signData.length on the next line.
        signData = getIntent().getByteArrayExtra("signData");
        signBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(signData, 0, signData.length));
        ImageView mSignImageView = (ImageView) findViewById(R.id.iv_sign);

        mSignImageView.setImageBitmap(signBitmap.get());

        findViewById(R.id.btn_back).setOnClickListener(
                new ConfirmSignConfirmListener(this));

        findViewById(R.id.btn_submit).setOnClickListener(
                new ConfirmSignClickListener(this));
        // The warning text changes only while a trade cloud callback is set.
        if(ReaderHolder.tradeCloudCallback != null) {
            TextView warning = (TextView)findViewById(R.id.warning);
            warning.setText(R.string.orderpay_sign_confirm_tip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signBitmap != null) {
            Bitmap b = signBitmap.get();
            if (b != null) {
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }
}

/*
 * Opens TrsAccountsTrsShowCardActivity prefilled from a saved transfer record: the record's bank,
 * key id, phone, receiver card and name, sender name, user id and sender ID card each become their
 * own extra.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.beans.TrsAccountBean;

final class TrsPayHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TrsPayHistoryActivity activity;

    TrsPayHistoryItemClickListener(final TrsPayHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                  long arg3) {
        // Row 0 is skipped and row p reads records[p - 1]; with 3 records, rows 1 to 3 open a
        // record and row 4 or higher returns without doing anything.
        if (position == 0) {
            return;
        }
        if (position > activity.records.size()) {
            return;
        }
        TrsAccountBean bean = activity.records
                .get(position - 1);
        Intent intent = new Intent(activity,
                TrsAccountsTrsShowCardActivity.class);
        intent.putExtra("bank", bean.getBankName());
        intent.putExtra("_id", bean.getKeyId());
        intent.putExtra("phone_number", bean.getPhoneNumber());
        intent.putExtra("receiver_cd", bean.getReceiveCd());
        intent.putExtra("receiver_name", bean.getReceiverName());
        intent.putExtra("sender_name", bean.getSenderName());
        intent.putExtra("user_id", bean.getUser_id());
        intent.putExtra("sender_idcard", bean.getSenderIdcard());
        activity.startActivity(intent);
    }
}

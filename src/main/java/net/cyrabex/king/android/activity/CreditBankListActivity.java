/*
 * Lists credit-card repayment banks from the credit_repay_banks string array under a header that
 * cannot be selected; row clicks go to a listener class. Each array entry is split into a bank
 * name and a reach-time text, and the icon is looked up by name. Dialog 3, a tip, opens in
 * onCreate whenever the SHOWN_CREDIT_3_DAYS_TIP flag in the "qianfang.register" preferences reads
 * false.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.ListViewWithFooterCreditRepay;

public class CreditBankListActivity extends BaseActivity {

    private LayoutInflater inflater;
    private ListViewWithFooterCreditRepay bankListView;
    private View headerView;
    private BankAdapter adapter;
    String[] bankRows;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_bank_list);
        setupBackButton(getString(R.string.creditcard_repayment));
        bankListView = (ListViewWithFooterCreditRepay) findViewById(R.id.lv);
        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.list_header_credit_show_bank,
                null);
        // The header is added before setAdapter, as older ListViews require. It takes position 0,
        // so item click positions are one higher than the matching bankRows index.
        bankListView.addHeaderView(headerView, null, false);
        bankRows = getResources().getStringArray(R.array.credit_repay_banks);
        adapter = new BankAdapter();
        bankListView.setAdapter(adapter);
        bankListView.setupFooter();
        bankListView.setOnItemClickListener(new CreditBankItemClickListener(this));

        prefs = getSharedPreferences("qianfang.register", Context.MODE_PRIVATE);
        if (!CommonUtils.readBoolean(prefs, "SHOWN_CREDIT_3_DAYS_TIP")) {
            showDialog(3);
        }
    }

    /**
     * Id 1 goes to BaseActivity and id 3 is the non-cancelable tip. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            return super.onCreateDialog(id);
        case 3:
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    CreditBankListActivity.this);
            return builder.setCancelable(false)
                    .setTitle(R.string.sweet_tips_1)
                    .setMessage(R.string.tip_credit_last_3_days)
                    .setPositiveButton(R.string.known,
                            new CreditBankTipDismissListener(this)).create();
        }
        return null;
    }

    private final class BankAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // A null array shows an empty list instead of throwing.
            return bankRows == null ? 0 : bankRows.length;
        }

        @Override
        public final Object getItem(int position) {

            // getItem always returns an empty string and getItemId always returns 0, so rows must
            // be read from bankRows by position.
            return "";
        }

        @Override
        public final long getItemId(int position) {

            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the views cached in its ViewHolder tag, so findViewById runs
            // only once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_item_creditrepay_banks, null);
                holder = new ViewHolder();
                holder.bankName = (TextView) convertView
                        .findViewById(R.id.tv_bank_name);
                holder.bankIcon = (ImageView) convertView
                        .findViewById(R.id.iv_bank_icon);
                holder.reachTime = (TextView) convertView
                        .findViewById(R.id.tv_bank_reachtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // each row is "bank name,reach time"
            String row = bankRows[position];
            // A row such as "X,Y" gives name "X" and time "Y". A row without a comma throws at
            // index 1.
            String name = row.split(",")[0];
            holder.bankName.setText(name);
            String time = row.split(",")[1];
            holder.reachTime.setText(time);
            Drawable icon = CreditPayHistoryActivity.getBankIcon(CreditBankListActivity.this, name);
            holder.bankIcon.setBackgroundDrawable(icon);

            // Both branches are needed because recycled rows keep their old visibility. Only the
            // last bank row hides its separator line.
            if (position == bankRows.length - 1) {
                convertView.findViewById(R.id.layout_line1).setVisibility(
                        View.GONE);
            } else {
                convertView.findViewById(R.id.layout_line1).setVisibility(
                        View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can skip repeated lookups.
     */
    final class ViewHolder {
        TextView bankName;
        TextView reachTime;
        ImageView bankIcon;
    }
}

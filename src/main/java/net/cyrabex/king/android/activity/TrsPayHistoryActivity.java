/*
 * Lists the current user's saved transfer recipients, reloaded from TrsAccountDao on every resume,
 * each with a masked card number, its bank name and a bank logo. With no saved records it opens
 * TrsAccountBankListActivity and closes itself; with five or more it hides the header's
 * add-new-account row. getBankIcon builds the logo by turning the first three characters of the
 * bank name into candidate spellings through toPinyinTokens, parseTokenCounts and combineKeySets.
 * loadBankIcon then opens the first matching "bankicon_" asset. The header is added in onCreate,
 * before onResume sets the adapter.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TrsAccountBean;
import net.cyrabex.king.android.db.TrsAccountDao;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.view.ListViewWithFooterNoClick;

public class TrsPayHistoryActivity extends BaseActivity {
    // 转账账户历史

    final class RecordAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public final Object getItem(final int paramInt) {
            // getItem and getItemId both return the position itself rather than a record.
            return paramInt;
        }

        @Override
        public final long getItemId(final int paramInt) {
            return paramInt;
        }

        @Override
        public final View getView(final int position, View convertView,
                final ViewGroup paramViewGroup) {
            ViewHolder holder = null;
            // View-holder reuse: a new row is inflated and its three views are cached in the tag,
            // while a recycled row reads them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_credit_history, null);
                holder.cardNumView =
                        (TextView) convertView
                                .findViewById(R.id.tv_receiver_cd);
                holder.bankNameView = (TextView) convertView
                        .findViewById(R.id.tv_bankName);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_bank_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TrsAccountBean record = records.get(position);
            // Spaces are stripped and only the last four digits are kept after "***", so "6222
            // 0212 3456 7890" shows as "***7890". A value of four characters or fewer is shown
            // whole behind "***".
            String cardNum = record.getReceiveCd().replaceAll(" ", "");
            if (cardNum.length() <= 4) {
                cardNum = "***" + cardNum;
            } else {
                cardNum = "***"
                        + cardNum.substring(cardNum.length() - 4);
            }
            holder.cardNumView.setText(cardNum);
            holder.bankNameView.setText(record.getBankName());

            // The icon is rebuilt on every getView call, including the asset lookup and the
            // decode.
            Drawable dr = getBankIcon(TrsPayHistoryActivity.this,
                    record.getBankName());
            holder.iconView.setBackgroundDrawable(dr);
            // The divider is hidden only on the last row; the else branch is needed because a
            // recycled row may come from the last position.
            if (position == records.size() - 1) {
                convertView.findViewById(R.id.view_line).setVisibility(
                        View.GONE);
            } else {
                convertView.findViewById(R.id.view_line).setVisibility(
                        View.VISIBLE);
            }
            return convertView;
        }
    }

    final class ViewHolder {
        TextView cardNumView;
        TextView bankNameView;
        ImageView iconView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records are queried again on every resume so recipients saved on other screens appear;
        // the cast relies on queryByUser returning an ArrayList.
        records = (ArrayList<TrsAccountBean>) TrsAccountDao.getInstance()
                .queryByUser(BaseApplication.instance.userInfo.getUserId());
        // An empty list sends the user to pick a bank instead and closes this screen.
        if (records.size() == 0) {
            startActivity(new Intent(this, TrsAccountBankListActivity.class));
            finish();
        } else {
            if (records.size() >= 5) {
                headerView.findViewById(R.id.layout_add_new_account)
                        .setVisibility(View.GONE);
            }

            // A new adapter is set on every resume, and setupFooter runs only after setAdapter.
            adapter = new RecordAdapter();
            historyListView.setAdapter(adapter);
            historyListView.setupFooter();

            // 去除footerview的高亮设置
            View footer = historyListView.getFooterView();
            footer.setClickable(false);
            footer.setFocusable(false);
            footer.setFocusableInTouchMode(false);
        }
    }

    /**
     * The adapter reads this list for its count and its rows; it stays null until the first
     * onResume.
     */
    ArrayList<TrsAccountBean> records;

    private ListViewWithFooterNoClick historyListView;

    private RecordAdapter adapter;
    private String[] bankNames;

    private View headerView;

    private LayoutInflater inflater;

    // 加载银行图标
    private static Bitmap loadBankIcon(final String[] tokens, final Context ctx) {
        String bankImgName = "";
        Bitmap mBmp = null;

        // Each candidate is tried in order as "bankicon_<token>.png" in assets, and the loop stops
        // at the first stream that decodes to a bitmap. A missing asset throws IOException, which
        // is logged before the next candidate is tried. The method returns null when none decode.
        for (String item : tokens) {

            bankImgName = "bankicon_" + item + ".png";

            InputStream in = null;
            try {
                in = ctx.getResources().getAssets().open(bankImgName);
                mBmp = BitmapFactory.decodeStream(in);

                if (mBmp != null) {
                    break;
                }
            } catch (IOException e) {
                Logger.logException(e);
            } finally {
                // The stream is closed in finally whether decoding worked or failed, and also when
                // the loop breaks.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
            }
        }

        return mBmp;
    }

    // 获取指定金融机构的银行LOGO
    public static Drawable getBankIcon(final Context mContext,
            String bankLabel) {
        Drawable drawable = null;

        // A null or empty label gets the app's default icon without any lookup.
        if ((bankLabel == null) || bankLabel.equals("")) {
            return mContext.getResources().getDrawable(R.drawable.icon);
        }

        // Slashes and full-width brackets are removed before taking the first three characters.
        // A label shorter than 3 characters here is used whole.
        bankLabel = bankLabel.replaceAll("/", "");
        bankLabel = bankLabel.replaceAll("（", "");
        bankLabel = bankLabel.replaceAll("）", "");

        // 获取待比对客户输入的金融机构字符串
        bankLabel = bankLabel.substring(0, Math.min(3, bankLabel.length()));

        // 将输入的金融机构字符串转换为BankLabel模式字符串
        final String sourceBankLabel = toPinyinTokens(bankLabel);
        // For an ASCII label such as "ABC", each character is kept as is, so the single candidate
        // "ABC" gives the asset name "bankicon_ABC.png". A character with several readings yields
        // one candidate per combination, and the candidates are split apart here on commas.
        final String[] tokens = sourceBankLabel.split(",");

        // 获取银行LOGO
        final Bitmap bmp = loadBankIcon(tokens, mContext);

        // Without a decoded bitmap the default icon is used, the same as for an empty label.
        if (bmp != null) {
            drawable = new BitmapDrawable(bmp);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.icon);
        }

        return drawable;
    }

    private static String combineKeySets(
            final List<Map<String, Integer>> morphemeList) {
        // Builds every concatenation that takes one key from each map in list order, so {a},{b,c}
        // gives "ab" and "ac". The stored counts are ignored, and a map with no keys leaves the
        // running set unchanged. Keys are joined with commas and the trailing comma is removed.
        // Hashtable iteration order is unspecified, so the order of the candidates is too.
        String str = "";
        Map<String, Integer> source = null;

        for (int i = 0; i < morphemeList.size(); i++) {
            final Map<String, Integer> morphemeKeyMapCompare = morphemeList
                    .get(i);
            final Map<String, Integer> morphemeKeyMapCombine = new Hashtable<String, Integer>();
            if (source != null) {
                final Set<String> keys = source.keySet();
                for (String key : keys) {
                    final Set<String> comKeys = morphemeKeyMapCompare.keySet();
                    for (String comKey : comKeys) {
                        morphemeKeyMapCombine.put(key + comKey, 1);
                    }
                }
                // The previous set is cleared only when the new combined set replaces it below.
                if (morphemeKeyMapCombine.size() > 0) {
                    source.clear();
                }
            } else {
                final Set<String> comKeys = morphemeKeyMapCompare.keySet();
                for (String comKey : comKeys) {
                    morphemeKeyMapCombine.put(comKey, 1);
                }
            }
            if (morphemeKeyMapCombine.size() > 0) {
                source = morphemeKeyMapCombine;
            }
        }
        if (source != null) {
            final Set<String> keys = source.keySet();
            for (String key : keys) {
                str += key + ",";
            }
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private static List<Map<String, Integer>> parseTokenCounts(
            final String sourceBankLabel) {
        // Splits the space-separated groups from toPinyinTokens and counts how often each
        // comma-separated reading occurs in each group. The list keeps one map per character, in
        // input order.
        final List<Map<String, Integer>> morphemeList = new ArrayList<Map<String, Integer>>();

        final String[] tokens = sourceBankLabel.split(" ");

        for (String token : tokens) {
            final Map<String, Integer> morphemeKeyMap = new Hashtable<String, Integer>();

            final String[] labels = token.split(",");
            for (String label : labels) {
                final Integer tmp = morphemeKeyMap.get(label);
                if (tmp == null) {
                    morphemeKeyMap.put(label, new Integer(1));
                } else {
                    morphemeKeyMap.remove(label);
                    morphemeKeyMap.put(label, tmp + 1);
                }
            }
            morphemeList.add(morphemeKeyMap);
        }

        return morphemeList;
    }

    /**
     * Characters above 128 are replaced by every string PinyinHelper returns for them, joined by
     * commas. Other characters are kept as they are, and each character's group ends with a space.
     * A character that throws or returns null leaves an empty group.
     */
    private static String toPinyinTokens(final String bankLabel) {
        // Builds one group per character and ends each group with a space; for example, "ABC"
        // becomes "A B C ".
        final StringBuffer sourceBankLabelBF = new StringBuffer();
        final char[] bankLabels = bankLabel.toCharArray();

        // Format settings passed to PinyinHelper for each character.
        final net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        // Readings come back in lowercase and without tone marks.
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        String[] pinyins = null;
        for (int j = 0; j < bankLabels.length; j++) {
            if (bankLabels[j] > 128) {
                try {
                    pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(bankLabels[j],
                            format);
                    if (pinyins != null) {
                        for (int k = 0; k < pinyins.length; k++) {
                            sourceBankLabelBF.append(pinyins[k]);
                            if (k != (pinyins.length - 1)) {
                                sourceBankLabelBF.append(",");
                            }
                        }
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sourceBankLabelBF.append(bankLabels[j]);
            }
            sourceBankLabelBF.append(" ");
        }

        // 合并键值
        final List<Map<String, Integer>> morphemeList = parseTokenCounts(sourceBankLabelBF
                .toString());
        return combineKeySets(morphemeList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trs_accounts_history_activity);

        bankNames = getResources().getStringArray(R.array.trs_account_banks);
        setupBackButton(getString(R.string.trs_accounts_trs));
        historyListView =
                (ListViewWithFooterNoClick) findViewById(R.id.listview);

        inflater = LayoutInflater.from(this);
        headerView =
                inflater.inflate(R.layout.list_header_trs_account_history, null);
        // The search row in the header gets its own listener.
        headerView.findViewById(R.id.layout_search).setOnClickListener(
                new TrsPayHistoryBankListListener(this));

        // The header is added as not selectable, and before onResume sets the adapter, as ListView
        // requires on older platforms.
        historyListView.addHeaderView(headerView, null, false);
        historyListView.setHeaderDividersEnabled(false);
        // Because a header is present, item-click positions count it as position 0, so list
        // positions are one higher than record indexes.
        historyListView.setOnItemClickListener(new TrsPayHistoryItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankNames = null;
    }
}

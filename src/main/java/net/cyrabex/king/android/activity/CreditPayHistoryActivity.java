/*
 * Lists the signed-in user's saved repayment records from CreditRepayDao, with each row showing a
 * masked card number, the bank name and a bank icon. The records are reloaded and a fresh adapter
 * is set on every onResume. When the user has no records, the screen opens CreditBankListActivity
 * and finishes. The icon is chosen by turning the first three characters of the bank name into
 * pinyin candidate keys, then trying the asset "bankicon_<key>.png" for each key until one
 * decodes, with R.drawable.icon as the fallback. The DAO singleton is released in onDestroy.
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

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.CreditRepayBean;
import net.cyrabex.king.android.db.CreditRepayDao;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.view.ListViewWithFooterNoClick;

/**
 * 信用卡还款历史记录
 *
 */
public class CreditPayHistoryActivity extends BaseActivity {

    /**
     * Reads the outer repayBeans directly, so its rows change whenever that list is replaced and
     * the adapter is set again.
     */
    final class HistoryAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // repayBeans is null until the first onResume, so the list shows no rows before then.
            return repayBeans == null ? 0 : repayBeans.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position itself, not the record; code that needs the bean must index
            // repayBeans.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup group) {
            ViewHolder holder;
            // Holder pattern: the three views are looked up once per inflated row and kept on its
            // tag for recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_credit_history, null);
                holder.cardText = (TextView) convertView
                        .findViewById(R.id.tv_receiver_cd);
                holder.bankNameText = (TextView) convertView
                        .findViewById(R.id.tv_bankName);
                holder.bankIcon = (ImageView) convertView
                        .findViewById(R.id.iv_bank_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CreditRepayBean repayBean = repayBeans.get(position);
            String cardNum = repayBean.getCreditCard().replaceAll(" ", "");
            // Keeps only the last four characters after the spaces are removed, so "6222 0000 1234
            // 5678" shows as "***5678". A card number shorter than four characters throws here.
            cardNum = "***" + cardNum.substring(cardNum.length() - 4);
            holder.cardText.setText(cardNum);
            holder.bankNameText.setText(repayBean.getBank());
            Drawable drawable = getBankIcon(CreditPayHistoryActivity.this,
                    repayBean.getBank());
            holder.bankIcon.setBackgroundDrawable(drawable);
            // The divider is set both ways because recycled rows keep their previous visibility;
            // only the last row hides it.
            if (position == repayBeans.size() - 1) {
                convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        HistoryAdapter() {
        }
    }

    final class ViewHolder {

        TextView cardText;

        TextView bankNameText;

        ImageView bankIcon;

        ViewHolder() {
        }
    }

    /**
     * Tries the keys in order and returns the first asset that decodes. A missing asset logs its
     * IOException and the next key is tried. The stream is closed in finally on every path. When
     * no key works the result is null.
     */
    private static Bitmap loadBankIcon(String keys[], Context ctx) {
        Bitmap bitmap = null;
        int j = keys.length;
        for (int i = 0; i < j; i++) {
            String bankIconFileName = (new StringBuilder("bankicon_"))
                    .append(keys[i]).append(".png").toString();
            InputStream in = null;
            try {
                in = ctx.getResources().getAssets().open(bankIconFileName);
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (IOException e) {
                Logger.logException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
            }
        }
        return bitmap;
    }

    public static Drawable getBankIcon(Context ctx, String bank) {
        Drawable drawable = null;
        // bank must be non-null; an empty name goes straight to the default icon.
        if (bank.equals("")) {
            drawable = ctx.getResources().getDrawable(R.drawable.icon);
        } else {
            // "/" and full-width parentheses are removed before taking the first three
            // characters. A name shorter than 3 characters here is used whole.
            String firstThree = bank.replaceAll("/", "").replaceAll("（", "")
                    .replaceAll("）", "");
            firstThree = firstThree.substring(0, Math.min(3, firstThree.length()));
            // Keys are tried in the order joinCommonKeys lists them, which follows Hashtable
            // iteration rather than the order of the readings.
            String abbr = toPinyinAbbr(firstThree);
            String keys[] = abbr.split(",");
            Bitmap bitmap = loadBankIcon(keys, ctx);
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
            } else {
                drawable = ctx.getResources().getDrawable(R.drawable.icon);
            }
        }

        return drawable;
    }

    /**
     * Replaced on each onResume by the DAO's records for the current user.
     */
    ArrayList<CreditRepayBean> repayBeans;

    private ListViewWithFooterNoClick listView;

    private HistoryAdapter adapter;

    private View headerView;

    private LayoutInflater inflater;

    /**
     * Builds every concatenation that takes one key from each group in turn. Example: groups {a}
     * and {b, c} give "ab,ac" (order as Hashtable iterates). An empty list gives "".
     */
    private static String joinCommonKeys(List<Map<String, Integer>> keysList) {
        String result = "";
        Map<String, Object> tempStore = null;
        Map<String, Object> storedList = null;
        for (int i = 0; i < keysList.size(); i++) {
            storedList = new Hashtable<String, Object>();
            if (tempStore != null) {
                for (String key : tempStore.keySet()) {
                    for (String k1 : keysList.get(i).keySet()) {
                        String nk = key + k1;
                        storedList.put(nk, 1);
                    }

                }

                // The previous map is cleared once its keys have been extended into storedList,
                // which then replaces it.
                if (storedList.size() > 0)
                    tempStore.clear();
            } else {
                for (String nk : keysList.get(i).keySet()) {
                    storedList.put(nk, 1);
                }

            }
            // A group that produced no keys is skipped, so the keys built so far carry over
            // unchanged.
            if (storedList.size() > 0)
                tempStore = storedList;
        }

        if (tempStore != null) {
            for (String rkey : tempStore.keySet()) {
                result += rkey + ",";
            }

        }
        // Drops the comma left after the last key.
        if (result.length() > 0)
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Splits the text on spaces into one group per character, then splits each group on commas
     * into keys. Duplicate keys collapse into a single entry with a count, and only the key sets
     * are used by joinCommonKeys. Example: "a,b,a c " gives [{a=2, b=1}, {c=1}].
     */
    private static List<Map<String, Integer>> parseCodeGroups(String s) {
        List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
        String firstWords[] = s.split(" ");
        String wordList[] = firstWords;
        int wordCount = wordList.length;
        for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
            String firstWord = wordList[wordIndex];
            Map<String, Integer> map = new Hashtable<String, Integer>();
            String letters[] = firstWord.split(",");
            String letterList[] = letters;
            int letterCount = letterList.length;
            for (int letterIndex = 0; letterIndex < letterCount; letterIndex++) {
                String l = letterList[letterIndex];
                Integer v = map.get(l);
                if (v == null) {
                    map.put(l, new Integer(1));
                    continue;
                }
                map.remove(l);
                map.put(l, v + 1);
            }

            list.add(map);
        }

        return list;
    }

    /**
     * Characters above '\200' (128) go through PinyinHelper and all its results are joined with
     * commas, while other characters pass through as they are. A space closes each character's
     * group. A failed or null conversion leaves an empty group, which adds nothing to the joined
     * keys.
     */
    private static String toPinyinAbbr(String s) {
        StringBuffer buffer = new StringBuffer();
        char chars[] = s.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            // Example: a non-ASCII character with readings p and q followed by '1' fills the
            // buffer with "p,q 1 ", which gives groups {p,q} and {1} and the keys "p1,q1".
            if (chars[i] > '\200') {
                try {
                    String allAbbr[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (allAbbr != null) {
                        for (int j = 0; j < allAbbr.length; j++) {
                            buffer.append(allAbbr[j]);
                            if (j != allAbbr.length - 1)
                                buffer.append(",");
                        }

                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(chars[i]);
            }
            // Appended even when conversion fails, keeping one group boundary per character.
            buffer.append(" ");
        }

        List<Map<String, Integer>> keysList = parseCodeGroups(buffer
                .toString());
        return joinCommonKeys(keysList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_pay_history_activity);
        setupBackButton(getString(R.string.creditcard_repayment));
        listView = (ListViewWithFooterNoClick) findViewById(R.id.listview);
        listView.setOnItemClickListener(new CreditPayHistoryItemClickListener(
                this));
        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(
                R.layout.list_header_credit_pay_history, null);
        headerView.findViewById(R.id.layout_search).setOnClickListener(new CreditPayHistoryAddListener(this));
        // The header is added before setAdapter, since ListView before API 19 rejects
        // addHeaderView once an adapter is set. The false argument makes the header
        // non-selectable.
        listView.addHeaderView(headerView, null, false);
        listView.setHeaderDividersEnabled(false);
        // repayBeans is still null here, so the list stays empty until onResume loads the records.
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setupFooter();
        View footerView = listView.getFooterView();
        // Stops the footer from taking clicks or focus.
        footerView.setClickable(false);
        footerView.setFocusable(false);
        footerView.setFocusableInTouchMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DAO singleton after the base teardown.
        CreditRepayDao.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume, so records added on other screens appear when the user returns.
        repayBeans = (ArrayList<CreditRepayBean>) CreditRepayDao
                .getInstance().queryByUser(
                        BaseApplication.instance.userInfo.getUserId());
        // With no saved records the screen hands over to the bank list and closes itself.
        if (repayBeans.size() == 0) {
            startActivity(new Intent(this, CreditBankListActivity.class));
            finish();
            return;
        } else {
            // A new adapter is set instead of notifying the old one, and the footer is set up
            // again after the adapter change.
            adapter = new HistoryAdapter();
            listView.setAdapter(adapter);
            listView.setupFooter();
            return;
        }
    }
}

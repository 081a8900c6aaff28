/*
 * Shows the session user's pre-authorization trades as a paged list of ten rows, with an optional
 * filter on the last four card digits. Every fetch builds the same tradelist query with busicd
 * 032000 and queues a ParamsRequest on readerManager, whose TradeSummaryParser reports to one of
 * four handlers picked by fetch kind: first load, reload, search or next page. addRecord parses a
 * returned row into pendingRecords, and handleMessage moves that batch into records, updates page
 * and noMoreRecords, and redraws through PreAuthorizationAdapter. The loading flag is set before a
 * request is queued and cleared in handleMessage, and search, refresh and loadMore do nothing
 * while it is set.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeSummaryParser;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.ToastUtil;

public class PreAuthorizationListActivity extends BaseActivity implements Handler.Callback {

    // List
    ListView listView;
    // Data
    ArrayList<HashMap<String, Object>> records;
    /**
     * Rows parsed from the latest response wait here until handleMessage appends them to records
     * and clears this list; the batch size also decides whether another page exists.
     */
    ArrayList<HashMap<String, Object>> pendingRecords;
    // Search
    EditText cardNoEdit;
    /**
     * Last-four filter of the current search; null or empty means no filter, and loadMore sends
     * shortcard only when this is non-empty, so later pages keep the same filter.
     */
    String searchCard;
    // Loading
    ProgressBar progressBar;
    /**
     * Callback handler built in onCreate with this activity as its callback, so its messages reach
     * handleMessage.
     */
    Handler handler;
    // Adapter
    private PreAuthorizationAdapter adapter;
    // Paging
    int page = 0;
    /**
     * Set when a response brings fewer than ten rows; from then on loadMore only shows a toast and
     * sends no request.
     */
    boolean noMoreRecords;
    /**
     * True from the moment a request is queued until handleMessage gets any of its four result
     * codes.
     */
    boolean loading;
    /**
     * Map being filled by parseRecord; a new one is made for each row, so every entry added to
     * pendingRecords is a separate map.
     */
    private HashMap<String, Object> currentRecord;
    // when first time run this activity
    private boolean firstResume = true;
    /**
     * refresh UI button
     */
    private ImageView refreshImage;
    /**
     * view to show nodata
     */
    private LinearLayout nodataLayout;
    /**
     * REST response handler
     */
    @SuppressLint("HandlerLeak")
    Handler searchHandler = new PreAuthListHandler(this);
    /**
     * Bound to the parser of the first-resume load, loadRecords(true).
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new PreAuthPageHandler(this);
    /**
     * Bound to the parser of loadRecords(false), which resetSearch issues.
     */
    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new ListHandler(this);
    /**
     * Bound to the parser of the next-page requests that loadMore sends.
     */
    @SuppressLint("HandlerLeak")
    Handler pageHandler = new ListResultHandler(this);
    // search button
    private Button searchButton;

    /**
     * reset default search input data
     */
    final void resetSearch() {
        // Clearing searchCard before the reload means a later loadMore sends no shortcard.
        searchCard = null;
        cardNoEdit.setText("");
        // loadRecords does not check loading itself, so callers such as refresh must do that
        // before calling here.
        loadRecords(false);
    }

    /**
     * keep the chosen record as the current trade
     */
    static void storeSelectedTrade(HashMap<String, Object> record) {
        // The global is replaced by a new TradeInfo, so no field of a previously selected trade
        // survives in it.
        AppGlobals.currentTradeInfo = null;
        TradeInfo info = new TradeInfo();
        AppGlobals.currentTradeInfo = info;
        info.setBusicd((String) record.get("busicd"));
        info.setTxamt((String) record.get("txamt"));
        info.setTxdtm((String) record.get("txdtm"));
        info.setClisn((String) record.get("clisn"));
        info.setSyssn((String) record.get("syssn"));
        info.setAuthid((String) record.get("authid"));
        // Track data is taken from cardcd, the card value as received, not from the masked card
        // string that parseRecord builds for display.
        info.setTrackdata((String) record.get("cardcd"));
        info.setIssuebank((String) record.get("issuerbank"));
        info.setChnltm((String) record.get("chnltm"));
    }

    /**
     * search by the last four card digits (empty input lists all)
     */
    static void search(PreAuthorizationListActivity activity) {
        String input = activity.cardNoEdit.getText().toString();
        if (input != null) {
            // An empty field lists all trades, otherwise exactly four characters are needed; three
            // or five digits only show the short-card toast and send nothing.
            if (!input.equals("") && input.length() != 4) {
                ToastUtil.showShortToast(activity, activity.getString(R.string.pauth_input_shortcard));
            } else if (!CommonUtils.isNetworkAvailable(activity)) {
                // Dialog id 1 is the only id onCreateDialog builds, through BaseActivity.
                activity.showDialog(1);
            } else if (!activity.loading) {
                // The filter is saved before the request so that loadMore reuses it for later
                // pages.
                activity.searchCard = input;
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.loading = true;
                Map<String, Object> params = new HashMap<String, Object>();
                // A search always restarts at row 1 and sends shortcard even when it is empty,
                // unlike loadMore, which leaves out an empty filter.
                params.put("start", 1);
                params.put("len", 10); // Page size
                params.put("order", "cancel,busicd,-sysdtm");
                // pre authorization: busicd=032000
                params.put("busicd", "032000");
                params.put("shortcard", activity.searchCard);
                params.put("timestamp", System.currentTimeMillis());
                params.put("userId", BaseApplication.sessionStore.getUserId());
                // This search's rows are reported to searchHandler rather than to the reload or
                // paging handlers.
                TradeSummaryParser parser = new TradeSummaryParser(activity.searchHandler);
                ParamsRequest r = new ParamsRequest(0, params,
                        "https://api.payments.example/trade/v1/tradelist", parser,
                        parser);
                activity.readerManager.addRequest(r);
            }
        }
    }

    /**
     * Builds a ListResultTask from the activity, the type and the bundle and hands it to
     * AsyncExecutor.submit2.
     */
    static void runListTask(PreAuthorizationListActivity activity, Bundle bundle, int type) {
        AsyncExecutor.submit2(new ListResultTask(activity, type, bundle));
    }

    /**
     * Requests rows 1 to 10 with no card filter; isRefresh only picks the handler the parser
     * reports to, refreshHandler for true and loadHandler for false. Clearing records and page is
     * left to the caller, as onResume does before its call.
     */
    private void loadRecords(boolean isRefresh) {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        int start = 1;
        params.put("start", start);
        params.put("len", 10); // Page size
        params.put("order", "cancel,busicd,-sysdtm");
        // pre authorization: busicd=032000
        params.put("busicd", "032000");
        params.put("timestamp", System.currentTimeMillis());
        params.put("userId", BaseApplication.sessionStore.getUserId());
        TradeSummaryParser parser;
        if (isRefresh) {
            parser = new TradeSummaryParser(refreshHandler);
        } else {
            parser = new TradeSummaryParser(loadHandler);
        }
        ParamsRequest r = new ParamsRequest(0, params,
                "https://api.payments.example/trade/v1/tradelist", parser,
                parser);
        readerManager.addRequest(r);
    }

    /**
     * Static entry into parseRecord; it returns false when the row could not be read, and then
     * nothing is added to pendingRecords.
     */
    static boolean addRecord(PreAuthorizationListActivity activity, HashMap<String, Object> record) {
        return activity.parseRecord(record);
    }

    /**
     * Reloads only when a network is available and no fetch is running; with no network it shows
     * dialog 1, and while loading it does nothing.
     */
    static void refresh(PreAuthorizationListActivity activity) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showDialog(1);
        } else if (!activity.loading) {
            activity.resetSearch();
        }
    }

    /**
     * Copies the needed fields of a response row into a new map and appends it to pendingRecords,
     * creating that list if it is missing. Every value is cast to String, so a field of another
     * type throws ClassCastException, which the catch turns into a dropped row and a false result.
     */
    private boolean parseRecord(HashMap<String, Object> r) {
        try {
            currentRecord = null;
            currentRecord = new HashMap<String, Object>();
            currentRecord.put("busicd", (String) r.get("busicd"));
            currentRecord.put("cardexpire", (String) r.get("cardexpire"));
            currentRecord.put("issuerbank", (String) r.get("issuerbank"));
            currentRecord.put("txamt", (String) r.get("txamt"));
            // The converted txamt is stored as amountString, which the adapter prints after a ￥
            // sign.
            String amountString =CommonUtils.centsToYuan((String) r
                    .get("txamt"));
            currentRecord.put("amountString", amountString);
            currentRecord.put("txcurrcd", (String) r.get("txcurrcd"));
            currentRecord.put("txdtm", (String) r.get("txdtm"));
            currentRecord.put("clisn", (String) r.get("clisn"));
            currentRecord.put("syssn", (String) r.get("syssn"));
            currentRecord.put("authid", (String) r.get("authid"));
            currentRecord.put("cancel", (String) r.get("cancel"));
            currentRecord.put("chnluserid", (String) r.get("chnluserid"));
            currentRecord.put("chnlsn", (String) r.get("chnlsn"));
            currentRecord.put("contact", (String) r.get("contact"));
            String cardString = (String) r.get("cardcd");
            // cardcd keeps the value as received, while card gets the display form below.
            currentRecord.put("cardcd", cardString);
            if (cardString != null) {
                // Each run of asterisks is collapsed to exactly three, for example 6222******1234
                // becomes 6222***1234; a null card stays null and the adapter then shows the text
                // null.
                cardString = cardString.replaceAll("\\*+", "***");
            }
            currentRecord.put("card", cardString);
            currentRecord.put("note", (String) r.get("note"));
            currentRecord.put("chnltm", (String) r.get("chnltm"));
            currentRecord.put("respcd", (String) r.get("respcd"));
            currentRecord.put("riskret", (String) r.get("riskret"));
            currentRecord.put("chnlid", (String) r.get("chnlid"));
            currentRecord.put("mchntnm", (String) r.get("mchntnm"));
            String sysdtm = (String) r.get("sysdtm");
            currentRecord.put("sysdtm", sysdtm);
            if (pendingRecords == null) {
                pendingRecords = new ArrayList<HashMap<String, Object>>();
            }
            pendingRecords.add(currentRecord);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * load the next page of records
     */
    static void loadMore(PreAuthorizationListActivity activity) {
        // noMoreRecords is checked before the network, so at the end of the list no dialog
        // appears, only the toast.
        if (activity.noMoreRecords) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.no_more_pre_authorization_record));
        } else if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showDialog(1);
        } else if (!activity.loading) {
            activity.loading = true;
            activity.progressBar.setVisibility(View.VISIBLE);
            // Rows are requested by a 1-based offset: after two full pages page is 2, so start is
            // 21 and the request covers rows 21 to 30.
            int offset = activity.page * 10;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", offset + 1);
            params.put("len", 10); // Page size
            params.put("order", "cancel,busicd,-sysdtm");
            // The filter is sent only when non-empty, so further pages of a search keep its last
            // four digits.
            if (activity.searchCard != null && !activity.searchCard.equals("")) {
                Logger.logDebug("searchContent:" + activity.searchCard);
                params.put("shortcard", activity.searchCard);
            }
            // pre authorization: busicd=032000
            params.put("busicd", "032000");
            params.put("timestamp", System.currentTimeMillis());
            params.put("userId", BaseApplication.sessionStore.getUserId());
            TradeSummaryParser parser = new TradeSummaryParser(activity.pageHandler);
            ParamsRequest r = new ParamsRequest(0, params,
                    "https://api.payments.example/trade/v1/tradelist", parser,
                    parser);
            activity.readerManager.addRequest(r);
        }
    }

    /**
     * Sets page back to the first page and returns that value, 0.
     */
    static int resetPage(PreAuthorizationListActivity activity) {
        activity.page = 0;
        return 0;
    }

    /**
     * Result codes 1, 3 and 4 merge pendingRecords into records and update paging, and code 2
     * reports a failure; which handler posts which code is decided outside this method. Returning
     * false lets the Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String resperr;
        switch (msg.what) {
            case 1:
                // loading is cleared first in every code so the next tap can fetch again, even
                // when the rest of the branch finds no rows.
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingRecords != null) {
                    int pendingSize = pendingRecords.size();
                    // A non-empty batch shows the list and hides the no-data view, and an empty
                    // one does the opposite; rows are appended to what records already holds, not
                    // put in its place.
                    if (pendingSize > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        records.addAll(pendingRecords);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // A batch of fewer than ten rows marks the end: seven rows set noMoreRecords,
                    // while exactly ten keep paging open and advance page so the next loadMore
                    // asks for the next ten.
                    if (pendingSize == 0 || pendingSize < 10)
                        noMoreRecords = true; // Hit bottom
                    else {
                        noMoreRecords = false;
                        page++;
                    }
                    // Emptied so the next response starts a fresh batch, because addRecord appends
                    // to this same list.
                    pendingRecords.clear();
                }
                adapter.notifyDataSetChanged();
                // Scrolls back to the top after a first-page load.
                listView.setSelection(0);
                break;
            case 2:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    // A null obj, a map without a non-empty resperr, or an obj that is not a map
                    // (caught below) all fall back to the generic failure text; a non-empty
                    // resperr is shown as it is.
                    if (msg.obj == null) {
                        ToastUtil.showShortToast(this, getResources()
                                .getString(R.string.get_pre_authorization_list_failed));
                        break;
                    }
                    resperr = (String) ((HashMap<String, Object>) msg.obj)
                            .get("resperr");
                    if (resperr != null && !resperr.equals("")) {
                        ToastUtil.showShortToast(this, resperr);
                    } else {
                        ToastUtil.showShortToast(this, getResources()
                                .getString(R.string.get_pre_authorization_list_failed));
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(this, getResources()
                            .getString(R.string.get_pre_authorization_list_failed));
                }
                break;
            // Next-page result: rows are appended and the scroll position stays, the no-data view
            // is not touched, and an empty batch only shows a toast that no more records exist.
            case 3:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingRecords != null) {
                    int pendingSize = pendingRecords.size();
                    if (pendingSize > 0) {
                        records.addAll(pendingRecords);
                    } else {
                        ToastUtil.showShortToast(this, getString(R.string.no_more_pre_authorization_record));
                    }
                    if (pendingSize == 0 || pendingSize < 10)
                        noMoreRecords = true; // Hit bottom
                    else {
                        noMoreRecords = false;
                        page++;
                    }
                    pendingRecords.clear();
                }
                adapter.notifyDataSetChanged();
                break;
            // Same handling as code 1: toggle the no-data view, append, update paging and scroll
            // to the top.
            case 4:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingRecords != null) {
                    int pendingSize = pendingRecords.size();
                    if (pendingSize > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        records.addAll(pendingRecords);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    if (pendingSize == 0 || pendingSize < 10)
                        noMoreRecords = true; // Hit bottom
                    else {
                        noMoreRecords = false;
                        page++;
                    }
                    pendingRecords.clear();
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                break;
            default:
                break;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_authorization_list_activity);
        // Messages sent through this handler go to handleMessage above because the activity is its
        // callback.
        handler = new Handler(this);

        // 获取进度条
        progressBar = (ProgressBar) findViewById(R.id.pg_loading);
        // The progress bar is stretched to the screen width plus 10 pixels, for example 1090 on a
        // screen 1080 pixels wide.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int desity = dm.widthPixels;
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = desity + 10;
        progressBar.setLayoutParams(lp);

        // Init buttons
        findViewById(R.id.btn_back).setOnClickListener(new ListBackListener(this));
        findViewById(R.id.linear_new_trasaction).setOnClickListener(new ListNewPreAuthListener(this));
        cardNoEdit = (EditText) findViewById(R.id.et_cardno);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new ListRefreshListener(this));
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        refreshImage = (ImageView) findViewById(R.id.iv_refresh);
        refreshImage.setOnClickListener(new ListSearchListener(this));

        // 添加more view
        View moreView = LayoutInflater.from(this).inflate(R.layout.more_view,
                null);
        moreView.setOnClickListener(new ListActionListener(this));

        // Init list view
        listView = (ListView) this.findViewById(R.id.lv_pre_authorization_list);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        listView.addFooterView(moreView); // Touch more
        adapter = new PreAuthorizationAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PreAuthItemClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1, the dialog that search, refresh and loadMore show when there is no network,
        // is built, by BaseActivity; any other id gives null.
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume resets search, paging and both lists and sends the initial load, whose
        // results go to refreshHandler.
        if (firstResume) {
            firstResume = false;
            // Clearing the flag here means the later-resume branch reloads only if
            // AppGlobals.isDebugMode is set true again after this point.
            AppGlobals.isDebugMode = false;
            searchCard = null;
            cardNoEdit.setText("");
            loading = false;
            page = 0; // Page 1 (default)
            if (records == null || records.size() < 0)
                records = new ArrayList<HashMap<String, Object>>();
            else
                records.clear();
            if (pendingRecords == null || pendingRecords.size() < 0)
                pendingRecords = new ArrayList<HashMap<String, Object>>();
            else
                pendingRecords.clear();

            loadRecords(true);
        } else {
            // On later resumes the list is reloaded only when AppGlobals.isDebugMode has been set
            // true since; the flag is cleared before resetSearch runs.
            if (AppGlobals.isDebugMode) {
                AppGlobals.isDebugMode = false;
                resetSearch();
            }
        }

    }

    /**
     * Renders records: getView reads the row at a position straight from records, and getItem and
     * getItemId both return the position itself, not the row map.
     */
    final class PreAuthorizationAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled: a new view is inflated and its TextViews cached in a
            // ViewHolder tag only when none is passed in.
            if (convertView == null) {
                // create explicit
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.pre_authorization_list_item, null);
                holder.amountTV = (TextView) convertView
                        .findViewById(R.id.amountTV);
                holder.cardTV = (TextView) convertView.findViewById(R.id.cardTV);
                holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
                holder.statusTV = (TextView) convertView
                        .findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> record = records
                    .get(position);
            // String concatenation and String.valueOf turn missing values into the text null
            // instead of throwing.
            String amountString = "￥" + record.get("amountString");
            String cardString = String.valueOf(record.get("card"));
            String timeString = String.valueOf(record.get("sysdtm"));

            holder.amountTV.setText(amountString); // 金额
            holder.cardTV.setText(cardString); // 卡号
            holder.timeTV.setText(timeString); // 时间

            // busicd 032000: pre-authorization, 033000: completed pre-authorization.
            // cancel=0: normal; cancel=2: cancelled, shown gray and struck through.
            if (String.valueOf(record.get("busicd")).equals("032000")) {
                String flag = String.valueOf(record.get("cancel"));
                if (flag.equals("0")) {
                    // setFlags replaces all paint flags, so setting ANTI_ALIAS alone also removes
                    // a strike-through that a recycled view may carry from a cancelled row.
                    holder.amountTV.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    holder.statusTV.setTextColor(getResources().getColor(R.color.cyrabex_blue));
                    holder.amountTV.setTextColor(getResources().getColor(R.color.textblack));
                    holder.cardTV.setTextColor(getResources().getColor(R.color.darkgray));
                    holder.timeTV.setTextColor(getResources().getColor(R.color.darkgray));
                    holder.statusTV.setText(getString(R.string.pre_authorization_status_uncompleted));
                } else if (flag.equals("2")) {
                    holder.amountTV.getPaint().setFlags(
                            Paint.ANTI_ALIAS_FLAG
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.statusTV.setTextColor(getResources().getColor(R.color.gray));
                    holder.amountTV.setTextColor(getResources().getColor(R.color.gray));
                    holder.cardTV.setTextColor(getResources().getColor(R.color.gray));
                    holder.timeTV.setTextColor(getResources().getColor(R.color.gray));
                    holder.statusTV.setText(getString(R.string.pre_authorization_status_cancel));
                }
            }

            // Completed pre-authorizations differ from open ones only in status color and text,
            // and cancelled ones use grayline where the 032000 branch uses gray.
            if (String.valueOf(record.get("busicd")).equals("033000")) {
                String flag = String.valueOf(record.get("cancel"));
                if (flag.equals("0")) {
                    holder.amountTV.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    holder.statusTV.setTextColor(getResources().getColor(R.color.darkgray));
                    holder.amountTV.setTextColor(getResources().getColor(R.color.textblack));
                    holder.cardTV.setTextColor(getResources().getColor(R.color.darkgray));
                    holder.timeTV.setTextColor(getResources().getColor(R.color.darkgray));
                    holder.statusTV.setText(getString(R.string.pre_authorization_status_completed));
                } else if (flag.equals("2")) {
                    holder.amountTV.getPaint().setFlags(
                            Paint.ANTI_ALIAS_FLAG
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.statusTV.setTextColor(getResources().getColor(R.color.grayline));
                    holder.amountTV.setTextColor(getResources().getColor(R.color.grayline));
                    holder.cardTV.setTextColor(getResources().getColor(R.color.grayline));
                    holder.timeTV.setTextColor(getResources().getColor(R.color.grayline));
                    holder.statusTV.setText(getString(R.string.pre_authorization_status_cancel));
                }
            }
            return convertView;
        }

        /**
         * Caches the four TextViews of a row so that getView looks them up only once per inflated
         * view.
         */
        final class ViewHolder {
            TextView amountTV;
            TextView cardTV;
            TextView timeTV;
            TextView statusTV;
        }
    }
}

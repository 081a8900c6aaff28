/*
 * Shows a merchant's trade records as an expandable list grouped by day, with month and operator
 * filters, pull-to-refresh and paging of 10 rows at a time. A full reload runs through
 * handleMessage code 3, which clears all list state and requests the first page; loadMoreTradeList
 * asks for later pages. addTradeRecord groups parsed rows by day into pendingData, the two merge
 * methods fold them into tradeData and dateList, and handler codes 1 and 4 redraw the list and
 * update paging. The loading, loadFinished and pageIndex fields link these steps: reload and
 * load-more both do nothing while a request is running, and paging stops after an "end" or "0"
 * result.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeSummaryParser;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.network.AppPreferences;
import net.cyrabex.king.android.http.request.JsonResponseHandler;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.ExpandListViewTradeList;

import org.json.JSONObject;

/**
 * The activity is its own Handler.Callback, so background work reports to the UI by posting
 * message codes that handleMessage runs on the main thread. The OnScrollListener methods it
 * implements are empty; the list's scrolling is handled by RefreshScrollListener.
 */
@SuppressLint("SimpleDateFormat")
public class TradeListActivityV2 extends BaseActivity implements Handler.Callback, AbsListView.OnScrollListener {
    LayoutInflater inflater;
    private ExpandListViewTradeList listView;
    private TradeRecordAdapter adapter;
    private LinearLayout floatLayout;
    private LinearLayout noDataLayout;
    private View headerView;

    ProgressBar progressBar;

    public Spinner dateSpinner;
    private Spinner opSpinner;
    private ArrayList<HashMap<String, String>> opList;

    /**
     * Both are set by handleMessage code 3 in yyyy-MM-dd form from CommonUtils.getOffsetCalendar;
     * getGroupView compares group labels against todayStr to pick out today's group.
     */
    private String todayStr;
    private String yesterdayStr;
    private TextView noDataText;

    boolean firstLoad = true;
    /**
     * Set by requestTradeList and cleared by message codes 1, 2, 3 (just before its own request),
     * 4 and 255; reload and load-more both return early while it is true.
     */
    boolean loading;
    /**
     * Set when a page result is "end" or "0"; load-more then only shows a toast until a reload
     * clears it.
     */
    boolean loadFinished;
    /**
     * While true, the next reload takes the newest month from monthList and the next load-more
     * sends no time range; either path sets it to false.
     */
    boolean useDefaultRange = true;
    boolean destroyed;
    /**
     * Number of 10-row pages already received; load-more asks from row pageIndex * 10 + 1, so
     * after two pages it asks from row 21. Code 3 resets it to 0.
     */
    int pageIndex;
    private int pendingPos = -1;
    /**
     * Month string in year-month form, as built by buildMonthList, which toDateRange turns into a
     * start and end time; null until a month is picked.
     */
    String timeParam;
    /**
     * Stays "00" in this class; initCheckStates marks this key with 1.
     */
    private String rangeKey = "00";
    String selectedOp = null; // 当前选中的操作员
    int opPos = -1; // 当前选择的操作员位置
    /**
     * Kept from the last reload so load-more pages ask for the same time range as the first page.
     */
    String startTime;
    String endTime;
    /**
     * Group order of the expandable list; group i shows the rows stored in tradeData under
     * dateList.get(i).
     */
    public ArrayList<String> dateList;
    public List<String> opNameList;
    public List<String> monthList;
    /**
     * Day string (yyyy-MM-dd) to the row maps built by addTradeRecord for that day; the adapter
     * reads rows from here by group and child position.
     */
    public HashMap<String, ArrayList<HashMap<String, Object>>> tradeData = new HashMap<String, ArrayList<HashMap<String, Object>>>();
    /**
     * Rows parsed from the latest response, grouped by day, waiting for mergePendingData and
     * mergePendingDates to fold them into tradeData and dateList.
     */
    HashMap<String, ArrayList<HashMap<String, Object>>> pendingData;
    Handler handler;

    // 保证下拉刷新所属的view,
    SwipeRefreshLayout refreshLayout;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The pattern "yyy" still prints the full year, so the label starts with the same yyyy-MM-dd
     * text that getGroupView searches for todayStr.
     */
    private SimpleDateFormat weekFormat = new SimpleDateFormat("yyy-MM-dd E", Locale.CHINA);

    /**
     * Handler passed to first-page requests; load-more requests use moreHandler instead.
     */
    private JsonResponseHandler requestCallback = new TradeListRequestCallback(this);

    // receives the results of load-more requests
    @SuppressLint("HandlerLeak")
    Handler moreHandler = new TradeListLoadMoreCallback(this);

    /**
     * Appends each incoming date that dateList lacks, in the incoming order, and never reorders
     * entries already present. With dateList [D3, D2] and dates [D2, D1], D2 is skipped and the
     * result is [D3, D2, D1].
     */
    private void mergeDates(ArrayList<String> dates) {
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            boolean hasDay = false;
            for (int j = 0; j < dateList.size(); j++) {
                if (date.equals(dateList.get(j))) {
                    hasDay = true;
                    break;
                }
            }

            if (!hasDay) {
                dateList.add(dates.get(i));
            }
        }
    }

    /**
     * Copies one row map into a TradeInfo and publishes it through the static
     * BaseApplication.tradeInfo. It reads the keys addTradeRecord writes: "card" is the masked
     * number, "amount" the raw txamt value, "refoundTime" the txdtm value, and "oriClisn" the
     * clisn value. setType runs after the assignment but still changes the published object, since
     * the static field holds that same reference.
     */
    protected static void cacheTradeInfo(HashMap<String, Object> map) {
        TradeInfo tradeInfo = new TradeInfo();
        tradeInfo.setBusicd((String) map.get("busicd"));
        tradeInfo.setMchntnm((String) map.get("mchntnm"));
        tradeInfo.setOrigbusicd((String) map.get("oriBusiCode"));
        tradeInfo.setOrigclisn((String) map.get("oriClisn"));
        tradeInfo.setOrigdtm((String) map.get("refoundTime"));
        tradeInfo.setSyssn((String) map.get("sysSn"));
        tradeInfo.setTrackdata((String) map.get("card"));
        tradeInfo.setTxamt((String) map.get("amount"));
        tradeInfo.setIssuebank((String) map.get("bank"));
        tradeInfo.setCardexpire((String) map.get("cardExpire"));
        tradeInfo.setChnlsn((String) map.get("chnlsn"));
        tradeInfo.setChnltm((String) map.get("chnltm"));

        BaseApplication.tradeInfo = null;
        BaseApplication.tradeInfo = tradeInfo;
        tradeInfo.setType(6);
    }

    /**
     * Sets loading before queueing, so reload and load-more both refuse to start another request
     * until a reply message clears it. The same parser fills both listener slots of ParamsRequest
     * and is built around the handler passed in: requestCallback for a reload, moreHandler for
     * load-more.
     */
    final void requestTradeList(Map<String, Object> params, Handler handler) {
        loading = true;
        TradeSummaryParser parser = new TradeSummaryParser(handler);
        ParamsRequest request = new ParamsRequest(0, params, "https://openapi.pay-service.example/trade/v1/tradelist",
                parser, parser);
        readerManager.addRequest(request);
    }

    /**
     * Closes the loading dialog, if one is showing, when a list request answers. The loading bar
     * is left to messages 1, 2 and 4, which hide it after the rows are merged.
     */
    static void dismissLoading(TradeListActivityV2 activity) {
        CommonUtils.dismissDialog(CommonUtils.progressDialog);
    }

    /**
     * Runs TradeListDataProcessor with the given bundle and type on AsyncExecutor, off the main
     * thread.
     */
    final void submitTask(Bundle bundle, int type) {
        AsyncExecutor.submit2(new TradeListDataProcessor(this, type, bundle));
    }

    /**
     * With no network it stops the swipe spinner and, if asked, shows dialog 1. Otherwise it
     * passes this activity's handler and code 3 to the parent activity's runAsync; code 3 is the
     * code handleMessage treats as a full reload.
     */
    final void refreshTradeList(boolean showNetDialog) {
        if (!CommonUtils.isNetworkAvailable((Context) this)) {
            refreshLayout.setRefreshing(false);
            if (showNetDialog) {
                showDialog(1);
            }
        } else {
            ((QfMainActivity) getParent()).runAsync(handler, 3);
        }
    }

    /**
     * Requests the next 10-row page with the current month range and operator filter. The request
     * is skipped when paging is finished, when the list would pass 500 rows, when the network is
     * down (dialog 1), or while another request is running.
     */
    final void loadMoreTradeList() {
        if (loadFinished) {
            ToastUtil.showShortToast(this, getString(R.string.no_more_tradelist));
            return;
        }

        // Counts every row across all day groups, since tradeData holds one list per day.
        int count = 0;
        for (Map.Entry<String, ArrayList<HashMap<String, Object>>> entry : tradeData.entrySet()) {
            count += entry.getValue().size();
        }

        // The cap counts the page about to be fetched: 491 rows already loaded gives 501, which is
        // over 500, so only the tip toast is shown.
        if (count + 10 > 500) {
            ToastUtil.showShortToast(this, getString(R.string.tradelist_max_len_tip));
        } else if (CommonUtils.isNetworkAvailable((Context) this)) {
            // Setting loading here, as well as in requestTradeList, makes a second tap on the
            // footer do nothing while this page is on its way.
            if (!loading) {
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                setMoreText(getString(R.string.more_tradelist_loading_tip));
                // The server rows are 1-based: with pageIndex 3 the request asks for rows 31 to
                // 40.
                int start = pageIndex * 10;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("start", start + 1);
                params.put("len", 10);
                params.put("stat", 1);
                // While useDefaultRange is still set, this page is sent without a time range and
                // the flag is cleared, so later pages send the stored range.
                if (!useDefaultRange && startTime != null && endTime != null) {
                    params.put("start_time", startTime);
                    params.put("end_time", endTime);
                } else {
                    useDefaultRange = false;
                }

                // getSelectedOpuid returns null for the "所有成员" entry, and then no operator filter
                // is sent.
                if (selectedOp != null) {
                    String opuid = getSelectedOpuid();
                    if (opuid != null) {
                        params.put("opuid", opuid);
                    }
                }

                // Same busicd list and flags as the reload request in handleMessage code 3, so
                // later pages stay consistent with the first.
                params.put("busicd", "000000,033000,800101,800102,800201,800208,800207,800108");
                params.put("allresp", 1);
                requestTradeList(params, moreHandler);
            }
        } else {
            showDialog(1);
        }
    }

    /**
     * Rows for a day that is already listed are appended to that day's list, as happens when a
     * page continues a day begun on the previous page. New days adopt the pending list itself.
     * pendingData is not cleared here.
     */
    final void mergePendingData() {
        for (Map.Entry<String, ArrayList<HashMap<String, Object>>> entry : pendingData.entrySet()) {
            String key = entry.getKey();
            ArrayList<HashMap<String, Object>> tradeList = tradeData.get(key);
            if (tradeList != null) {
                tradeList.addAll(entry.getValue());
                continue;
            }

            tradeData.put(key, entry.getValue());
        }
    }

    /**
     * Takes the day keys of pendingData, sorts them newest first and appends the ones not yet
     * shown to dateList. Run with mergePendingData over the same pendingData, this keeps every
     * dateList entry backed by a tradeData list, which getChildrenCount and initCheckStates rely
     * on.
     */
    final void mergePendingDates() {
        ArrayList<String> dates = new ArrayList<String>();
        for (Map.Entry<String, ArrayList<HashMap<String, Object>>> entry : pendingData.entrySet()) {
            dates.add(entry.getKey());
        }

        mergeDates(sortDescDates(dates));
    }

    /**
     * Expands each day group so all rows show without a tap, then tells the adapter to redraw.
     */
    private void expandAllGroups() {
        for (int i = 0; i < dateList.size(); i++) {
            listView.expandGroup(i);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches UI work by message code: 1 and 4 finish a page, 2 reports an error, 3 starts a
     * full reload, 5 sets up the month and operator spinners, 6 shows the notice icon and 255
     * stops the refresh spinner. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after onDestroy are dropped here; without this check, codes 1, 4
        // and the adapter would read tradeData after onDestroy has set it to null.
        if (destroyed) {
            return false;
        }

        Logger.logWarn("=====================handleMessage===================>" + msg.what);
        String result;
        switch (msg.what) {
            // Finishes a page: the footer comes back, and the result string decides whether more
            // pages exist.
            case 1:
                loading = false;
                progressBar.setVisibility(View.GONE);
                listView.getFooterView().setVisibility(View.VISIBLE);
                result = (String) msg.obj;
                // "end" and "0" both mean no more pages; any other value, null included, counts as
                // one more page loaded, so pageIndex moves forward.
                if (result != null) {
                    if (result.equals("end")) {
                        loadFinished = true;
                    } else if (result.equals("0")) {
                        loadFinished = true;
                    } else {
                        loadFinished = false;
                        pageIndex++;
                    }
                } else {
                    pageIndex++;
                    loadFinished = false;
                }

                // An empty tradeData after a page means the chosen month has no trades, so the
                // no-data panel is shown with that text.
                if (tradeData.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("当月无交易");
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                listView.setTradeData(tradeData);
                updateTodayStats();
                expandAllGroups();
                break;
            // Error reply: stops every loading indicator, then picks a message from the error map.
            // A null map means a network failure and shows the no-data panel.
            case 2: {
                loading = false;
                setMoreText(getResources().getString(R.string.view_more));
                listView.getFooterView().setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                String respCode, resperr;

                try {

                    // Code "1117" opens dialog 4, which blocks the screen; "1115" uses a fixed tip
                    // instead of the server text; any other code shows resperr, or a generic
                    // failure toast when resperr is empty.
                    if (msg.obj != null) {
                        HashMap<String, String> errorMap = (HashMap<String, String>) msg.obj;
                        respCode = errorMap.get("respCode");
                        resperr = errorMap.get("resperr");
                        if (respCode.equals("1117")) {
                            showDialog(4);
                        } else if (resperr != null && !resperr.equals("")) {

                            if (respCode.equals("1115")) {
                                ToastUtil.showShortToast(this, getString(R.string.no_tradelist_toast_tip));
                            } else {
                                ToastUtil.showShortToast(this, resperr);
                            }

                        } else {
                            ToastUtil.showShortToast(this, getResources().getString(R.string.get_list_faild));
                        }
                    } else {
                        ToastUtil.showShortToast(this, getResources().getString(R.string.bad_net));
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("网络不好，暂无数据");
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(this, getResources().getString(R.string.bad_net));
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("网络不好，暂无数据");
                }
                break;
            }

            // Full reload: resets paging, totals and all list data, then requests page 1 for the
            // chosen month and operator. It is skipped while a request is running.
            case 3: {
                if (loading) {
                    break;
                }

                // Today and yesterday are recomputed on each reload, so group labels stay right
                // across midnight.
                Calendar calendar = CommonUtils.getOffsetCalendar();
                Date data = calendar.getTime();
                todayStr = dayFormat.format(data);
                calendar.add(Calendar.DATE, -1);
                data = calendar.getTime();
                yesterdayStr = dayFormat.format(data);
                Logger.logInfo("today yestorday : " + todayStr + " " + yesterdayStr);
                pageIndex = 0;
                rangeKey = "00";
                loading = false;
                // Header totals are reset to "0", "0" and "", which hides the expected-arrival tip
                // until new totals are stored.
                BaseApplication.amountMin = "0";
                BaseApplication.amountMax = "0";
                BaseApplication.expectedArrival = "";
                loadFinished = false;
                // Data, check states, pending rows and group order are all cleared together, and
                // the adapter is notified before the request goes out, so no group points at a
                // date that is gone.
                tradeData.clear();
                adapter.checkStates.clear();
                pendingData.clear();
                dateList.clear();
                adapter.notifyDataSetChanged();
                Logger.logWarn("on getNewTradeLists()");
                Map<String, Object> params = new HashMap<String, Object>();
                // The bar is shown only when the reload did not come from a swipe, because the
                // swipe spinner already shows progress.
                if (!refreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The first reload, or one with no month chosen, uses the newest month in
                // monthList. With no months it sends no range and clears the stored range, so
                // load-more then sends none either.
                if (useDefaultRange || timeParam == null) {
                    useDefaultRange = false;
                    if (monthList != null && monthList.size() > 0) {
                        timeParam = monthList.get(0);
                        Logger.logWarn("timeParam     :     " + timeParam);
                        // toDateRange returns null for a malformed month; then no range is sent,
                        // but the old startTime and endTime are kept.
                        String[] times = toDateRange(timeParam);
                        if (times != null) {
                            startTime = times[0];
                            endTime = times[1];
                            params.put("start_time", startTime);
                            params.put("end_time", endTime);
                        }
                    } else {
                        startTime = null;
                        endTime = null;
                    }
                } else {
                    // A chosen month is turned into a day range; if it cannot be parsed, no range
                    // is sent and the stored range is cleared.
                    String[] timeStrs = toDateRange(timeParam);
                    if (timeStrs != null) {
                        startTime = timeStrs[0];
                        endTime = timeStrs[1];
                        params.put("start_time", startTime);
                        params.put("end_time", endTime);
                    } else {
                        startTime = null;
                        endTime = null;
                    }
                }

                if (selectedOp != null) {
                    String opuid = getSelectedOpuid();
                    if (opuid != null) {
                        params.put("opuid", opuid);
                    }
                }

                // Page 1 always asks from row 1 for 10 rows, the same size load-more uses.
                params.put("start", 1);
                params.put("len", 10);
                params.put("stat", 1);
                params.put("busicd", "000000,033000,800101,800102,800201,800208,800207,800108");
                params.put("allresp", 1);
                requestTradeList(params, requestCallback);
            }
            break;

            // Same paging rules as code 1, but the header totals and group expansion are refreshed
            // before the result is read, and the no-data panel is left as it is.
            case 4:
                loading = false;
                progressBar.setVisibility(View.GONE);
                listView.getFooterView().setVisibility(View.VISIBLE);
                setMoreText(getResources().getString(R.string.view_more));
                updateTodayStats();
                expandAllGroups();
                result = (String) msg.obj;
                if (result != null) {
                    Logger.logWarn("#### result = " + result);
                    if (result.equals("end")) {
                        loadFinished = true;
                    } else if (result.equals("0")) {
                        loadFinished = true;
                    } else {
                        loadFinished = false;
                        pageIndex++;
                    }
                } else {
                    loadFinished = false;
                    pageIndex++;
                }

                listView.setTradeData(tradeData);
                break;

            // Builds the filter bar: the operator list comes from BaseApplication.savedHistory and
            // the months from the merchant's join time. A spinner with nothing to show is hidden.
            case 5:
                opList = BaseApplication.savedHistory;
                dateSpinner = (Spinner) findViewById(R.id.sp_date);
                opSpinner = (Spinner) findViewById(R.id.sp_opu);

                String merchantName = BaseApplication.instance.userInfo.getMerchantName();
                String opuid = BaseApplication.instance.userInfo.getOpuid();
                // The records entry is hidden only when the merchant name is set and opuid is a
                // real value, not empty, "null" or "0".
                if (merchantName != null && !merchantName.equals("") && opuid != null && !opuid.equals("") && !opuid.equals("null") && !opuid.equals("0")) {
                    findViewById(R.id.rl_records).setVisibility(View.GONE);
                }

                findViewById(R.id.iv_qingsuan_notic).setVisibility(View.INVISIBLE);
                Logger.logWarn("initView---BaseApplication.jointime= " + BaseApplication.joinTime);

                // buildMonthList adds to the existing monthList and sets it to null if the join
                // time cannot be parsed; the next check then hides the month spinner.
                if (BaseApplication.joinTime != null && !"".equals(BaseApplication.joinTime)) {
                    dateSpinner.setVisibility(View.VISIBLE);
                    buildMonthList(BaseApplication.joinTime);
                }

                if (monthList == null || monthList.size() == 0) {
                    dateSpinner.setVisibility(View.GONE);
                } else {
                    dateSpinner.setVisibility(View.VISIBLE);
                    TradeListMonthAdapter monthAdapter = new TradeListMonthAdapter(this, this, monthList);
                    dateSpinner.setAdapter(monthAdapter);
                }

                // fillOpNames puts "所有成员" first, so spinner position p maps to opList entry p - 1.
                if (opList == null || opList.size() == 0) {
                    opSpinner.setVisibility(View.GONE);
                } else {
                    opSpinner.setVisibility(View.VISIBLE);
                    fillOpNames();
                    TradeListOperatorAdapter opAdapter = new TradeListOperatorAdapter(this, this, opNameList);
                    opSpinner.setAdapter(opAdapter);
                }
                // Both spinners are set to their first entry before their listeners are attached.
                dateSpinner.setSelection(0, true);
                dateSpinner.setOnItemSelectedListener(new TradeListMonthSelectListener(this));
                opSpinner.setSelection(0, true);
                opSpinner.setOnItemSelectedListener(new TradeListOperatorSelectListener(this));
                break;

            // Shows the notice icon that code 5 makes invisible.
            case 6:
                findViewById(R.id.iv_qingsuan_notic).setVisibility(View.VISIBLE);
                break;

            // Stops the swipe spinner and clears the loading flag without changing any list data.
            case 255:
                refreshLayout.setRefreshing(false);
                loading = false;
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Maps the operator spinner position to an opuid. Position 0 or the "所有成员" label gives null,
     * meaning no operator filter; otherwise the one-place offset applies, so opPos 2 reads opList
     * entry 1.
     */
    final String getSelectedOpuid() {
        String opuid = null;
        if (!("所有成员".equals(selectedOp) || opPos == 0)) {
            opuid = opList.get(opPos - 1).get("opuid");
            Logger.logDebug("opPos = " + opPos + ", opuid = " + opuid);
        }

        return opuid;
    }

    /**
     * "所有成员" goes in before any operator name, which gives the one-position offset
     * getSelectedOpuid relies on. The list is rebuilt on each call and every operator gets its
     * own entry, even when names repeat, so the offset always holds.
     */
    private void fillOpNames() {
        if (opNameList != null) {
            opNameList.clear();
            opNameList.add("所有成员");
        }

        for (int i = 0; i < opList.size(); i++) {
            String opName = opList.get(i).get("opname");
            opNameList.add(opName);

        }
    }

    /**
     * Turns one server record into a row map under the keys the adapter and cacheTradeInfo read,
     * and files it under its day in pendingData. It returns false and adds nothing if any step
     * throws.
     */
    boolean addTradeRecord(HashMap<String, Object> jo) {
        try {
            HashMap<String, Object> data = new HashMap<String, Object>();
            String busicd = (String) jo.get("busicd");
            data.put("busicd", busicd);
            String cardno = (String) jo.get("cardcd");
            if (cardno != null) {
                // Each run of asterisks becomes exactly six, so "12**34" is shown as "12******34"
                // whatever length the server masked.
                cardno = cardno.replaceAll("\\*+", "******");
            }
            data.put("card", cardno);
            data.put("mchntnm", (String) jo.get("mchntnm"));
            data.put("chnlsn", (String) jo.get("chnlsn"));
            data.put("chnltm", (String) jo.get("chnltm"));
            data.put("bank", (String) jo.get("issuerbank"));
            data.put("cardExpire", (String) jo.get("cardexpire"));
            data.put("oriClisn", (String) jo.get("clisn"));
            data.put("oriBusiCode", (String) jo.get("busicd"));
            data.put("refoundTime", (String) jo.get("txdtm"));
            String dateTime;
            // sysdtm is preferred over txdtm when the record has it, and it decides both the day
            // group and the time shown.
            if (jo.containsKey("sysdtm")) {
                dateTime = (String) jo.get("sysdtm");
            } else {
                dateTime = (String) jo.get("txdtm");
            }

            data.put("sysSn", (String) jo.get("syssn"));
            String amount = (String) jo.get("txamt");
            // amountString holds the value converted by CommonUtils.centsToYuan for display;
            // "amount" keeps the raw txamt for cacheTradeInfo.
            data.put("amountString", CommonUtils.centsToYuan(amount));
            data.put("amount", (String) jo.get("txamt"));
            // The date-time is split at its first space: "D T" gives date D and time T. A value
            // with no space makes substring throw, and the record is dropped through the catch.
            String date = dateTime.substring(0, dateTime.indexOf(" "));
            data.put("date", date);
            data.put("time", dateTime.substring(dateTime.indexOf(" ") + 1));
            data.put("dateTime", dateTime);
            data.put("cancel", (String) jo.get("cancel"));
            data.put("authid", (String) jo.get("authid"));
            data.put("respcd", (String) jo.get("respcd"));
            data.put("resperr", (String) jo.get("resperr"));
            // cardnm 外接卡商户名称
            String note;
            data.put("outcardnm", "");
            // Only the six busicd values listed here have their note read as JSON; outcardnm stays
            // "" unless the note supplies it, and a note that is not valid JSON makes the whole
            // record fail.
            if ((busicd.equals("800101") || busicd.equals("800102") || busicd.equals("800201") || busicd.equals("800208")
                    || busicd.equals("800207") || busicd.equals("800108")) && jo.get("note") != null) {

                note = (String) jo.get("note");
                if (!note.equals("")) {
                    JSONObject jonote = new JSONObject(note);
                    if (jonote.has("outcardnm")) {
                        data.put("outcardnm", (String) jonote.get("outcardnm"));
                    }

                    if (jonote.has("prepay_id")) {
                        data.put("prepay_id", (String) jonote.get("prepay_id"));
                    }

                    if (jonote.has("transaction_id")) {
                        data.put("transaction_id", jonote.get("transaction_id"));
                    }
                }

            }

            // Rows are appended in arrival order, so within a day they keep the server's order.
            ArrayList<HashMap<String, Object>> tradeList = pendingData.get(date);
            if (tradeList == null) {
                tradeList = new ArrayList<HashMap<String, Object>>();
                pendingData.put(date, tradeList);
            }

            tradeList.add(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sorts newest first by taking the latest date from the input once per element. This empties
     * the list passed in, so callers must not reuse it.
     */
    private ArrayList<String> sortDescDates(ArrayList<String> dates) {
        ArrayList<String> sortedDates = new ArrayList<String>(dates.size());
        for (int i = 0, size = dates.size(); i < size; i++) {
            String date = pollLatestDate(dates);
            sortedDates.add(date);
        }

        return sortedDates;
    }

    /**
     * Linear scan for the latest date, removed from the list and returned; null for an empty or
     * null list.
     */
    private String pollLatestDate(ArrayList<String> dates) {
        if (dates == null || dates.isEmpty()) {
            return null;
        }

        String dayRecent = dates.get(0);
        int dayRecentIndex = 0;
        String day2 = null;
        for (int i = 0; i < dates.size(); i++) {
            day2 = dates.get(i);
            try {
                Date date1 = dayFormat.parse(dayRecent);
                Date date2 = dayFormat.parse(day2);
                // Using <= means that of equal dates the last one wins, so for [D, D] index 1 is
                // removed first.
                if (date1.getTime() <= date2.getTime()) {
                    dayRecentIndex = i;
                    dayRecent = day2;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        dates.remove(dayRecentIndex);

        return dayRecent;
    }

    /**
     * Builds the list, header, footer and swipe refresh, then starts background loaders that
     * report through handler. Collections are created here, before any loader can post messages
     * that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_trade_list);
        // handler must exist before the AsyncExecutor tasks below start, since their results come
        // back as its messages.
        handler = new Handler(this);
        tradeData = new HashMap<String, ArrayList<HashMap<String, Object>>>();
        pendingData = new HashMap<String, ArrayList<HashMap<String, Object>>>();
        dateList = new ArrayList<String>();
        opNameList = new ArrayList<String>();
        monthList = new ArrayList<String>();
        inflater = LayoutInflater.from(this);

        noDataText = (TextView) findViewById(R.id.tv_nodata2);

        progressBar = (ProgressBar) findViewById(R.id.pg_loading_account);
        // The loading bar is set 10 pixels wider than the screen.
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        widthPixels = widthPixels + 10;
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = widthPixels;
        progressBar.setLayoutParams(params);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        adapter = new TradeRecordAdapter();

        listView = (ExpandListViewTradeList) findViewById(R.id.list);
        floatLayout = (LinearLayout) findViewById(R.id.topGroup);

        inflater.inflate(R.layout.list_item_saled_float, floatLayout, true);

        listView.setGroupIndicator(null);
        headerView = inflater.inflate(R.layout.list_sale_header, null);
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.layout_refresh);
        layout.setOnClickListener(new TradeListClickListener(this));

        // The header goes in before setAdapter because ListView on older platform versions rejects
        // headers added after the adapter is set.
        listView.addHeaderView(headerView);
        listView.getFooterView().setOnClickListener(new TradeListLoadMoreClickListener(this));
        listView.setTradeData(tradeData);
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorScheme(R.color.cyrabex_blue, R.color.cyrabex_blue, R.color.cyrabex_blue, R.color.cyrabex_blue);
        refreshLayout.setOnRefreshListener(new TradeListRefreshListener(this));
        // RefreshScrollListener enables pull-to-refresh only while the list is scrolled to its
        // top, so scrolling back up mid-list does not start a reload.
        listView.setOnScrollListener(new RefreshScrollListener(this.refreshLayout));

        findViewById(R.id.rl_records).setOnClickListener(new TradeListSettleClickListener(this));
        AsyncExecutor.submit2(new TradeListTabResumeLoader(this));

        AsyncExecutor.submit2(new TradeListStatusChecker(this));

        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.isTradeListTip();
        // When the preference says the tip has not been shown, the overlay activity is opened once
        // and the "tradelistMengceng" flag is committed at once.
        if (!appPreferences.isTradeListTip()) {
            Intent i = new Intent(this, MengCengActivity.class);
            i.putExtra("from", "tradelist");
            startActivity(i);
            appPreferences.preferences.edit().putBoolean("tradelistMengceng", true).commit();
        }
    }

    /**
     * Dialog 1 is built by the base class; 3 explains trade details, 4 shows the cached text for
     * code "1117" and cannot be cancelled, and 5 offers a contact action. Any other id returns
     * null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                dialog = super.onCreateDialog(id);
                break;
            }

            case 3: {
                dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.tradelist_more_detail))
                        .setPositiveButton(getString(R.string.i_know_it), new TradeListDialogClickListener(this))
                        .setOnCancelListener(new TradeListCancelListener(this)).create();
            }
            break;

            case 4: {
                dialog = new AlertDialog.Builder(this).setMessage(BaseApplication.instance.getCacheValue("1117"))
                        .setPositiveButton(R.string.gotit, new TradeListExitDialogListener(this)).setCancelable(false)
                        .create();
            }
            break;

            case 5: {
                dialog = new AlertDialog.Builder(this).setMessage(R.string.repeal_overtime)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.contact_qf, new TradeListContactDialogListener(this)).create();
            }
            break;
        }

        return dialog;
    }

    /**
     * Writes BaseApplication.amountMin into the header count view and amountMax, converted from
     * cents to yuan with a currency sign, into the money view.
     */
    private void updateTodayStats() {
        TextView count = (TextView) headerView.findViewById(R.id.today_deal_count);
        TextView amount = (TextView) headerView.findViewById(R.id.today_deal_money);
        count.setText(BaseApplication.amountMin);
        String tempStr = "￥" + CommonUtils.centsToYuan(BaseApplication.amountMax);
        amount.setText(tempStr);
        // The arrival tip needs both totals to be non-"0" and an expected arrival; after a reload
        // resets them it stays hidden until something stores new values.
        if (!BaseApplication.amountMin.equals("0") && !BaseApplication.amountMax.equals("0")
                && !BaseApplication.expectedArrival.equals("")) {
            TextView tv_tip_account_time = (TextView) headerView.findViewById(R.id.tv_tip_account_time) ;
            String text = getString(R.string.preDateTagDaoZT, BaseApplication.expectedArrival);
            tv_tip_account_time.setText(text);
            Logger.logWarn("预计到账时间是多少" + BaseApplication.expectedArrival);
            headerView.findViewById(R.id.ll_tip_account).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.ll_tip_account).setVisibility(View.GONE);
        }
    }

    /**
     * Sets every row's check state to 0, keyed by group index and child index joined as text, then
     * marks rangeKey with 1. "00" is also the key of group 0, child 0, so that row ends with state
     * 1.
     */
    protected final void initCheckStates() {
        if (adapter.checkStates == null) {
            adapter.checkStates = new HashMap<String, Integer>();
        }

        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            ArrayList<HashMap<String, Object>> tradeList = tradeData.get(date);
            // Each dateList entry must have a list in tradeData here, which both merge methods
            // keep in step.
            for (int j = 0; j < tradeList.size(); j++) {
                adapter.checkStates.put("" + i + j, 0);
            }
        }
        adapter.checkStates.put(rangeKey, 1);
    }

    /**
     * The destroyed flag makes handleMessage drop messages that still arrive from background work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        tradeData.clear();
        tradeData = null;
    }

    /**
     * Caches one trade row's views so a recycled row skips its findViewById calls; rowKey is the
     * same group-and-child key used in checkStates.
     */
    final class ViewHolder {
        TextView amountView;
        ImageView payIcon;
        TextView cardView;
        TextView timeView;
        TextView statusView;
        String rowKey;
    }

    /**
     * Fills monthList newest first, from the current month back to the join month, in year-MM
     * form. For a join year one before now, join month 10 and current month 2, it adds current
     * months 02 and 01, then the previous year's 12, 11 and 10.
     */
    private void buildMonthList(String jointime) {
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMouth = c.get(Calendar.MONTH) + 1;
        Logger.logWarn("dealJointime====> " + jointime);
        try {
            String[] jointimeStr = jointime.split(" ");
            String[] strs = jointimeStr[0].split("-");

            int year = Integer.parseInt(strs[0].trim());
            int mouth = Integer.parseInt(strs[1].trim());
            Logger.logWarn("year = " + year + ", mouth = " + mouth);
            Logger.logWarn("endyear = " + nowYear + ", endmouth = " + nowMouth);
            // Same-year join: only months from now back to the join month, then an early return.
            if (year == nowYear) {
                // 如果加入时间和当前时间的年相同，那么就只生成月列表
                String dateStr;
                for (int i = nowMouth; i >= mouth; i--) {
                    if (i < 10) {
                        dateStr = "0" + i;
                    } else {
                        dateStr = String.valueOf(i);
                    }

                    monthList.add(nowYear + "-" + dateStr);
                    Logger.logDebug("year : " + nowYear + "-" + dateStr);
                }

                return;
            }

            // A join in an earlier year: all months of the current year first, down to 01.
            String dateStr;
            for (int i = nowMouth; i > 0; i--) {
                dateStr = String.valueOf(i);
                if (i < 10) {
                    dateStr = "0" + i;
                }

                monthList.add(nowYear + "-" + dateStr);
                Logger.logDebug("year : " + nowYear + "-" + dateStr);
            }

            // Earlier years: full years 12 to 01, except the join year, which stops at the join
            // month and ends the loop.
            for (int i = nowYear - 1; i >= year; i--) {
                if (i == year) {
                    for (int j = 12; j >= mouth; j--) {
                        dateStr = String.valueOf(j);
                        if (j < 10) {
                            dateStr = "0" + j;
                        }

                        monthList.add(i + "-" + dateStr);
                        Logger.logDebug("year : " + i + "-" + dateStr);
                    }

                    break;
                }

                if (i != year) {
                    for (int j = 12; j > 0; j--) {
                        dateStr = String.valueOf(j);
                        if (j < 10) {
                            dateStr = "0" + j;
                        }

                        monthList.add(i + "-" + dateStr);
                        Logger.logDebug("year : " + i + "-" + dateStr);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error leaves monthList null rather than half built, which code 5 treats as
            // "no months" and hides the month spinner.
            monthList = null;
        }
    }

    /**
     * Turns the swipe refresh on only while the list's first row is fully at the top, so a
     * downward drag further down the list scrolls it instead of reloading.
     */
    public static final class RefreshScrollListener implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener wrappedListener;
        private SwipeRefreshLayout refreshLayout;

        public RefreshScrollListener(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstChildView = view.getChildAt(firstVisibleItem);
            // With firstVisibleItem 0, the child index and the adapter position match; a top
            // offset of 0 means the first row is not scrolled partly out of view.
            if (firstVisibleItem == 0 && (firstChildView == null || firstChildView.getTop() == 0)) {
                this.refreshLayout.setEnabled(true);
            } else {
                this.refreshLayout.setEnabled(false);
            }

            if (wrappedListener != null) {
                wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) { }
    }

    /**
     * Sets the footer's "more" text, skipping silently when the footer or its text view is
     * missing.
     */
    final void setMoreText(String text) {
        View footerView = listView.getFooterView();
        if (footerView != null) {
            TextView textMore = (TextView) footerView.findViewById(R.id.tv_more);
            if (textMore != null) {
                textMore.setText(text);
            }
        }
    }

    /**
     * Serves day groups from dateList and their rows from tradeData, styling each row by busicd,
     * respcd and cancel.
     */
    public final class TradeRecordAdapter extends BaseExpandableListAdapter {
        final TradeListActivityV2 activity = TradeListActivityV2.this;
        /**
         * Shared by all rows: each styling branch sets it before the icon switch reads it, so it
         * holds the type of the row being bound.
         */
        int cardType = 3;
        private int pendingType = -1;
        private HashMap<String, Integer> checkStates = new HashMap<String, Integer>();

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            // Assumes a list exists for the group's date, which both merge methods keep in step.
            return tradeData.get(dateList.get(groupPosition)).get(childPosition);
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            // Inflates and caches views only for new rows; recycled rows reuse the holder in their
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_sale_record, null);
                holder.amountView = (TextView) convertView.findViewById(R.id.amountTV);
                holder.payIcon = (ImageView) convertView.findViewById(R.id.iv_alipay);
                holder.cardView = (TextView) convertView.findViewById(R.id.cardTV);
                holder.timeView = (TextView) convertView.findViewById(R.id.timeTV);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set before the early returns, so even an empty or missing row gets its key.
            holder.rowKey = "" + groupPosition + childPosition;

            if (dateList.isEmpty()) {
                return convertView;
            }

            String date = dateList.get(groupPosition);
            ArrayList<HashMap<String, Object>> tradeList = tradeData.get(date);
            Logger.logWarn("====>getChildView: date : " + date);
            if (tradeList == null) {
                return convertView;
            }

            HashMap<String, Object> data = tradeList.get(childPosition);
            holder = (ViewHolder) convertView.getTag();

            // Amount and time are set for every row; the other fields depend on the busicd branch
            // below.
            holder.amountView.setText("￥" + data.get("amountString"));
            holder.timeView.setText(String.valueOf(data.get("time")));
            String busicd = String.valueOf(data.get("busicd"));
            // The label lets each style case leave this if block early with "break applyStyle" and
            // go straight to the click listener below.
            applyStyle:
            if (busicd.equals("000000")
                    || busicd.equals("800101")
                    || busicd.equals("800102")
                    || busicd.equals("800201")
                    || busicd.equals("800208")
                    || busicd.equals("800207")
                    || busicd.equals("800108")) {

                // For 000000 the masked card number is shown with the card icon at full opacity.
                if (busicd.equals("000000")) {
                    cardType = 3;
                    holder.cardView.setText(String.valueOf(data.containsKey("card") ? data.get("card") : ""));
                    holder.payIcon.setVisibility(View.VISIBLE);
                    holder.payIcon.setImageResource(R.drawable.ka);
                    holder.payIcon.setAlpha(255);
                } else if (busicd.equals("800201")) {
                    cardType = 2;
                    String payId = "";
                    if (data.containsKey("prepay_id")) {
                        payId = data.get("prepay_id").toString();
                    }

                    // For 800201 the text is "wx" plus the prepay_id from index 28 onward when the
                    // id has 28 or more characters; a 10-character id falls to the next case and
                    // gives "wx" plus its last 8; anything shorter shows nothing.
                    if (!TextUtils.isEmpty(payId) && payId.length() >= 28) {
                        holder.cardView.setText("wx" + payId.substring(28));
                    } else if (!TextUtils.isEmpty(payId) && payId.length() >= 8) {
                        holder.cardView.setText("wx" + payId.substring(payId.length() - 8, payId.length()));
                    } else {
                        holder.cardView.setText("");
                    }

                    holder.payIcon.setVisibility(View.VISIBLE);
                    holder.payIcon.setImageResource(R.drawable.weixin_trade);
                    holder.payIcon.setAlpha(255);
                } else if (busicd.equals("800208") || busicd.equals("800207")) {
                    cardType = 2;
                    String payId = "";
                    if (data.containsKey("card")) {
                        payId = data.get("card").toString();
                    }

                    if (!TextUtils.isEmpty(payId) && payId.length() > 8) {
                        String storeId = payId.substring(0, 6);
                        holder.cardView.setText("sc" + storeId);
                    } else {
                        holder.cardView.setText("");
                    }

                    holder.payIcon.setVisibility(View.VISIBLE);
                    holder.payIcon.setImageResource(R.drawable.weixin_trade);
                    holder.payIcon.setAlpha(255);
                } else {
                    cardType = 1;
                    holder.cardView.setText(String.valueOf(data.get("outcardnm")));
                    holder.payIcon.setVisibility(View.VISIBLE);
                    holder.payIcon.setImageResource(R.drawable.zhi);
                    holder.payIcon.setAlpha(255);
                }

                // A respcd of "0000" is styled by cancel: "0" is a normal row, "2" a cancelled
                // row, "1" falls through to the failed style, and any other value keeps the
                // styling set so far. Any other respcd is styled as failed.
                String respCd = String.valueOf(data.get("respcd"));
                if (respCd.equals("0000")) {
                    String cancel = String.valueOf(data.containsKey("cancel") ? data.get("cancel") : "");
                    // Normal row: plain amount paint without strike-through, dark text, empty
                    // status and a visible repeal area.
                    if (cancel.equals("0")) {
                        holder.amountView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        holder.amountView.setTextColor(getResources().getColor(R.color.textblack));
                        holder.statusView.setText("");
                        holder.cardView.setTextColor(getResources().getColor(R.color.text_grayblack));
                        holder.timeView.setTextColor(getResources().getColor(R.color.text_grayblack));
                        convertView.findViewById(R.id.layout_repeal).setVisibility(View.VISIBLE);
                        break applyStyle;
                    }

                    // Cancelled row: faded icon of the same type, struck-through grey amount,
                    // cancel label and a hidden repeal area.
                    if (String.valueOf(data.containsKey("cancel") ? data.get("cancel") : "").equals("2")) {
                        switch (cardType) {
                            case 1:
                                holder.payIcon.setImageResource(R.drawable.zhi);
                                holder.payIcon.setAlpha(120);
                                break;
                            case 2:
                                holder.payIcon.setImageResource(R.drawable.weixin_trade);
                                holder.payIcon.setAlpha(120);
                                break;
                            case 3:
                                holder.payIcon.setImageResource(R.drawable.ka);
                                holder.payIcon.setAlpha(120);
                                break;
                        }

                        holder.amountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.amountView.setTextColor(getResources().getColor(R.color.gray));
                        holder.statusView.setTextColor(getResources().getColor(R.color.gray));
                        holder.statusView.setText(getString(R.string.tradelist_cancel));
                        holder.cardView.setTextColor(getResources().getColor(R.color.gray));
                        holder.timeView.setTextColor(getResources().getColor(R.color.gray));
                        convertView.findViewById(R.id.layout_repeal).setVisibility(View.INVISIBLE);
                        break applyStyle;
                    }

                    // Only "1" goes on to the failed style; any other unknown cancel value leaves
                    // this row as styled so far.
                    String cancel_tmp = String.valueOf(data.containsKey("cancel") ? data.get("cancel") : "");
                    if (!cancel_tmp.equals("1")) {
                        break applyStyle;
                    }
                }

                // Failed style: faded icon, struck-through red amount, failure label and a hidden
                // repeal area.
                switch (cardType) {
                    case 1:
                        holder.payIcon.setImageResource(R.drawable.zhi);
                        holder.payIcon.setAlpha(120);
                        break;
                    case 2:
                        holder.payIcon.setImageResource(R.drawable.weixin_trade);
                        holder.payIcon.setAlpha(120);
                        break;
                    case 3:
                        holder.payIcon.setImageResource(R.drawable.ka);
                        holder.payIcon.setAlpha(120);
                        break;
                }

                holder.amountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                holder.amountView.setTextColor(getResources().getColor(R.color.cyrabex_red));
                holder.statusView.setTextColor(getResources().getColor(R.color.cyrabex_red));
                holder.statusView.setText(getString(R.string.trade_faild));
                holder.cardView.setTextColor(getResources().getColor(R.color.gray));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray));
                convertView.findViewById(R.id.layout_repeal).setVisibility(View.INVISIBLE);

            } else if (busicd.equals("033000")) {
                holder.cardView.setText(String.valueOf(data.get("card")));
                holder.payIcon.setVisibility(View.GONE);
                holder.amountView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.amountView.setTextColor(getResources().getColor(R.color.textblack));
                holder.statusView.setTextColor(getResources().getColor(R.color.textblack));
                holder.statusView.setText(getString(R.string.pre_authorization_finish));
                holder.cardView.setTextColor(getResources().getColor(R.color.textblack));
                holder.timeView.setTextColor(getResources().getColor(R.color.textblack));

                convertView.findViewById(R.id.layout_repeal).setVisibility(View.INVISIBLE);
            }

            // A new listener is made on each bind so the click carries this row's data, not that
            // of the row the view last showed.
            convertView.setOnClickListener(new TradeListItemClickListener(this, data));

            return convertView;
        }

        /**
         * Relies on every listed date having a list in tradeData; a date without one would make
         * this throw.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            String date = dateList.get(groupPosition);
            ArrayList<HashMap<String, Object>> tradeList = tradeData.get(date);
            Logger.logInfo("getChildrenCount:groupPosition is(tradeData.get(dateStrs.get(groupPosition)).size()) :"
                    + tradeData.get(dateList.get(groupPosition)).size());
            return tradeList.size();
        }

        /**
         * Returns the date for the position, or "" when dateList is empty; the first branch is
         * only a lower bound that rewrites any position of 0 or less to 0.
         */
        @Override
        public final Object getGroup(int groupPosition) {
            String date;
            if (groupPosition > 0) {
                date = "";
            } else {
                groupPosition = 0;
                date = "";
            }

            if (dateList.size() > 0) {
                date = dateList.get(groupPosition);
            }

            return date;
        }

        @Override
        public final int getGroupCount() {
            return dateList.size();
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Labels each group with its date and weekday. Only today's group shows the daily totals
         * and, when totals and expected arrival are all set, the expected-arrival text.
         */
        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_saled_group, null);
            }

            TextView dateView = (TextView) convertView.findViewById(R.id.tv_dateStr);
            TextView daozhang = (TextView) convertView.findViewById(R.id.tv_yujidaozhang);
            if (daozhang != null) {
                daozhang.setVisibility(View.GONE);
            }
            String dateStr = formatGroupDate(getGroup(groupPosition).toString());
            dateView.setText(dateStr);
            View rl_today_income = convertView.findViewById(R.id.rl_today_income);

            // formatGroupDate keeps the yyyy-MM-dd text at the start, so a plain contains check
            // finds today's group.
            if (dateStr.contains(todayStr)) {
                if (daozhang != null) {
                    daozhang.setVisibility(View.GONE);
                    if (!BaseApplication.amountMin.equals("0")
                            && !BaseApplication.amountMax.equals("0")
                            && !BaseApplication.expectedArrival.equals("")) {
                        Logger.logWarn("预计到账时间是多少" + BaseApplication.expectedArrival);
                        Logger.logWarn("daozhang.setVisibility(View.VISIBLE);");
                        daozhang.setVisibility(View.VISIBLE);
                        daozhang.setText("预计到账 " + BaseApplication.expectedArrival);
                    }
                }

                // The in-group totals show amountMax in yuan without the currency sign that the
                // header adds.
                if (rl_today_income != null) {
                    rl_today_income.setVisibility(View.VISIBLE);
                    TextView count = (TextView) convertView.findViewById(R.id.today_deal_count);
                    TextView amount = (TextView) convertView.findViewById(R.id.today_deal_money);
                    count.setText(BaseApplication.amountMin);
                    String tempStr = CommonUtils.centsToYuan(BaseApplication.amountMax);
                    amount.setText(tempStr);
                }
            } else if (rl_today_income != null) {
                rl_today_income.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Turns a yyyy-MM-dd day into "yyyy-MM-dd weekday" in the Chinese locale, with the
     * tradelist_week text swapped for tradelist_week2. Empty input gives "", and labels containing
     * "今天" or "昨天" pass through unchanged.
     */
    private String formatGroupDate(String strDate) {
        Logger.logWarn("------------->getStrDate : " + strDate);
        if (strDate == null || strDate.equals("")) {
            Logger.logWarn("getStrDate :return null");
            strDate = "";
        } else {
            if (strDate.contains("今天")) {
                Logger.logWarn("getStrDate :TODAY");
            } else if (strDate.contains("昨天")) {
                Logger.logWarn("getStrDate :return YESTERDAY");
            } else {
                Date strtodate = null;
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    strtodate = format.parse(strDate);
                } catch (ParseException e) {
                    Logger.logException(e);
                }
                // The pattern parse uses a local formatter, but output goes through the shared
                // weekFormat, so both keep the same date text.
                String j = weekFormat.format(strtodate);
                Logger.logWarn("getStrDate :return " + j.replaceAll(getString(R.string.tradelist_week), getString(R.string.tradelist_week2)));
                strDate = j.replaceAll(getString(R.string.tradelist_week), getString(R.string.tradelist_week2));
            }
        }

        return strDate;
    }

    /**
     * Starts the allowed-list loader on each resume, but only while
     * BaseApplication.tradeListEnabled is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("TradeList onResume()");
        if (BaseApplication.tradeListEnabled) {
            AsyncExecutor.submit2(new TradeListAllowedLoader(this));
        }
    }

    /**
     * Left empty: the list's scroll events go to RefreshScrollListener, set in onCreate.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Turns a year-month string into a two-element start/end range covering that month. Month 3 of
     * year Y gives "Y-03-01 00:00:00" and "Y-03-31 23:59:59"; the end day is always 31. A
     * malformed string returns null instead of a half-filled array.
     */
    private static String[] toDateRange(String date) {
        Logger.logDebug("dealDate : " + date);
        String[] dateGroup = null;
        try {
            dateGroup = new String[2];
            String[] dateTime = date.split("-");
            Logger.logDebug("strs[0]:" + dateTime[0] + ",strs[1]:" + dateTime[1]);
            int currentYear = Integer.parseInt(dateTime[0].trim());
            int currentMonth = Integer.parseInt(dateTime[1].trim());
            String mouth;
            if (currentMonth < 10) {
                mouth = "0" + currentMonth;
            } else {
                mouth = String.valueOf(currentMonth);
            }

            String startTime = currentYear + "-" + mouth + "-01 00:00:00";
            String endTime = currentYear + "-" + mouth + "-31 23:59:59";
            Logger.logDebug("starttime" + startTime);
            Logger.logDebug("endtime" + endTime);
            dateGroup[0] = startTime;
            dateGroup[1] = endTime;
        } catch (Exception e) {
            dateGroup = null;
            e.printStackTrace();
        }

        return dateGroup;
    }

}

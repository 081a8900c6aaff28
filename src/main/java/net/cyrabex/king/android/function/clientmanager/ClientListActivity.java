/*
 * Shows a paged list of member clients from the member-list endpoint, with a search box that
 * filters by mobile number when the input is all digits and by name otherwise. search, loadMore
 * and requestList each build a ten-row request, queue it on readerManager, and pass a
 * MemberListApi bound to one of four handlers. parseMember collects rows into pendingClients, and
 * handleMessage then merges them into clients, updates the paging state and switches between the
 * list, empty and timeout panels. The loading flag allows one request at a time, and every message
 * code that handleMessage handles clears it. onResume drives the first load and any later reload.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.apis.response.MemberListApi;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientListActivity extends BaseActivity implements Handler.Callback {
    private LinearLayout listLayout;
    private LinearLayout addClientLayout;
    // 客户无数据
    private TextView noDataText;
    /**
     * Shown when a failure leaves the list empty, and given its own click listener in onCreate.
     */
    private LinearLayout timeoutLayout;

    EditText phoneEdit;
    private Button searchButton;
    /**
     * True from the moment a request is queued until handleMessage handles code 1, 2, 3 or 4.
     * While it is set, search, reload and loadMore queue nothing.
     */
    boolean loading;
    PopupWindow popupWindow;
    /**
     * The rows the adapter shows. They are created or cleared on the first resume and grow only
     * when handleMessage merges pendingClients into them.
     */
    ArrayList<ClientData> clients;
    /**
     * Staging list that parseMember fills. handleMessage copies it into clients and then clears
     * it, so each response is merged once.
     */
    ArrayList<ClientData> pendingClients;
    /**
     * Set when the last response had fewer than 10 rows. loadMore then shows a no-more toast
     * instead of sending a request.
     */
    boolean noMore;
    /**
     * Number of full 10-row pages merged so far. loadMore asks for rows starting at page*10+1, so
     * after two full pages it requests start 21.
     */
    int page = 0;
    ListView listView;
    Handler handler;
    private com.b.a_2 imageLoader;
    /**
     * Set in onDestroy, so that handleMessage drops any message that arrives later.
     */
    boolean destroyed;
    ProgressBar progressBar;
    /**
     * The last search text. It is null after a reset, and loadMore then sends no filter.
     */
    String keyword;
    private ClientAdapter adapter;
    private ClientData currentClient;
    private boolean firstResume = true;

    /**
     * One of four handlers given to MemberListApi, and the handler a response reaches identifies
     * its request. search uses this one, loadMore uses moreHandler, and requestList uses
     * initHandler or reloadHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler searchHandler = new ClientListTypedRefreshHandler(this);

    /**
     * Parsing runs on AsyncExecutor, off the UI thread; what travels with the bundle into the task.
     */
    final void parseListAsync(Bundle bundle, int what) {
        // The message code and the bundle travel together into ClientListCacheLoader, which also
        // receives this activity.
        AsyncExecutor.submit2(new ClientListCacheLoader(this, what, bundle));
    }

    final void search() {
        String text = phoneEdit.getText().toString().trim();
        if (text != null) {
            // The pattern also matches the empty string, so an empty box passes the length check
            // below and is sent as mobile = "". For example, "5" gets a toast, "13" searches by
            // mobile, and "Li" searches by name.
            boolean isNumber = Pattern.compile("^[0-9]*$").matcher(text).matches();
            // a single digit is too short to search by mobile
            if (!text.equals("") && isNumber && text.length() <= 1) {
                ToastUtil.showShortToast(this, getString(R.string.client_input_mobile));
            } else if (!CommonUtils.isNetworkAvailable((Context) this)) {
                showDialog(1);
            } else if (!loading) {
                AnalyticsHelper.onEvent(this, "CLICK_MEMBERLIST_SEARCH");
                // The keyword is kept so that loadMore pages through the same filter.
                keyword = text;
                progressBar.setVisibility(View.VISIBLE);
                loading = true;
                Map<String, Object> params = new HashMap<String, Object>();
                // start is 1-based, so the first page covers rows 1 to 10.
                params.put("start", 1);
                params.put("len", 10);
                if (isNumber) {
                    params.put("mobile", keyword);
                } else {
                    params.put("name", keyword);
                }
                MemberListApi callback = new MemberListApi(searchHandler);
                ParamsRequest request = new ParamsRequest(0, params,
                        "https://api.merchant.example/membercard/v2/member/list",
                        callback, callback);
                readerManager.addRequest(request);
            }
        }
    }

    /**
     * Refetches the first page through resetSearch. If offline it shows dialog 1 instead, and if a
     * request is running it does nothing.
     */
    final void reload() {
        if (!CommonUtils.isNetworkAvailable((Context) this)) {
            showDialog(1);
        } else if (!loading) {
            resetSearch();
        }
    }

    final void loadMore() {
        if (noMore) {
            ToastUtil.showShortToast(this, getString(R.string.client_no_more_record));
        } else if (!CommonUtils.isNetworkAvailable((Context) this)) {
            showDialog(1);
        } else if (!loading) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            // With page = 1 after one full page, this requests start 11 and len 10, which is rows
            // 11 to 20.
            int start = page * 10;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", start + 1);
            params.put("len", 10);
            // A null or empty keyword adds no mobile or name field, so paging is unfiltered.
            if (keyword != null && !keyword.equals("")) {
                // continue the search by the same field it was started with
                if (Pattern.compile("^[0-9]*$").matcher(keyword).matches()) {
                    params.put("mobile", keyword);
                } else {
                    params.put("name", keyword);
                }
            }
            MemberListApi callback = new MemberListApi(moreHandler);
            ParamsRequest request = new ParamsRequest(0, params,
                    "https://api.merchant.example/membercard/v2/member/list",
                    callback, callback);
            readerManager.addRequest(request);
            // The event is logged only after a request has actually been queued.
            AnalyticsHelper.onEvent(this, "CLICK_MORE_MEMEBERLIST");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after onDestroy are dropped, so views of a finished screen are not
        // touched.
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            // Code 1 merges a first page. Rows show the list and hide the empty, timeout and
            // add-client panels, while an empty result shows only the add-client panel.
            case 1:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingClients != null) {
                    int size = pendingClients.size();
                    if (size > 0) {
                        listLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        timeoutLayout.setVisibility(View.GONE);
                        addClientLayout.setVisibility(View.GONE);
                        clients.addAll(pendingClients);
                    } else {
                        listLayout.setVisibility(View.GONE);
                        timeoutLayout.setVisibility(View.GONE);
                        addClientLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // A short page ends paging. For example, 7 rows set noMore and hide the
                    // footer, while exactly 10 rows bump page and keep the footer for another
                    // loadMore.
                    if (size == 0 || size < 10) {
                        noMore = true;
                        ((View) listView.getTag()).setVisibility(View.GONE);
                    } else {
                        noMore = false;
                        page++;
                        ((View) listView.getTag()).setVisibility(View.VISIBLE);
                    }
                    // Clearing after the copy keeps the next response from adding these rows
                    // again.
                    pendingClients.clear();
                }
                adapter.notifyDataSetChanged();
                // Scrolls back to the top, because this result replaces the start of the list.
                listView.setSelection(0);

                break;

            // Code 2 reports a failure. The timeout panel appears only when nothing is listed yet,
            // so rows already shown stay visible.
            case 2:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (clients == null || clients.size() == 0) {
                    ((View) listView.getTag()).setVisibility(View.GONE);
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
                try {
                    // msg.obj, when present, is read as a map, and its resperr text is shown. A
                    // null or empty resperr, a null obj or a failed cast falls back to the generic
                    // failure string.
                    if (msg.obj != null) {
                        HashMap resultMap = (HashMap) msg.obj;
                        String errString = (String) resultMap.get("resperr");
                        if (errString == null || errString.equals("")) {
                            ToastUtil.showShortToast(
                                    this,
                                    getResources().getString(
                                            R.string.client_get_list_failed));
                        } else {
                            ToastUtil.showShortToast(this, errString);
                        }
                    } else {
                        ToastUtil.showShortToast(this, getResources()
                                .getString(R.string.client_get_list_failed));
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(this, getResources().getString(
                            R.string.client_get_list_failed));
                }
                break;

            // Code 3 appends a further page without touching the panels or the scroll position. An
            // empty page only shows a no-more toast.
            case 3:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingClients != null) {
                    int size = pendingClients.size();
                    if (size > 0) {
                        clients.addAll(pendingClients);
                    } else {
                        ToastUtil.showShortToast(this,
                                getString(R.string.client_no_more_record));
                    }
                    if (size == 0 || size < 10) {
                        noMore = true;
                        ((View) listView.getTag()).setVisibility(View.GONE);
                    } else {
                        noMore = false;
                        page++;
                        ((View) listView.getTag()).setVisibility(View.VISIBLE);
                    }
                    pendingClients.clear();
                }
                adapter.notifyDataSetChanged();
                break;
            // Code 4 is like code 1, except that an empty result keeps the list area visible with
            // the no-data text instead of the add-client panel.
            case 4:
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                if (pendingClients != null) {
                    int size = pendingClients.size();
                    if (size > 0) {
                        listLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        timeoutLayout.setVisibility(View.GONE);
                        addClientLayout.setVisibility(View.GONE);
                        clients.addAll(pendingClients);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        timeoutLayout.setVisibility(View.GONE);
                        addClientLayout.setVisibility(View.GONE);
                    }
                    if (size == 0 || size < 10) {
                        noMore = true;
                        ((View) listView.getTag()).setVisibility(View.GONE);
                    } else {
                        noMore = false;
                        page++;
                        ((View) listView.getTag()).setVisibility(View.VISIBLE);
                    }
                    pendingClients.clear();
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.client_list_activity);

        // The handler is created on the main thread with this activity as its callback, so
        // handleMessage runs there.
        handler = new Handler(this);
        // Any exception during image set-up is swallowed so the screen still opens. If the
        // constructor throws, imageLoader stays null.
        try {
            imageLoader = new com.b.a_2(this);
            String dir = StoragePaths.getPictureCacheDir();
            // The picture cache directory is passed on only when StoragePaths returns one.
            if (dir != null) {
                com.b.c.a_2.a(new File(dir));
            }
        } catch (Exception e) {
        }
        progressBar = (ProgressBar) findViewById(R.id.pg_loading);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The progress bar is stretched to 10 pixels wider than the screen.
        int width = dm.widthPixels + 10;
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = width;
        progressBar.setLayoutParams(params);

        findViewById(R.id.btn_back).setOnClickListener(
                new ClientListCloseListener(this));
        findViewById(R.id.linear_add).setOnClickListener(
                new ClientListPopupListener(this));

        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new ClientListActionListener(this));
        listLayout = (LinearLayout) findViewById(R.id.linear_list);
        addClientLayout = (LinearLayout) findViewById(R.id.linear_add_client);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        timeoutLayout = (LinearLayout) findViewById(R.id.linear_load_timeout);
        timeoutLayout
                .setOnClickListener(new ClientListSecondActionListener(this));

        // The footer view is added to the list and also stored as the list's tag, which is how
        // handleMessage reaches it to show or hide it.
        View view = LayoutInflater.from(this).inflate(R.layout.more_view, null);
        TextView moreView = (TextView) view.findViewById(R.id.tv_more);
        moreView.setText(getString(R.string.client_more_view));
        view.setOnClickListener(new ClientListThirdActionListener(this));
        listView = (ListView) findViewById(R.id.lv_client_list);
        listView.setTag(view);
        listView.addFooterView(view);
        // The adapter reads clients directly, so notifyDataSetChanged after a merge is enough to
        // refresh the rows.
        adapter = new ClientAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ClientListItemClickListener(this));

        AnalyticsHelper.onEvent(this, "MEMBER_LIST_ACTIVITY");
    }

    @SuppressLint("HandlerLeak")
    Handler moreHandler = new ClientListMemberHandler(this);

    /**
     * Queues an unfiltered request for rows 1 to 10. isInit only picks the handler: initHandler on
     * the first resume, and reloadHandler after resetSearch.
     */
    private void requestList(boolean isInit) {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start", 1);
        params.put("len", 10);
        MemberListApi callback;
        if (isInit) {
            callback = new MemberListApi(initHandler);
        } else {
            callback = new MemberListApi(reloadHandler);
        }

        ParamsRequest request = new ParamsRequest(0, params,
                "https://api.merchant.example/membercard/v2/member/list",
                callback, callback);
        readerManager.addRequest(request);
    }

    /**
     * Builds one ClientData from a response row and appends it to pendingClients, creating that
     * list if needed. It returns false and adds nothing when a cast fails or when sex or iscard is
     * missing, because the equals call then throws.
     */
    boolean parseMember(HashMap<String, Object> hashMap) {
        try {
            currentClient = null;
            currentClient = new ClientData();
            currentClient.setCustomerId((String) hashMap.get("id"));
            currentClient
                    .setPhone((String) hashMap.get("mobile"));
            currentClient.setName((String) hashMap.get("name"));

            // Only the exact string "2" sets enabled, and any other value clears it.
            if (((String) hashMap.get("sex")).equals("2")) {
                currentClient.setEnabled(true);
            } else {
                currentClient.setEnabled(false);
            }

            // The two photo URLs are stored through setEmail and setCardNo. The adapter reads
            // getCardNo as the avatar source.
            currentClient.setEmail((String) hashMap
                    .get("big_photo_url"));
            currentClient.setCardNo((String) hashMap.get("small_photo_url"));

            // Only "1" marks the client active, and that decides whether the adapter shows a
            // balance.
            if (((String) hashMap.get("iscard")).equals("1")) {
                currentClient.setActive(true);
            } else {
                currentClient.setActive(false);
            }
            // card_balance is stored through setBirthday. The adapter reads it back with
            // getBirthday and converts it with centsToYuan.
            currentClient
                    .setBirthday((String) hashMap.get("card_balance"));

            // The birthday value goes through setGender. A missing birthday or note becomes an
            // empty string, and any other type is turned into text with toString.
            if (hashMap.get("birthday") == null) {
                currentClient.setGender("");
            } else {
                currentClient.setGender(hashMap
                        .get("birthday").toString());
            }

            if (hashMap.get("note") == null) {
                currentClient.setNote("");
            } else {
                currentClient.setNote(hashMap
                        .get("note").toString());
            }

            if (pendingClients == null) {
                pendingClients = new ArrayList<ClientData>();
            }
            pendingClients.add(currentClient);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler initHandler = new ClientListResultHandler(this);

    @SuppressLint("HandlerLeak")
    private Handler reloadHandler = new ClientListRefreshHandler(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: {
                return super.onCreateDialog(id);
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Drops the keyword and clears the box so later loadMore calls send no filter, then refetches
     * rows 1 to 10 through reloadHandler.
     */
    final void resetSearch() {
        keyword = null;
        phoneEdit.setText("");
        requestList(false);
    }

    public final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume resets the keyword, paging and both lists, then loads through
        // initHandler. Later resumes reload only when AppGlobals.isUpdateChecked is set, and they
        // clear the flag so one change causes one reload.
        if (firstResume) {
            firstResume = false;
            // Clearing the flag here stops a value set earlier from causing a second load on the
            // next resume.
            AppGlobals.isUpdateChecked = false;

            // 搜索框输入手机号 keyword为空
            keyword = null;
            phoneEdit.setText("");
            loading = false;
            page = 0;
            // Each list is cleared if it exists and created otherwise, so both are non-null before
            // the first request.
            if (clients != null && clients.size() >= 0) {
                clients.clear();
            } else {
                clients = new ArrayList<ClientData>();
            }
            if (pendingClients != null && pendingClients.size() >= 0) {
                pendingClients.clear();
            } else {
                pendingClients = new ArrayList<ClientData>();
            }
            requestList(true);
        } else if (AppGlobals.isUpdateChecked) {
            AppGlobals.isUpdateChecked = false;
            resetSearch();
        }
    }

    /**
     * Renders rows straight from the outer clients list. getItem and getItemId both return the
     * position, not the ClientData.
     */
    final class ClientAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Before the first resume creates clients, the list shows zero rows.
            return clients == null ? 0 : clients.size();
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
        public final View getView(final int position, View convertView,
                                  ViewGroup parent) {
            ClientViewHolder holder;
            // A new row inflates the item layout once and keeps its child views in a holder stored
            // as the view's tag. A recycled row reads that holder back instead of searching again.
            if (convertView == null) {
                holder = new ClientViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.client_list_item, null);
                holder.balanceLayout = (LinearLayout) convertView
                        .findViewById(R.id.linear_balance);
                holder.balanceText = (TextView) convertView
                        .findViewById(R.id.tv_balance);
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.iv_photo);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.phoneText = (TextView) convertView
                        .findViewById(R.id.tv_phone);

                convertView.setTag(holder);
            } else {
                holder = (ClientViewHolder) convertView.getTag();
            }

            ClientData client = clients.get(position);
            com.b.a_2 loader = imageLoader.a(convertView);
            String url = client.getCardNo();
            if (com.b.a_2.a(position, convertView, parent, url)) {
                loader.b(holder.avatar).a();
            } else {
                // When no file comes back, a null or blank URL gets the default small client
                // drawable and any other URL is passed on as is. A returned file is passed on
                // instead.
                File file = loader.b(url);
                if (file == null) {
                    if (url == null || url.trim().equals("")) {
                        loader.b(holder.avatar).a(
                                R.drawable.client_default_small);
                    } else {
                        loader.b(holder.avatar).a(url);
                    }
                } else {
                    loader.b(holder.avatar).a(file, 45, null);
                }
            }

            holder.nameText.setText(client.getName());
            holder.phoneText.setText(client.getPhone());
            // Inactive clients hide the balance with INVISIBLE, which keeps its space in the row.
            if (!client.isActive()) {
                holder.balanceLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.balanceLayout.setVisibility(View.VISIBLE);
                holder.balanceText.setText(getString(
                        R.string.client_recharge_balance_des,
                        CommonUtils.centsToYuan(client.getBirthday())));
            }
            return convertView;
        }

        final class ClientViewHolder {
            ImageView avatar;
            TextView nameText;
            TextView phoneText;
            LinearLayout balanceLayout;
            TextView balanceText;
        }
    }
}

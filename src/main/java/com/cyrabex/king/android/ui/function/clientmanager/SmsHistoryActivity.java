/*
 * Shows a paged history of sent SMS records in historyList, ten per request, with a "more" footer.
 * onResume loads the first page and resets records on the first resume. loadHistory always
 * requests from position 1 and routes the reply to firstPageHandler or nextPageHandler, while
 * loadMore requests the next page and routes it to pageHandler. parseRecord turns each server map
 * into a MemberInfo in pendingRecords. handleMessage, run through messageHandler, moves those rows
 * into records, updates the paging state and switches between the list, empty and timeout views.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.model.MemberInfo;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactListRequest;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Acts as the callback of messageHandler, so every message posted to that handler lands in
 * handleMessage on the thread that created it.
 */
@EActivity(R.layout.smshistorymanager)
@WindowFeature(Window.FEATURE_NO_TITLE)
@SuppressLint("HandlerLeak")
public class SmsHistoryActivity extends BaseActivity implements Handler.Callback {

  @ViewById
  Button backButton;

  @ViewById
  FrameLayout listContainer;

  @ViewById
  ListView historyList;

  @ViewById
  LinearLayout timeoutLayout;

  @ViewById
  TextView emptyText;

  @ViewById
  TextView noDataText;

  @ViewById
  ProgressBar loadingBar;

  Handler messageHandler;

  /**
   * Set first thing in onDestroy. handleMessage ignores every message once it is true, so late
   * replies touch no views.
   */
  boolean destroyed;

  /**
   * Number of full pages appended. loadMore asks from position pageIndex * 10 + 1.
   */
  int pageIndex;

  private boolean firstResume = true;

  /**
   * True once a reply brought fewer than 10 rows, after which loadMore only shows a toast.
   */
  private boolean noMoreData;

  /**
   * Set when a request starts and cleared by every handled message. refresh and loadMore send
   * nothing while it is true.
   */
  private boolean loading;

  private HistoryAdapter historyAdapter;

  /**
   * Scratch reference reassigned on each parseRecord call.
   */
  private MemberInfo currentRecord;

  /**
   * Backing list for HistoryAdapter. It is created on the first onResume, and success messages
   * append to it without clearing it.
   */
  ArrayList<MemberInfo> records;

  /**
   * Rows parsed by parseRecord and not yet shown. handleMessage moves them into records and then
   * clears this list.
   */
  ArrayList<MemberInfo> pendingRecords;

  @AfterViews
  final void initViews() {
    Logger.logDebug("执行onCreate操作");
    messageHandler = new Handler(this);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Widens the progress bar to the screen width plus 10 pixels, for example 1090 on a 1080-pixel
    // screen.
    int width = dm.widthPixels + 10;
    ViewGroup.LayoutParams layoutParams = loadingBar.getLayoutParams();
    layoutParams.width = width;
    loadingBar.setLayoutParams(layoutParams);

    backButton.setOnClickListener(new SmsHistoryCloseListener(this));
    timeoutLayout.setOnClickListener(new SmsHistoryActionListener(this));

    View moreView = LayoutInflater.from(this).inflate(R.layout.more_view, null);
    ((TextView) moreView.findViewById(R.id.tv_more)).setText(getString(R.string.client_mobile));
    moreView.setOnClickListener(new SmsHistoryOtherActionListener(this));
    // The footer is kept as the list's tag so that handleMessage can hide or show it through
    // getTag.
    historyList.setTag(moreView);
    // Added before setAdapter, the order that older Android versions require for footer views.
    historyList.addFooterView(moreView);
    historyAdapter = new HistoryAdapter();
    historyList.setAdapter(historyAdapter);
  }

  protected final void runAsyncLoad(final Bundle ac, final int reload) {
    AsyncExecutor.submit2(new SmsHistoryCacheLoader(this, reload, ac));
  }

  /**
   * Fields are reused: id goes to memberId, content to name, mobile to phone and send_time to
   * birthday, which getView reads back. A non-String value throws ClassCastException, which is
   * caught, so the method returns false and adds nothing. A missing key only leaves that field
   * null.
   */
  protected final boolean parseRecord(HashMap<String, Object> subValue) {
    try {
      currentRecord = null;
      currentRecord = new MemberInfo();
      currentRecord.setMemberId((String) subValue.get("id"));
      currentRecord.setName((String) subValue.get("content"));
      currentRecord.setPhone((String) subValue.get("mobile"));
      currentRecord.setBirthday((String) subValue.get("send_time"));

      Logger.logDebug("id = " + (String) subValue.get("id"));
      Logger.logDebug("content = " + (String) subValue.get("content"));
      Logger.logDebug("mobile = " + (String) subValue.get("mobile"));
      Logger.logDebug("send_time = " + (String) subValue.get("send_time"));

      if (pendingRecords == null) {
        pendingRecords = new ArrayList<MemberInfo>();
      }
      pendingRecords.add(currentRecord);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  protected final void refresh() {
    // With no network it shows dialog 1. Otherwise it reloads from position 1 through
    // nextPageHandler, unless a request is in flight.
    if (!CommonUtils.isNetworkAvailable(this)) {
      showDialog(1);
    } else {
      if (!loading) {
        loadHistory(false);
      }
    }
  }

  protected final void loadMore() {
    if (noMoreData) {
      ToastUtil.showShortToast(this, "没有更多数据");
    } else if (!CommonUtils.isNetworkAvailable(this)) {
      showDialog(1);
    } else if (!loading) {
      loading = true;
      // Positions are 1-based, so with pageIndex 2 the request asks for rows 21 to 30. Unlike
      // loadHistory, this path does not show loadingBar.
      int start = pageIndex * 10;
      Bundle ac = new Bundle();
      ac.putInt("start", start + 1);
      ac.putInt("len", 10);
      new ContactListRequest().execute(ac, pageHandler);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // What-codes 1 and 4 handle a reload and scroll to the top. Code 3 appends a further page
    // without scrolling, and code 2 reports a failure.
    if (!destroyed) {
      switch (msg.what) {
        case 1:
          Logger.logDebug("获取数据成功");
          loading = false;
          loadingBar.setVisibility(View.INVISIBLE);
          if (pendingRecords != null) {
            int count = pendingRecords.size();
            if (count > 0) {
              listContainer.setVisibility(View.VISIBLE);
              timeoutLayout.setVisibility(View.GONE);
              historyList.setVisibility(View.VISIBLE);
              noDataText.setVisibility(View.GONE);
              records.addAll(pendingRecords);
            } else {

              // With no rows, code 1 hides the whole list area, whereas code 4 keeps the area and
              // shows noDataText.
              listContainer.setVisibility(View.GONE);
              timeoutLayout.setVisibility(View.GONE);
              historyList.setVisibility(View.GONE);
            }
            // count < 10 already covers 0. A full page of 10 moves pageIndex from 0 to 1 and keeps
            // the footer, while 7 rows set noMoreData and hide it.
            if (count == 0 || count < 10) {
              noMoreData = true;
              ((View) historyList.getTag()).setVisibility(View.GONE);
            } else {
              noMoreData = false;
              pageIndex = pageIndex + 1;
              ((View) historyList.getTag()).setVisibility(View.VISIBLE);
            }
            pendingRecords.clear();
          }
          historyAdapter.notifyDataSetChanged();
          historyList.setSelection(0);
          break;
        case 2:
          loading = false;
          loadingBar.setVisibility(View.INVISIBLE);
          // The timeout view replaces the list only when nothing has been shown yet. Otherwise the
          // rows already on screen stay.
          if (records == null || records.size() == 0) {
            ((View) historyList.getTag()).setVisibility(View.GONE);
            timeoutLayout.setVisibility(View.VISIBLE);
          }
          try {
            if (msg.obj != null) {
              // msg.obj is read as a map holding "resperr", and a non-empty value is shown as it
              // is. Any other shape falls back to the generic failure text, through the catch if
              // the cast fails.
              String resperr = (String) ((HashMap<String, Object>) msg.obj).get("resperr");
              if (resperr != null && !resperr.equals("")) {
                ToastUtil.showShortToast(this, resperr);
              } else {
                ToastUtil.showShortToast(this,
                    getResources().getString(R.string.client_get_list_failed));
              }
            } else {
              ToastUtil.showShortToast(this,
                  getResources().getString(R.string.client_get_list_failed));
            }
          } catch (Exception e) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.client_get_list_failed));
          }
          break;
        case 3:
          loading = false;
          loadingBar.setVisibility(View.INVISIBLE);
          if (pendingRecords != null) {
            int count = pendingRecords.size();
            if (count > 0) {
              records.addAll(pendingRecords);
            } else {
              // Code 3 with no rows only shows a toast and leaves the views as they are.
              ToastUtil.showShortToast(this, getString(R.string.client_no_more_record));
            }
            if (count == 0 || count < 10) {
              noMoreData = true;
              ((View) historyList.getTag()).setVisibility(View.GONE);
            } else {
              noMoreData = false;
              pageIndex = pageIndex + 1;
              ((View) historyList.getTag()).setVisibility(View.VISIBLE);
            }
            pendingRecords.clear();
          }
          historyAdapter.notifyDataSetChanged();
          break;
        case 4:
          loading = false;
          loadingBar.setVisibility(View.INVISIBLE);
          if (pendingRecords != null) {
            int count = pendingRecords.size();
            if (count > 0) {
              listContainer.setVisibility(View.VISIBLE);
              timeoutLayout.setVisibility(View.GONE);
              historyList.setVisibility(View.VISIBLE);
              noDataText.setVisibility(View.GONE);
              records.addAll(pendingRecords);
            } else {

              listContainer.setVisibility(View.VISIBLE);

              timeoutLayout.setVisibility(View.GONE);
              historyList.setVisibility(View.GONE);

              noDataText.setVisibility(View.VISIBLE);
            }
            if (count == 0 || count < 10) {
              noMoreData = true;
              ((View) historyList.getTag()).setVisibility(View.GONE);
            } else {
              noMoreData = false;
              pageIndex = pageIndex + 1;
              ((View) historyList.getTag()).setVisibility(View.VISIBLE);
            }
            pendingRecords.clear();
          }
          historyAdapter.notifyDataSetChanged();
          historyList.setSelection(0);
          break;
        default:
          break;
      }
    }
    // Returning false lets messageHandler also run its own handleMessage, which is empty on a
    // plain Handler.
    return false;
  }

  @Override
  protected void onDestroy() {
    // Set before super.onDestroy, so messages that arrive during teardown are already ignored.
    destroyed = true;
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only the first resume resets state: an existing list is cleared, a missing one is created,
    // and loadHistory(true) routes the reply to firstPageHandler. Every later resume calls
    // loadHistory(false).
    if (firstResume) {
      firstResume = false;
      loading = true;
      pageIndex = 0;
      if (records != null && records.size() >= 0) {
        records.clear();
      } else {
        records = new ArrayList<MemberInfo>();
      }
      if (pendingRecords != null && pendingRecords.size() >= 0) {
        pendingRecords.clear();
      } else {
        pendingRecords = new ArrayList<MemberInfo>();
      }
      loadHistory(true);
    } else {
      loadHistory(false);
    }
  }

  final class HistoryAdapter extends BaseAdapter {

    @Override
    public final int getCount() {
      // records is null before the first onResume, so the count is 0 until then.
      return records == null ? 0 : records.size();
    }

    @Override
    public final Object getItem(int position) {
      // Returns the position rather than the record. getView reads records directly.
      return position;
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(final int index, View view, final ViewGroup parent) {
      HistoryAdapter.ViewHolder viewHolder;
      // Each row is inflated once and then recycled through the ViewHolder kept in the view's tag.
      if (view == null) {

        viewHolder = new HistoryAdapter.ViewHolder();
        view = getLayoutInflater().inflate(R.layout.sms_history_item, null);
        viewHolder.sendTimeView = (TextView) view.findViewById(R.id.tv_sms_send_time);
        viewHolder.phoneView = (TextView) view.findViewById(R.id.tv_phone_numbers);
        viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
        view.setTag(viewHolder);
      } else {

        viewHolder = (HistoryAdapter.ViewHolder) view.getTag();
      }

      MemberInfo ci = records.get(index);

      viewHolder.sendTimeView.setText(ci.getBirthday());
      viewHolder.phoneView.setText(ci.getPhone());
      viewHolder.contentView.setText(ci.getName());

      return view;
    }

    final class ViewHolder {

      TextView sendTimeView;

      TextView phoneView;

      TextView contentView;
    }
  }

  private void loadHistory(boolean force) {
    // Always asks for the first 10 rows from position 1 and does not reset pageIndex. force only
    // decides which handler receives the reply.
    loadingBar.setVisibility(View.VISIBLE);
    loading = true;
    Bundle ac = new Bundle();
    // 进行首页加载
    ac.putInt("start", 1);
    ac.putInt("len", 10);
    AsyncServerRequest request = new ContactListRequest();
    if (force) {
      request.execute(ac, firstPageHandler);
    } else {
      request.execute(ac, nextPageHandler);
    }
  }

  /**
   * Each kind of request has its own handler so its reply can be told apart. All three are built
   * when the fields are initialised, each holding this activity.
   */
  private Handler firstPageHandler = new SmsHistoryHandler(this);

  private Handler nextPageHandler = new SmsHistoryRefreshHandler(this);

  private Handler pageHandler = new SmsHistoryLoadHandler(this);
}

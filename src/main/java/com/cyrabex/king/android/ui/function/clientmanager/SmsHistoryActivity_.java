/*
 * Subclass that the history screen runs as. onCreate makes viewNotifier current while
 * super.onCreate runs and then calls setContentView, whose override notifies viewNotifier and so
 * calls onViewChanged. That method binds each view field by id and then calls initViews.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsHistoryActivity_ extends SmsHistoryActivity implements HasViews,
    OnViewChangedListener {
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public final void onViewChanged(HasViews hasViews) {
    backButton = (Button) hasViews.findViewById(R.id.btn_back);
    historyList = (ListView) hasViews.findViewById(R.id.lv_client_list);
    noDataText = (TextView) hasViews.findViewById(R.id.tv_nodata);
    listContainer = (FrameLayout) hasViews.findViewById(R.id.fl_list);
    loadingBar = (ProgressBar) hasViews.findViewById(R.id.pg_loading);
    emptyText = (TextView) hasViews.findViewById(R.id.tv_sms_histroy);
    timeoutLayout = (LinearLayout) hasViews.findViewById(R.id.linear_load_timeout);
    // initViews runs after every field is bound, because it uses loadingBar, backButton,
    // timeoutLayout and historyList.
    initViews();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored after super.onCreate, so the registration lands only on
    // this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the restore. The override notifies viewNotifier directly.
    setContentView(R.layout.smshistorymanager);
  }

  /**
   * All three setContentView variants notify, so any later call rebinds the fields and runs
   * initViews again.
   */
  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewNotifier.notifyViewChanged(this);
  }
}

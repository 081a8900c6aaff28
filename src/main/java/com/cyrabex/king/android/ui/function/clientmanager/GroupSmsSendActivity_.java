/*
 * Subclass that the group SMS screen is launched as. It binds the view fields by id, attaches the
 * back, send and template click listeners and the input text watcher, copies the "contacts" extra
 * into its field and creates the presenter. onCreate makes viewNotifier current, registers itself,
 * injects extras and the presenter, runs super.onCreate and restores the previous notifier. It
 * then calls setContentView, whose override fires onViewChanged and so initViews. IntentBuilder
 * builds the launching intent with the contacts list.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.GroupSmsSendPresenter_;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsSendInputRelativeLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsSendListScrollView;

import java.io.Serializable;
import java.util.List;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSmsSendActivity_ extends GroupSmsSendActivity implements
    HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  /**
   * Entry point for callers: builder(context).putContacts(list).start().
   */
  public static IntentBuilder builder(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // Every field is assigned before initViews runs at the end, because initViews uses
    // contactList, inputLayout, listScrollView and sendButton.
    listScrollView = (GroupSmsSendListScrollView) hasViews
        .findViewById(R.id.group_sms_send_scrollview);
    contentEdit = (EditText) hasViews.findViewById(R.id.et_smscontent);
    inputLayout = (GroupSmsSendInputRelativeLayout) hasViews
        .findViewById(R.id.group_sms_send_input_relativel);
    contactList = (ListView) hasViews.findViewById(R.id.lv_contact);
    sendButton = (Button) hasViews.findViewById(R.id.btn_sendsms);
    View view_title_btn_back = hasViews.findViewById(R.id.title_btn_back);
    // Each listener is attached only when the layout has that id, so a missing view is skipped
    // rather than failing.
    if (view_title_btn_back != null) {
      view_title_btn_back.setOnClickListener(new GroupSmsSendCloseListener(this));
    }
    View view_btn_sendsms = hasViews.findViewById(R.id.btn_sendsms);
    if (view_btn_sendsms != null) {
      view_btn_sendsms.setOnClickListener(new GroupSmsSendActionListener(this));
    }
    View view_tv_choosetemplate = hasViews.findViewById(R.id.tv_choosetemplate);
    if (view_tv_choosetemplate != null) {
      view_tv_choosetemplate.setOnClickListener(new GroupSmsTemplateListener(this));
    }
    // The content field is fetched again as a TextView and handed to the watcher together with
    // this activity.
    TextView v_et_smscontent = (TextView) hasViews.findViewById(R.id.et_smscontent);
    if (v_et_smscontent != null) {
      v_et_smscontent.addTextChangedListener(new GroupSmsSendInputWatcher(this,
          v_et_smscontent));
    }
    initViews();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes viewNotifier current, so registerOnViewChangedListener adds this
    // activity to it. The previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are injected before the layout is set, so contacts is already filled when initViews
    // reads it.
    injectExtras();
    presenter = GroupSmsSendPresenter_.create(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier swap is undone. The override notifies viewNotifier directly, which
    // runs onViewChanged.
    setContentView(R.layout.groupsmssend);
  }

  /**
   * If there are no extras or no "contacts" key, contacts keeps its current value, which is null
   * on first creation.
   */
  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("contacts")) {
        contacts = (List<ContactEntry>) extras_.getSerializable("contacts");
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // 短信模板选择结果
      case 1:
        // A null result means no template came back, and the existing text is left as it is.
        if (data == null) {
          ToastUtil.showShortToast(this, "未选择模板");
          break;
        }
        // Replacing the text also fires the text watcher attached in onViewChanged.
        contentEdit.setText(data.getStringExtra("content"));
        break;
      default:
        break;
    }
  }

  /**
   * Every setContentView variant notifies viewNotifier, so each call rebinds the views and runs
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

  @Override
  public final void setIntent(Intent newIntent) {
    // Only contacts is refreshed from the new intent. totalCount and the adapter built in
    // initViews are not.
    super.setIntent(newIntent);
    injectExtras();
  }

  /**
   * Targets this subclass, so on launch the extras are injected and the views are bound.
   */
  public static final class IntentBuilder {

    private final Intent intent;

    private Context context;

    public IntentBuilder(Context context) {
      this.context = context;

      intent = new Intent(context, GroupSmsSendActivity_.class);
    }

    public final IntentBuilder putContacts(List<ContactEntry> contacts) {
      // The list is cast to Serializable, so a list type that does not implement it throws
      // ClassCastException here.
      intent.putExtra("contacts", (Serializable) contacts);
      return this;
    }

    public final void start() {
      // The intent gets no extra flags, so it starts under the task rules of the given context.
      context.startActivity(intent);
    }

  }
}

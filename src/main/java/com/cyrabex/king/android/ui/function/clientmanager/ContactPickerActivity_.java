/*
 * Concrete contact picker that fills in ContactPickerActivity. onCreate creates searchPresenter,
 * and setContentView then notifies onViewChanged. onViewChanged binds the views, wires the back,
 * select-all and next handlers and the search watcher, starts the screen with its controls
 * disabled, attaches a ContactPickerAdapter and calls loadContacts. Each setContentView overload
 * repeats that notification, and the nested builder starts this class through an explicit intent.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.presenter.function.clientmanager.ContactPickerAdapter;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactPickerPresenterBean;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactPickerActivity_ extends ContactPickerActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registering while onViewChangedNotifier_ is the current notifier ties onViewChanged to
        // the setContentView overrides below; the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        // searchPresenter must exist before setContentView, since onViewChanged passes it to the
        // adapter and calls loadContacts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.contactpicker);
    }

    private void init_(Bundle savedInstanceState) {
        searchPresenter = ContactPickerPresenterBean.create(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        loadingBar = (ProgressBar) hasViews.findViewById(R.id.pg_loading);
        searchInput = (EditText) hasViews.findViewById(R.id.contactpicker_et_searchContent);
        selectAllText = (TextView) hasViews.findViewById(R.id.title_tv_right);
        nextButton = (Button) hasViews.findViewById(R.id.contactpicker_btn_next);
        contactList = (ListView) hasViews.findViewById(R.id.contactpicker_list);
        View view_close = hasViews.findViewById(R.id.title_btn_back);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click builds a new ContactPickerCloseListener bound to this activity; a
                    // missing view just gets no handler.
                    new ContactPickerCloseListener(ContactPickerActivity_.this).onClick(view);
                }
            });
        }
        View view_selectAllText = hasViews.findViewById(R.id.title_tv_right);
        if (view_selectAllText != null) {
            view_selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactPickerActivity_.this.onSelectAllClicked();
                }
            });
        }
        View view_nextButton = hasViews.findViewById(R.id.contactpicker_btn_next);
        if (view_nextButton != null) {
            view_nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ContactPickerNextListener(ContactPickerActivity_.this).onClick(view);
                }
            });
        }
        // Only afterTextChanged is forwarded; the other two callbacks do nothing. The same view is
        // looked up twice, once for the field and once here.
        TextView editText_searchInput = (TextView) hasViews.findViewById(R.id.contactpicker_et_searchContent);
        if (editText_searchInput != null) {
            editText_searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ContactPickerActivity_.this.onSearchTextChanged(editable);
                }
            });
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The bar width is the screen width plus 10 pixels, for example 1090 on a 1080-pixel-wide
        // display.
        int screenWidth = metrics.widthPixels+10;
        ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
        params.width = screenWidth;
        loadingBar.setLayoutParams(params);

        // The screen starts locked: next, search and select-all stay inactive until setNextEnabled
        // and enableSearch are called.
        nextButton.setClickable(false);
        searchInput.setEnabled(false);
        selectAllText.setClickable(false);
        // The adapter is built on every view change, so a repeated setContentView replaces it and
        // loads the contacts again.
        contactAdapter = new ContactPickerAdapter(searchPresenter, this);
        contactList.setAdapter(contactAdapter);
        searchPresenter.loadContacts();
    }

    /**
     * Each overload notifies only after the content is set, so findViewById in onViewChanged can
     * see the new views.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactPickerIntentBuilder builder(Context context) {
        return new ContactPickerIntentBuilder(context);
    }

    public static final class ContactPickerIntentBuilder {
        private Context context_;
        private final Intent intent_;

        public ContactPickerIntentBuilder(Context context) {
            context_ = context;
            intent_ = new Intent(context_, ContactPickerActivity_.class);
        }

        /**
         * Starts this subclass with no extras, since only the subclass binds the views and creates
         * the presenter.
         */
        public final void start() {
            context_.startActivity(intent_);
        }
    }

}

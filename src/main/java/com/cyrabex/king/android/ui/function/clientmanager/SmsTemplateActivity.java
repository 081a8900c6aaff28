/*
 * Runs the SMS template list in one of three modes held in activityState. Mode 0 picks a template
 * to send, mode 1 browses with an add action, and mode 2 deletes the selected templates. initViews
 * sizes the progress bar, builds the adapter over the presenter and applies the starting mode.
 * Long-press, the title action and back move between modes 1 and 2. The public failure and success
 * hooks clear the loading flag that keeps requests from overlapping. onResume reloads through the
 * presenter on first show and whenever AppGlobals.isMerchantRegistered has been raised.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.model.MemberDetail;
import com.cyrabex.king.android.presenter.function.clientmanager.SmsTemplateAdapter;
import com.cyrabex.king.android.presenter.function.clientmanager.SmsTemplatePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.smstemplate)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class SmsTemplateActivity extends BaseActivity {

    @ViewById
    TextView titleName;
    @ViewById
    ListView listView;
    @ViewById
    Button selectButton;
    @Bean
    SmsTemplatePresenter presenter;
    SmsTemplateAdapter adapter;
    @ViewById
    TextView rightText;
    @ViewById
    ProgressBar progressBar;
    // Starting mode, 1 unless the generated subclass reads the activityStates extra.
    @Extra
    int activityState = 1;
    // Follows the mode: 4 in mode 0, 3 in mode 1 and 5 in mode 2, read through getResultCode.
    int resultCode = 3;
    // True while a load or delete is in flight; onActionButtonClick and onResume send nothing new
    // while it is set.
    private boolean loading;
    // Lets the first onResume load without checking the shared flag.
    private boolean firstResume = true;

    @AfterViews
    final void initViews() {
        DisplayMetrics size = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(size);
        // The bar is made 10 pixels wider than the screen, so a width of 1080 becomes 1090.
        int win = size.widthPixels + 10;
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = win;
        progressBar.setLayoutParams(params);
        // Default templates are set up in the presenter before the adapter is built over it.
        presenter.initDefaultTemplates();
        adapter = new SmsTemplateAdapter(presenter, this);
        listView.setAdapter(adapter);
        // The mode is applied after the adapter exists, so setActivityState also refreshes the
        // list.
        setActivityState(activityState);
        setSelectButtonEnabled(false);
    }

    // Sets the visibility of the title action and the select button, and resultCode, for the mode.
    // An unknown value is stored but changes nothing visible. The list is then redrawn for the new
    // mode.
    private void setActivityState(int state) {
        activityState = state;
        switch (activityState) {
            case 0:
                rightText.setVisibility(View.GONE);
                resultCode = 4;
                selectButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                rightText.setVisibility(View.VISIBLE);
                setRightText(R.string.template_title_tv_right_add);
                resultCode = 3;
                selectButton.setVisibility(View.GONE);
                break;
            case 2:
                rightText.setVisibility(View.VISIBLE);
                setRightText(R.string.template_title_tv_right_delete);
                resultCode = 5;
                selectButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void setRightText(int id) {
        rightText.setText(id);
    }

    // Collects the templates whose isSelected is true, in presenter order; an empty result means
    // none are marked.
    private List<MemberDetail> getSelectedTemplates() {
        List<MemberDetail> sel = new ArrayList<MemberDetail>();
        List<MemberDetail> det = presenter.getTemplates();
        Iterator<MemberDetail> iterator = det.iterator();
        while (iterator.hasNext()) {
            MemberDetail detail = iterator.next();
            if (detail.isSelected()) {
                sel.add(detail);
            }
        }
        return sel;
    }

    // Enabling acts only when the button is not already clickable, while disabling always applies,
    // so repeated calls with the same value change nothing more.
    public final void setSelectButtonEnabled(boolean enabled) {
        if (!selectButton.isClickable() && enabled) {
            selectButton.setSelected(enabled);
            selectButton.setClickable(enabled);
        }

        if (!enabled) {
            selectButton.setSelected(enabled);
            selectButton.setClickable(enabled);
        }
    }

    public final void onTemplateLoadFailed() {
        loading = false;
        ToastUtil.showShortToast(this, "获取模板失败");
    }

    public final void showLoading(boolean should) {
        int state = should ? View.VISIBLE : View.GONE;
        if (progressBar != null) {
            progressBar.setVisibility(state);
        }
    }

    public final void onTemplateLoadError() {
        loading = false;
        ToastUtil.showShortToast(this, "获取模板失败");
    }

    public final void onDeleteFailed() {
        loading = false;
        ToastUtil.showShortToast(this, "删除失败");
    }

    public final void onDeleteError() {
        loading = false;
        ToastUtil.showShortToast(this, "删除失败");
    }

    public final void onDeleteSuccess() {
        loading = false;
        adapter.notifyDataSetChanged();
    }

    // Acts only in mode 1. The pattern waits 100 ms, then vibrates 50 ms twice with a 0 ms pause,
    // and -1 means no repeat. If the adapter was in select mode, a toast is shown and that mode is
    // left.
    @ItemLongClick
    public final void onTemplateLongPress() {
        if (activityState == 1) {
            Vibrator vibrator = (Vibrator) getApplication().getSystemService("vibrator");
            long[] pattern = {100, 50, 0, 50};
            vibrator.vibrate(pattern, -1);

            if (adapter.getSelectMode()) {
                ToastUtil.showShortToast(this, this.getResources().getString(R.string.can_not_delete_default_template));
                adapter.setSelectMode(false);
            }

            // switch to delete mode only if there is at least one non-default template
            List<MemberDetail> re = presenter.getTemplates();
            Iterator<MemberDetail> iterator = re.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    MemberDetail detail = iterator.next();

                    // The first template whose card number differs from this fixed marker ends the
                    // scan; when the list runs out first, the method returns without a mode
                    // change.
                    if (!"deflaut12312312313123".equals(detail.getCardNo())) {
                        AnalyticsHelper.onEvent(this, "MEMBER_TEMPLATE_LONGPRESS");
                        setActivityState(2);
                        break;
                    }
                } else {
                    return;
                }
            }

        }
    }

    public final void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    // In mode 2 it deletes the selected templates and returns to mode 1. In mode 1 it opens the
    // add screen. Mode 0 does nothing.
    @Click
    final void onActionButtonClick() {
        if (activityState == 2) {
            List<MemberDetail> re = getSelectedTemplates();

            int size = re.size();
            if (size == 0) {
                ToastUtil.showShortToast(this, "请先选择模板");
            } else {
                re = getSelectedTemplates();
                if (re.size() > 0) {
                    // Without network, dialog id 1 is shown and the screen stays in mode 2.
                    if (!CommonUtils.isNetworkAvailable((Context) this)) {
                        SmsTemplateActivity.super.showDialog(1);
                        return;
                    }
                    // A request already in flight also leaves the screen in mode 2 without sending
                    // anything.
                    if (loading) {
                        return;
                    }
                    loading = true;
                    AnalyticsHelper.onEvent(this, "MEMBER_TEMPLATE_DEL");
                    presenter.deleteTemplates(re);
                }
                // Mode 1 is restored right after the delete is handed to the presenter, before its
                // outcome is reported.
                setActivityState(1);
            }
        } else if (activityState == 1) {
            AnalyticsHelper.onEvent(this, "MEMBER_TEMPLATE_ADD");
            SmsTemplateAddActivity_.createIntentBuilder(this).start();
        }
    }

    // Back from mode 2 only leaves delete mode; in any other mode the screen closes.
    @Click
    final void onBackClick() {
        if (activityState == 2) {
            setActivityState(1);
        } else {
            SmsTemplateActivity.this.finish();
        }
    }

    public final int getResultCode() {
        return resultCode;
    }

    // Handles the hardware back key the same way: in mode 2 it returns false without calling
    // super, so the default back handling is skipped and the screen stays open.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activityState == 2) {
                setActivityState(1);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    // The first resume clears the shared flag and loads. A later resume loads only when the flag
    // was raised since then, for example by the add screen submitting. It clears the flag first
    // and skips the load while a request is in flight. With the flag unset, the current list is
    // kept.
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            AppGlobals.isMerchantRegistered = false;
            firstResume = false;
            loading = false;
        } else {
            if (!AppGlobals.isMerchantRegistered) {
                return;
            }

            AppGlobals.isMerchantRegistered = false;
            if (loading) {
                return;
            }
        }
        loading = true;
        presenter.loadTemplates(null);
    }
}

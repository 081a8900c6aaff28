/*
 * Collects a title and content for a new SMS template and sends them to the server. onSubmitClick
 * checks the network and the content. It then sets submitting, shows the progress bar and queues a
 * request whose reply goes to AddTemplateHandler, which clears submitting and hides the bar again.
 * It also raises AppGlobals.isMerchantRegistered, so the template list reloads when it resumes.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.SimpleResultApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.smstemplate_add)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class SmsTemplateAddActivity extends BaseActivity {

    @ViewById
    EditText titleEdit;
    @ViewById
    EditText contentEdit;
    @ViewById
    ProgressBar progressBar;
    // Blocks a second submit until AddTemplateHandler resets it.
    boolean submitting;

    @Click
    final void onSubmitClick() {
        if (!CommonUtils.isNetworkAvailable((Context) this)) {
            SmsTemplateAddActivity.super.showDialog(1);
            return;
        }
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean success = false;
        // Empty content gets a short toast, and content of only spaces, such as three blanks, gets
        // a long toast. The title is not validated.
        if ((content == null) || ("".equals(content))) {
            ToastUtil.showShortToast(SmsTemplateAddActivity.this,
                    "请输入短信内容");
        } else if ((content.trim() == null) || ("".equals(content.trim()))) {
            ToastUtil.showLongToast(SmsTemplateAddActivity.this, "短信内容不能为空格");
        } else {
            success = true;
        }
        if ((success) && !submitting) {
            submitting = true;
            // An empty or blank title still submits; it is only recorded as an analytics event.
            if (title.trim().equals("")) {
                AnalyticsHelper.onEvent(this, "MEMBER_TEMPLATE_ADD_NO_TITLE");
            }

            // Raised before sending, so SmsTemplateActivity reloads on its next resume whether or
            // not the add succeeds.
            AppGlobals.isMerchantRegistered = true;

            setLoading(true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("title", title);
            params.put("content", content);

            SimpleResultApi handler = new SimpleResultApi(new AddTemplateHandler(this));
            String url = "https://api.merchant.example/membercard/v2/template/add";
            Logger.logWarn("url = " + url);

            // One SimpleResultApi wrapping AddTemplateHandler is passed in both handler positions,
            // and the request is queued on the inherited readerManager.
            ParamsRequest request = new ParamsRequest(1, params, url, handler,
                    handler);
            readerManager.addRequest(request);
        }
    }

    public final void setLoading(boolean should) {
        int state = should ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(state);
    }
}

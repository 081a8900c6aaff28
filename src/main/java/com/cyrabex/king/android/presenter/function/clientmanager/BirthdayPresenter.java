/*
 * Fetches the members with birthdays between two dates and hands them to BirthdayReminderActivity.
 * loadBirthdays marks a load in progress, passes a BirthdayResponseHandler to the
 * BirthMemberListApi and queues the request. The handler shows the list or a toast, then clears
 * the loading state on both the activity and the presenter, so each presenter runs one request at
 * a time.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.os.Bundle;
import android.os.Message;

import com.cyrabex.king.android.model.BirthdayReminderPrefs;
import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyrabex.king.android.apis.response.BirthMemberListApi;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class BirthdayPresenter {
    /**
     * Reaches the activity through WeakHandler's reference, and reaches the presenter through a
     * field that is set after construction.
     */
    private static final class BirthdayResponseHandler extends
            WeakHandler {
        
        private BirthdayPresenter presenter;
        
        public BirthdayResponseHandler(BirthdayReminderActivity ref) {
            super(ref);
        }
    
        @Override
        public final void onMessage(Message msg, Object ref) {
            BirthdayReminderActivity a = (BirthdayReminderActivity) ref;
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    // A what-1 message without json_return shows nothing, but it still falls
                    // through to clear the loading state.
                    if (b != null && b.containsKey("json_return")) {
                        String respCode = b.getString("respCode");
                        @SuppressWarnings("unused") String respMsg = b.getString("resperr");
                        // Only the response code 0000 counts as success; any other code shows a
                        // short toast.
                        if (respCode != null && respCode.equals("0000")) {
                            //
                            // 手工查询生日，成功返回
                            //
                            List members = (List) b.getSerializable("birth_memberlist");
                            a.showMembers(members);
                        } else {
                            ToastUtil.showShortToast(a, "获取记录失败");
                        }
                    }
                    break;
    
                default:
                    ToastUtil.showShortToast(a, "获取记录失败");
            }
            // Runs after every message, so the presenter accepts the next load.
            a.setLoading(false);
            presenter.loading = false;
        }
    
    }

    @RootContext
    BirthdayReminderActivity activity;

    @Pref
    BirthdayReminderPrefs prefs;

	private boolean loading;

    
    public final void loadBirthdays(String start, String end) {
        
        // Calls made while a request is pending are dropped, not queued.
        if (this.loading) return;
        this.loading = true;
        activity.setLoading(true);
        
        // 生成请求对象
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("end", end);

        BirthdayResponseHandler handler = new BirthdayResponseHandler(activity);
        // Must be set before the request is queued, because onMessage writes presenter.loading.
        handler.presenter = this;
        BirthMemberListApi api = new BirthMemberListApi(handler);
        
        ParamsRequest request = new ParamsRequest(0, params,
                "https://api.example/membercard/v2/member/birthlist", api, api);
        
        // 加入请求队列
        activity.getReaderManager().addRequest(request);
    }

}

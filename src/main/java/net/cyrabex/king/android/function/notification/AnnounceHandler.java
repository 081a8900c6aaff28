/*
 * Handles the reply to the paged request from NotificationPresenter.loadNotifications. When what
 * is 1 and respCode is "0000", it refills the presenter's items in place and asks the activity to
 * redraw. When respCode is "2100", it opens a dialog whose button runs LogoutClickListener. Every
 * message, whatever its what, ends by hiding the progress indicator the presenter showed. The
 * presenter's context must be an AnnounceActivity, since each branch casts it.
 */
package net.cyrabex.king.android.function.notification;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.util.ToastUtil;

final class AnnounceHandler extends Handler {

	final NotificationPresenter presenter;

	AnnounceHandler(NotificationPresenter presenter) {
		super();
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Bundle bundle = msg.getData();

		switch (msg.what) {

		case 1:
			if (bundle != null && bundle.containsKey("json_return")) {

				String respCode = bundle.getString("respCode");
				String resMsg = bundle.getString("resperr");
				if (respCode != null && respCode.equals("0000")) {
					@SuppressWarnings("unchecked")
					List<NotificationItem> list = (List<NotificationItem>) bundle
							.getSerializable("notification_list");

					if (list != null) {
						Log.i("presenter中的list数据", "" + list.size());
						// Clearing and refilling the same list, rather than replacing it, keeps
						// the adapter's reference pointing at the live data.
						presenter.getItems().clear();
						presenter.getItems().addAll(list);
						((AnnounceActivity) presenter.context).refreshList();
					}

				} else if (respCode != null && respCode.equals("2100")) {// 登录会话超时
					new AlertDialog.Builder(presenter.context)
							.setTitle("提示")
							.setMessage("登录超时，请重新登录")
							.setNegativeButton("确定",
									new LogoutClickListener(this)).show();
				}
			}

			break;
		case 3:// 获取服务器数据–》链接超时
			ToastUtil.showLongToast(presenter.context,
					presenter.context.getString(R.string.get_data_time_out));
			break;

		// Any what other than 1 or 3 ends up here.
		default:// 获取服务器数据失败
			((AnnounceActivity) presenter.context).onLoadFailed();
			break;
		}

		((AnnounceActivity) presenter.context).showProgress(false);
	}

}

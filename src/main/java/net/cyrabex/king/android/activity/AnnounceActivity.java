package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.notification.AnnounceAdapter;
import net.cyrabex.king.android.function.notification.NotificationPresenter;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

public class AnnounceActivity extends BaseActivity {
	
	private NotificationPresenter loader;
	private ProgressBar progressBar; 
	private Boolean loading = false;
	private AnnounceAdapter adapter;
	private boolean firstResume = true;


	public final void refreshList() {
		if (this.loader.getItems().size() != 0) {
			findViewById(R.id.nodata_layout).setVisibility(View.GONE);
		} 
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 显示或隐藏加载进度条
	 * @param isLoadingMore 为true时显示
	 */
	public final void showProgress(boolean isLoadingMore) {
		
		int visibility = isLoadingMore ? View.VISIBLE : View.GONE;
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}
	
	public final void onLoadFailed() {
		loading = false;
		ToastUtil.showShortToast(this, "获取数据失败！");
	}
	
	private void loadData() {
		loading = true;
		this.loader.loadNotifications();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_announce_activity);
		Intent intent = getIntent();
		boolean isFromNotification = intent.getBooleanExtra("fromNotificationBar", false);

		if (isFromNotification) {
			AnalyticsHelper.onEvent(this, "CLICK_PUSH_MESSAGE");
		}
		
		setupBackButton(getString(R.string.announce_center));
		// 打开公告即为已读：记下查看时间，主界面的未读提示随之更新
		BaseApplication.sessionStore.putValue("latest_notify_date", CommonUtils.getTimeWithOffset());
		if (BaseApplication.instance.qfMainActivity != null) {
			BaseApplication.instance.qfMainActivity.setUnreadCount(BaseApplication.instance.countLocalTrades());
		}
		
		this.progressBar = (ProgressBar) findViewById(R.id.pg_loading);
		ListView listView = (ListView) findViewById(R.id.list);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int width = metrics.widthPixels + 10;
		ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
		layoutParams.width = width;
		progressBar.setLayoutParams(layoutParams);
		
		loader = new NotificationPresenter(this);
		loader.resetItems();
		adapter = new AnnounceAdapter(loader, this);

		listView.setAdapter(adapter);


	}

	@Override
	protected void onDestroy() {
		this.loader.clearItems();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (firstResume) {
			firstResume = false;

			if (!loading) {
				loadData();
			}
		} else {
			if (!loading) {
				loadData();
			}
		}
	}
}

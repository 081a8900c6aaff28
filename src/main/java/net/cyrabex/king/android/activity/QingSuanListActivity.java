/*
 * Shows the merchant's settlement records. onCreate wires the buttons and a list with a
 * non-selectable header row, then starts loading through the screen handler. loadRecords sends the
 * settlement list request, and its parser reports to resultHandler. showOrderList swaps in a new
 * list, which the adapter reads directly from orderList. isStopped and destroyed record the
 * lifecycle state.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.SettlementListHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.beans.QingsuanInfoBean;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * 结算记录列表：请求服务器的结算记录，每条显示结算日期、金额和状态，点击进入结算详情.
 */
public class QingSuanListActivity extends BaseActivity {

	View loadingView;
	View listLayout;
	View emptyLayout;
	private ListView listView;
	private QingSuanAdapter adapter = new QingSuanAdapter();
	private LayoutInflater inflater;

	String cacheKey;
	boolean isStopped;
	boolean destroyed;
	/**
	 * Starts empty, so the list has no rows before the first reply. It must never be null, because
	 * getCount calls size on it. showOrderList replaces the reference rather than copying the
	 * list.
	 */
	ArrayList<QingsuanInfoBean> orderList = new ArrayList<QingsuanInfoBean>();

	/** 界面状态：1 首次提示，2 显示列表，3 重新加载 */
	Handler handler = new QingSuanMessageHandler(this);
	/**
	 * uiHandler and handler are the same object, not two handlers.
	 */
	Handler uiHandler = handler;
	/** 结算记录请求的结果 */
	private Handler resultHandler = new QingSuanListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qingsuan_list);
		setupBackButton(getString(R.string.qingsuan_list_title));
		findViewById(R.id.btn_back).setOnClickListener(new QingSuanCloseClick(this));
		findViewById(R.id.tv_reload).setOnClickListener(new QingSuanReloadClick(this));
		findViewById(R.id.tv_customer_service).setOnClickListener(new QingSuanListCustomerServiceListener(this));

		inflater = LayoutInflater.from(this);
		loadingView = findViewById(R.id.pg_loading_account);
		listLayout = findViewById(R.id.ll_qingsuan_list);
		emptyLayout = findViewById(R.id.ll_qingsuan_empty);
		listView = (ListView) findViewById(R.id.lv_qingsuan);
		// 列表头占第 0 行，点击的行号减一才是记录的下标
		TextView header = new TextView(this);
		header.setText(R.string.qingsuan_list_tip);
		header.setPadding(24, 16, 24, 16);
		// Passing false makes the header unselectable, so tapping it is not reported as a record
		// click.
		listView.addHeaderView(header, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new QingSuanListItemClickListener(this));

		// Loading goes through a handler message, so it runs from the message loop after onCreate
		// returns.
		handler.sendEmptyMessage(3);
	}

	/** 请求结算记录，结果交给 resultHandler */
	final void loadRecords() {
		loadingView.setVisibility(View.VISIBLE);
		// The same parser object is both the success and the error listener of the request.
		SettlementListHandler parser = new SettlementListHandler(resultHandler);
		readerManager.addRequest(new ParamsRequest(0, new HashMap<String, Object>(),
				"https://openapi.merchant.example/merchant/v2/settlelist", parser, parser));
	}

	/** 有应答后收起加载中的空白页，显示列表 */
	final void onResponseReceived() {
		emptyLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}

	final void showOrderList(ArrayList<QingsuanInfoBean> list) {
		orderList = list;
		// Makes the list call getCount and getView again against the new list.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Dialog 5 reports that the server cannot be reached and 10 that the system is busy;
			// OK only closes either one.
			case 5:
			case 10:
				return new AlertDialog.Builder(this).setTitle(R.string.tip)
						.setMessage(id == 5 ? R.string.cannotConnectServer : R.string.sysBuzy)
						.setPositiveButton(R.string.ok, null).create();
			default:
				return super.onCreateDialog(id);
		}
	}

	private final class QingSuanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled while scrolling, so every field below is set again on each
				// call.
				convertView = inflater.inflate(R.layout.qingsuan_list_item, parent, false);
			}
			QingsuanInfoBean bean = orderList.get(position);
			((TextView) convertView.findViewById(R.id.tv_account_time)).setText(bean.getExpectdate());
			((TextView) convertView.findViewById(R.id.tv_payamt)).setText("￥" + CommonUtils.centsToYuan(bean.getPayamt()));
			// 状态码 0-3 显示为 等待划款/已划款/已到账/划款失败，其他状态原样显示
			String[] labels = getResources().getStringArray(R.array.qingsuan_status);
			// Only a single digit from 0 to 3 is mapped: "2" becomes the third label, while "10"
			// fails the pattern and is shown as is. A null status gives empty text.
			String status = bean.getStatus();
			((TextView) convertView.findViewById(R.id.tv_status)).setText(
					status != null && status.matches("[0-3]") ? labels[Integer.parseInt(status)] : status);
			return convertView;
		}
	}
}

/*
 * Shows one customer's recharge and trade history as a list, ten records per request, with a
 * footer row for loading more. The first onResume clears the lists and requests the first page
 * through refreshHandler; reload requests again through nextPageHandler, and loadMore requests the
 * next page through loadMoreHandler, starting at lastUpdateTime. Parsed rows go through
 * parseTradeList and addRecord into newRecords. handleMessage then moves them into records,
 * updates the footer and noMoreRecords, and clears newRecords for the next page. The loading flag,
 * set before each request and cleared in every handleMessage branch, keeps a second request from
 * starting while one is pending.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeListParser;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientRechargeRecordActivity extends BaseActivity implements Handler.Callback {
	
	private RecordAdapter adapter;
	
	/**
	 * Scratch map that addRecord rebuilds for each row before appending it to newRecords.
	 */
	private HashMap<String, Object> tradeRecord;
	
	// 正在加载前页面数据
	boolean loading;
	// 是否还有更多记录
	boolean noMoreRecords;
	// 当前最后一条交易记录的UpdateTime
	String lastUpdateTime;
	// 第一次加载
	private boolean firstLoad = true;
	ClientData customerInfo;
	Handler handler;
	
	/**
	 * records backs the adapter. newRecords holds only the latest parsed page and is emptied after
	 * each merge.
	 */
	ArrayList<HashMap<String, Object>> records, newRecords;
	
	// 后台已经退出，停止UI更新
	boolean destroyed;
	
	@SuppressLint("HandlerLeak")
	Handler loadMoreHandler = new RechargeRecordListHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new RechargeRecordPageHandler(this);
	
	@SuppressLint("HandlerLeak")
	private Handler nextPageHandler = new RechargeRecordLoadHandler(this);
	
	/**
	 * Shown while a request is pending; handleMessage hides it again.
	 */
	ProgressBar loadingBar;
	
	private LinearLayout noDataLayout;
	ListView tradeListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.client_recharge_record_activity);
		
		handler = new Handler(this);
		
		Bundle extras = this.getIntent().getExtras();
    	// With no extras, customerInfo stays unset and the layout is left unwired.
    	if (extras == null) {
    		return;
    	}
    	
    	customerInfo = (ClientData)extras.getSerializable("data");
		
		loadingBar = (ProgressBar)this.findViewById(R.id.pg_loading);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bar is stretched to the screen width plus 10 px; on a 1080 px wide screen it becomes
		// 1090 px.
		int dialogWidth = dm.widthPixels + 10;
		ViewGroup.LayoutParams lps = loadingBar.getLayoutParams();
		lps.width = dialogWidth;
		loadingBar.setLayoutParams(lps);
		
		this.findViewById(R.id.btn_back).setOnClickListener(
				new RechargeRecordCloseListener(this));
		this.findViewById(R.id.linear_refresh).setOnClickListener(
				new RechargeRecordRefreshListener(this));
		
		noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		View moreView = LayoutInflater.from(this)
				.inflate(R.layout.more_view, null);
		moreView.setOnClickListener(new RechargeRecordRetryListener(this));
		
		tradeListView = (ListView)findViewById(R.id.lv_trade_list);
		// The footer view is kept as the list's tag, so handleMessage can show or hide it later
		// without a field.
		tradeListView.setTag(moreView);
		tradeListView.addFooterView(moreView);
		adapter = new RecordAdapter();
		tradeListView.setAdapter(adapter);
		
	    tradeListView.setOnItemClickListener(new RechargeRecordItemClickListener(
	    		this));
	}
	
	/**
	 * Binds records to rows; getItem and getItemId both return the position, not the record map.
	 */
	final class RecordAdapter extends BaseAdapter {
		
		@Override
		public final int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Recycled rows reuse their ViewHolder. Every field and layout param is set again
			// below, so no state from an earlier row carries over.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.client_recharge_record_list_item, null);
				
				viewHolder.tradeLayout = (LinearLayout)convertView.
						findViewById(R.id.linear_trade);
				viewHolder.amountText = (TextView) convertView
						.findViewById(R.id.tv_amount);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.memoText = (TextView) convertView
						.findViewById(R.id.tv_memo);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final HashMap<String, Object> rawData = records.get(position);
			
			// The amount string goes through CommonUtils.centsToYuan and is shown with a yuan sign
			// in front.
			viewHolder.amountText.setText("￥" + CommonUtils.centsToYuan((String) rawData.get("amount")));
			viewHolder.dateText.setText((String)rawData.get("update_time"));
			String tradeType = (String) rawData.get("trade_type");
			
			// Trade type "1" and "2" pick their labels; any other value shows an empty label.
			if (tradeType.equals("1")) {
				viewHolder.typeText.setText(getString(R.string.client_recharge_trade_type));
			} else if (tradeType.equals("2")) {
				viewHolder.typeText.setText(getString(R.string.client_recharge_add_type));
			} else {
				viewHolder.typeText.setText("");
			}
			
			// Only type "1" rows with a non-empty memo show it, and those rows wrap their content
			// in height.
			if (tradeType.equals("1") && rawData.get("memo") != null
					&& !String.valueOf(rawData.get("memo")).equals("")) {
				Logger.logWarn("memo");
				viewHolder.memoText.setVisibility(View.VISIBLE);
				String memo = String.valueOf(rawData.get("memo"));
				viewHolder.memoText.setText(memo);
				viewHolder.tradeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				Logger.logWarn("no memo");
				viewHolder.memoText.setVisibility(View.GONE);
				final float scale = getResources().getDisplayMetrics().density;
				// Rows without a memo get a fixed 50 dp height, rounded to pixels; at density 2.0
				// this is 50*2.0+0.5 = 100.5, cast to 100 px.
				viewHolder.tradeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * scale + 0.5f)));
			}
			
			return convertView;
		}
		
		final class ViewHolder {
			TextView amountText;
			TextView dateText;
			LinearLayout tradeLayout;
			TextView typeText;
			TextView memoText;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 1, shown when no network is available, is built by the base class; every other id
		// gets no dialog.
		switch (id) {
		case 1:
			return super.onCreateDialog(id);
		}
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Only the first resume loads data, so coming back to this screen keeps the list as it is.
		if (firstLoad) {
			firstLoad = false;
			
			loading = false;
			// 填入当前时间作为第一页
			lastUpdateTime = CommonUtils.getTimeWithOffset();
			
			// 清空所有交易数据
			if (records != null && records.size() >= 0) {
				records.clear();
			} else {
				records = new ArrayList<HashMap<String, Object>>();
			}
			
			if (newRecords != null && newRecords.size() >= 0) {
				newRecords.clear();
			} else {
				newRecords = new ArrayList<HashMap<String, Object>>();
			}
			
			requestTradeList(true);
		}
	}
	
	/**
	 * Shows the no-network dialog, or starts a request unless one is already pending.
	 */
	static void reload(ClientRechargeRecordActivity activity) {
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.showDialog(1);
		} else if (!activity.loading) {
			activity.requestTradeList(false);
		}
	}
	
	/**
	 * Parsing runs on AsyncExecutor through RechargeRecordCacheLoader, which gets the message code
	 * and reply bundle.
	 */
	static void parseTradeList(ClientRechargeRecordActivity activity, Bundle bundle, int what) {
		AsyncExecutor.submit2(new RechargeRecordCacheLoader(activity, what, bundle));
	}
	
	/**
	 * Asks for ten type "2" records for this customer with no start_time; isRefresh picks which
	 * handler gets the reply.
	 */
	private void requestTradeList(boolean isRefresh) {
        loadingBar.setVisibility(View.VISIBLE);
        loading = true;
        Handler handler;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("len", 10);
		params.put("type", "2");
		params.put("customer_id", customerInfo.getCustomerId());
		if (!isRefresh) {
			handler = nextPageHandler;
		} else {
			handler = refreshHandler;
		}
		TradeListParser parser = new TradeListParser(handler);
		ParamsRequest request = new ParamsRequest(0,
				params, "https://0.openapi2.merchant.example/membercard/v2/trade/list", parser, parser);
		readerManager.addRequest(request);
	}
	
	/**
	 * Add a record to a new record list
	 */
	private boolean addRecord(HashMap<String, Object> rawData) {
		boolean valid = true;
		
		try {
			tradeRecord = null;
			tradeRecord = new HashMap<String, Object>();
			
			tradeRecord.put("trade_type", (String) rawData.get("trade_type"));
			Logger.logWarn("trade_type:" + (String) rawData.get("trade_type"));
			
			tradeRecord.put("id", (String) rawData.get("id"));
			Logger.logWarn("id:" + (String) rawData.get("id"));
			
			tradeRecord.put("syssn", (String) rawData.get("syssn"));
			Logger.logWarn("syssn:" + (String) rawData.get("syssn"));
			
			tradeRecord.put("amount", (String) rawData.get("amount"));
			Logger.logWarn("amount:" + (String) rawData.get("amount"));
			
			if (rawData.containsKey("memo")) {
				tradeRecord.put("memo", (String) rawData.get("memo"));
			}
			
			tradeRecord.put("update_time", (String) rawData.get("update_time"));
			
			if (newRecords == null) {
				newRecords = new ArrayList<HashMap<String, Object>>();
			}
			
			newRecords.add(tradeRecord);
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
		
		return valid;
	}
	
	static boolean appendRecord(ClientRechargeRecordActivity activity, HashMap<String, Object> rawData) {
		return activity.addRecord(rawData);
	}
	
	/**
	 * The toast, the network check and the loading guard are checked in that order, so after a
	 * short page nothing is requested.
	 */
	static void loadMore(ClientRechargeRecordActivity activity) {
		if (activity.noMoreRecords) {
			ToastUtil.showShortToast(activity, activity.getString(R.string.client_no_more_record));
		} else if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.showDialog(1);
		} else if (!activity.loading) {
			activity.loading = true;
			activity.loadingBar.setVisibility(View.VISIBLE);
			Map<String, Object> params = new HashMap<String, Object>();
			// 从当前最后一条记录的时间开始加载
			if (activity.lastUpdateTime != null) {
				params.put("start_time", activity.lastUpdateTime);
			}
			params.put("len", 10);
			params.put("type", "2");
			params.put("customer_id", activity.customerInfo.getCustomerId());
			TradeListParser parser = new TradeListParser(activity.loadMoreHandler);
			ParamsRequest request = new ParamsRequest(0,
					params, "https://0.openapi2.merchant.example/membercard/v2/trade/list", parser, parser);
			activity.readerManager.addRequest(request);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (destroyed) {
			return false;
		}
		
		switch (msg.what) {
		// Merges a fresh page. An empty page shows the no-data layout instead of the list, and the
		// view scrolls back to the top.
		case 1:
			loading = false;
			loadingBar.setVisibility(View.INVISIBLE);
			
			if (newRecords != null) {
				int size = newRecords.size();
				if (size > 0) {
					noDataLayout.setVisibility(View.GONE);
					tradeListView.setVisibility(View.VISIBLE);
					// 添加新页数据到list中
					records.addAll(newRecords);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					tradeListView.setVisibility(View.GONE);
				}
				
				// A full page means more may exist. With 10 rows, lastUpdateTime becomes the tenth
				// row's update_time and the footer stays visible; with 7, noMoreRecords is set and
				// the footer is hidden.
				if (size == 0 || size < 10) {
					noMoreRecords = true;
					
					View moreView = (View)tradeListView.getTag();
					moreView.setVisibility(View.GONE);
				} else {
					noMoreRecords = false;
					lastUpdateTime = (String) newRecords.get(newRecords.size() - 1).get("update_time");
					
					View moreView = (View)tradeListView.getTag();
					moreView.setVisibility(View.VISIBLE);
				}

				// 清空
				newRecords.clear();
			}
			adapter.notifyDataSetChanged();
			tradeListView.setSelection(0);
			break;
		// Request failure. The footer is hidden only when nothing is listed yet. The toast shows
		// resperr from the reply map if it is present, otherwise a generic message, and it also
		// falls back to that message if msg.obj is not a map.
		case 2:
			loading = false;
			loadingBar.setVisibility(View.INVISIBLE);
			if (records == null || records.size() == 0) {
				((View)tradeListView.getTag()).setVisibility(View.GONE);
			}
			
			try {
				if (msg.obj != null) {
					String resErr = (String) ((HashMap<String, Object>)msg.obj).get("resperr");
					if (resErr != null && !resErr.equals("")) {
						ToastUtil.showShortToast(this, resErr);
					} else {
						ToastUtil.showShortToast(this, getResources().getString(R.string.client_get_list_failed));
					}
				} else {
					ToastUtil.showShortToast(this, getResources().getString(R.string.client_get_list_failed));
				}
			} catch (Exception e) {
				ToastUtil.showShortToast(this, getResources().getString(R.string.client_get_list_failed));
			}
			break;
		// Appends a later page. Unlike case 1, an empty page keeps the list visible and only shows
		// a toast.
		case 3:
			loading = false;
			loadingBar.setVisibility(View.INVISIBLE);
			
			if (newRecords != null) {
				int size = newRecords.size();
				if (size > 0) {
					// 添加新页数据到list中
					records.addAll(newRecords);
				} else {
					ToastUtil.showShortToast(this, getString(R.string.client_no_more_record));
				}
				
				if (size == 0 || size < 10) {
					noMoreRecords = true;
					
					View moreView = (View)tradeListView.getTag();
					moreView.setVisibility(View.GONE);
				} else {
					noMoreRecords = false;
					lastUpdateTime = (String) newRecords.get(newRecords.size() - 1).get("update_time");
					
					View moreView = (View)tradeListView.getTag();
					moreView.setVisibility(View.VISIBLE);
				}
				
				// 清空
				newRecords.clear();
			}
			
			adapter.notifyDataSetChanged();
		}
		
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// handleMessage checks this flag, so replies that arrive after the screen is gone change
		// nothing.
		destroyed = true;
		
		super.onDestroy();
	}
}

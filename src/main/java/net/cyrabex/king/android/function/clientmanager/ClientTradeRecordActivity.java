/*
 * Lists one member's trade records in pages of ten. The first onResume resets both record lists
 * and asks for the first page; loadMore asks for further pages, sending lastUpdateTime as
 * start_time. Requests go through readerManager with a TradeListParser tied to one of three
 * handlers, and addRecord collects rows into newRecords. handleMessage then moves newRecords into
 * records, updates the footer, empty view and paging state, and clears newRecords. The loading
 * flag keeps requests from overlapping, and destroyed stops view updates after onDestroy.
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
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * Shows one member's trade records a page at a time. Responses go through CacheLoadRunnable on
 * AsyncExecutor, and their outcome is handled here as messages.
 */
public class ClientTradeRecordActivity extends BaseActivity implements
		Handler.Callback
{
	/**
	 * onCreateDialog hands only this id to BaseActivity; any other id yields no dialog.
	 */
	private static final int DIALOG_NO_NETWORK = 1;

	private static final int MSG_GET_TRADE_LIST_FIRST = 1;
	private static final int MSG_GET_TRADE_LIST_ERROR = 2;
	private static final int MSG_GET_TRADE_LIST_MORE = 3;

	/**
	 * Rows per request; a reply with fewer rows than this ends paging.
	 */
	private static final int PAGE_SIZE = 10;

	@SuppressLint("HandlerLeak")
	Handler listHandler = new TradeRecordPageHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new TradeRecordRefreshHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler loadMoreHandler = new TradeRecordQueryHandler(this);

	/**
	 * 是否默认第一次可见.
	 */
	private boolean firstResume = true;

	/**
	 * update_time of the last row of the latest full page, sent as start_time by loadMore;
	 * onResume seeds it from CommonUtils.getTimeWithOffset.
	 */
	String lastUpdateTime;
	private LinearLayout noDataLayout;
	ListView listView;
	/**
	 * Set when a request is sent and cleared when handleMessage gets any of its three codes;
	 * refresh and loadMore send nothing while it is set.
	 */
	boolean loading;
	boolean destroyed;
	/**
	 * Set after a reply with fewer than PAGE_SIZE rows; loadMore then only shows a toast.
	 */
	boolean noMoreRecords;
	ProgressBar progressBar;
	Handler handler;
	/**
	 * Member read from the data extra in onCreate; its customerId goes into every request.
	 */
	ClientData customer;

	private TradeRecordAdapter adapter;
	/**
	 * records backs the adapter; newRecords is filled by addRecord and emptied by handleMessage
	 * after each batch.
	 */
	ArrayList<HashMap<String, Object>> records;
	ArrayList<HashMap<String, Object>> newRecords;

	private HashMap<String, Object> currentRecord;

	/**
	 * Shows the no-network dialog when offline, does nothing while a request runs, else calls
	 * loadTrades(false), whose parser reports to loadMoreHandler.
	 */
	static void refresh(ClientTradeRecordActivity activity)
	{
		if (!CommonUtils.isNetworkAvailable(activity))
		{
			activity.showDialog(DIALOG_NO_NETWORK);
		} else if (!activity.loading)
		{
			activity.loadTrades(false);
		}
	}

	/**
	 * Passes the raw response and its message code to CacheLoadRunnable, which runs on
	 * AsyncExecutor.
	 */
	static void handleTradeListResponse(ClientTradeRecordActivity activity,
			Bundle bundle, int what)
	{
		AsyncExecutor.submit2(new CacheLoadRunnable(activity, what, bundle));
	}

	/**
	 * Requests the first page: start 1, PAGE_SIZE rows, type 1, this customer. needClear picks
	 * refreshHandler as the parser's target, otherwise loadMoreHandler; lastUpdateTime is not
	 * sent.
	 */
	private void loadTrades(boolean needClear)
	{
		progressBar.setVisibility(View.VISIBLE);
		loading = true;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("start", 1);
		params.put("len", PAGE_SIZE);
		params.put("type", "1");
		params.put("customer_id", this.customer.getCustomerId());

		TradeListParser parser;
		if (needClear)
		{
			parser = new TradeListParser(refreshHandler);
		} else
		{
			parser = new TradeListParser(loadMoreHandler);
		}

		ParamsRequest request = new ParamsRequest(0, params,
				"https://0.openapi2.paysvc.example/membercard/v2/trade/list",
				parser, parser);
		readerManager.addRequest(request);
	}

	/**
	 * Copies six fields of one row into a new map and appends it to newRecords, creating the list
	 * if needed. A field that is not a String makes its cast throw; the trace is printed, false
	 * returned and the row not added.
	 */
	private boolean addRecord(HashMap<String, Object> resp)
	{
		try
		{
			currentRecord = null;
			currentRecord = new HashMap<String, Object>();
			currentRecord.put("trade_type", (String) resp.get("trade_type"));
			currentRecord.put("id", (String) resp.get("id"));
			currentRecord.put("syssn", (String) resp.get("syssn"));
			currentRecord.put("amount", (String) resp.get("amount"));
			currentRecord.put("method", (String) resp.get("method"));
			currentRecord.put("update_time", (String) resp.get("update_time"));

			if (null == newRecords)
			{
				newRecords = new ArrayList<HashMap<String, Object>>();
			}

			newRecords.add(currentRecord);
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	static boolean appendRecord(ClientTradeRecordActivity activity,
			HashMap<String, Object> resp)
	{
		return activity.addRecord(resp);
	}

	/**
	 * Checks run in order: exhausted paging shows a toast, no network shows the dialog, a running
	 * request does nothing. Only then is a page requested, with start_time when set instead of
	 * start, and a parser reporting to listHandler.
	 */
	static void loadMore(ClientTradeRecordActivity activity)
	{
		if (activity.noMoreRecords)
		{
			ToastUtil.showShortToast(activity,
					activity.getString(R.string.client_no_more_record));
		} else if (!CommonUtils.isNetworkAvailable(activity))
		{
			activity.showDialog(DIALOG_NO_NETWORK);
		} else if (!activity.loading)
		{
			activity.loading = true;
			activity.progressBar.setVisibility(View.VISIBLE);

			Map<String, Object> params = new HashMap<String, Object>();
			if (activity.lastUpdateTime != null)
			{
				params.put("start_time", activity.lastUpdateTime);
			}
			params.put("len", PAGE_SIZE);
			params.put("type", "1");
			params.put("customer_id", activity.customer.getCustomerId());

			TradeListParser parser = new TradeListParser(activity.listHandler);
			ParamsRequest request = new ParamsRequest(0, params,
					"https://0.openapi2.paysvc.example/membercard/v2/trade/list",
					parser, parser);
			activity.readerManager.addRequest(request);
		}
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback, per the
	 * Handler.Callback contract.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (!this.destroyed)
		{
			switch (msg.what)
			{
			case MSG_GET_TRADE_LIST_FIRST:
			{
				loading = false;
				progressBar.setVisibility(View.INVISIBLE);

				if (null != newRecords)
				{
					int len = newRecords.size();
					if (len > 0)
					{
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						records.addAll(newRecords);
					} else
					{
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

					// Example: a batch of 10 keeps noMoreRecords false, stores the 10th row's
					// update_time as lastUpdateTime and shows the footer; a batch of 7, or none,
					// sets noMoreRecords and hides it.
					if (len == 0 || len < PAGE_SIZE)
					{
						noMoreRecords = true;
						((View) listView.getTag()).setVisibility(View.GONE);
					} else
					{
						noMoreRecords = false;
						lastUpdateTime = (String) newRecords.get(
								newRecords.size() - 1).get("update_time");
						((View) listView.getTag()).setVisibility(View.VISIBLE);
					}

					// Cleared only after lastUpdateTime was read from its last row.
					newRecords.clear();
				}

				// Runs even when newRecords is null; setSelection(0) returns a first page to the
				// top, which the further-page case does not do.
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}
				break;

			case MSG_GET_TRADE_LIST_ERROR:
			{
				loading = false;
				progressBar.setVisibility(View.INVISIBLE);

				// 如果出错则不显示更多
				if (records == null || records.size() == 0)
				{
					((View) listView.getTag()).setVisibility(View.GONE);
				}

				// A non-empty resperr in the obj map is shown as is; no obj, an empty resperr or a
				// failed cast shows client_get_list_failed.
				try
				{
					if (msg.obj != null)
					{
						HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
						String respmsg = (String) data.get("resperr");
						if (null != respmsg && !respmsg.equals(""))
						{
							ToastUtil.showShortToast(this, respmsg);
						} else
						{
							ToastUtil.showShortToast(
									this,
									getResources().getString(
											R.string.client_get_list_failed));
						}
					} else
					{
						ToastUtil.showShortToast(this,
								getResources().getString(
										R.string.client_get_list_failed));
					}
				} catch (Exception e)
				{
					ToastUtil.showShortToast(this,
							getResources().getString(R.string.client_get_list_failed));
				}
			}
				break;

			case MSG_GET_TRADE_LIST_MORE:
			{
				loading = false;
				progressBar.setVisibility(View.INVISIBLE);

				if (null != newRecords)
				{
					int len = newRecords.size();
					if (len > 0)
					{
						records.addAll(newRecords);
					} else
					{
						ToastUtil.showShortToast(this,
								getString(R.string.client_no_more_record));
					}

					if (len == 0 || len < PAGE_SIZE)
					{
						noMoreRecords = true;
						((View) listView.getTag()).setVisibility(View.GONE);
					} else
					{
						noMoreRecords = false;
						lastUpdateTime = (String) newRecords.get(
								newRecords.size() - 1).get("update_time");
						((View) listView.getTag()).setVisibility(View.VISIBLE);
					}

					newRecords.clear();
				}

				adapter.notifyDataSetChanged();
			}
				break;
			}
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_trade_record_activity);

		handler = new Handler(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no member, so the screen closes before any view is set up.
		if (null == bundle)
		{
			finish();
			return;
		} else
		{
			this.customer = (ClientData) bundle.getSerializable("data");

			progressBar = (ProgressBar) this.findViewById(R.id.pg_loading);
			int borderLength;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The progress bar is made 10 pixels wider than the screen: a 1080-pixel display gives
			// 1090.
			borderLength = metrics.widthPixels + 10;
			ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
			lp.width = borderLength;
			progressBar.setLayoutParams(lp);

			this.findViewById(R.id.btn_back).setOnClickListener(
					new BackClickListener(this));
			this.findViewById(R.id.linear_refresh).setOnClickListener(
					new ReloadClickListener(this));

			noDataLayout = (LinearLayout) this.findViewById(R.id.nodata_layout);
			View moreView = LayoutInflater.from(this).inflate(
					R.layout.more_view, null);
			moreView.setOnClickListener(new QueryClickListener(this));

			listView = (ListView) this.findViewById(R.id.lv_trade_list);
			// The footer is stored as the list's tag so handleMessage can show or hide it via
			// getTag; it is added before setAdapter, which older ListView versions require.
			listView.setTag(moreView);
			listView.addFooterView(moreView);
			adapter = new TradeRecordAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new RecordItemClickListener(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case DIALOG_NO_NETWORK:
			return super.onCreateDialog(id);

		default:
			return null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Set before super.onDestroy so messages arriving afterwards are ignored by handleMessage.
		this.destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Only the first resume loads, so returning from another screen keeps the list as it was.
		if (this.firstResume)
		{
			this.firstResume = false;
			this.loading = false;
			this.lastUpdateTime = CommonUtils.getTimeWithOffset();

			if (this.records == null || this.records.size() < 0)
			{
				this.records = new ArrayList<HashMap<String, Object>>();
			} else
			{
				this.records.clear();
			}

			if (this.newRecords == null || this.newRecords.size() < 0)
			{
				this.newRecords = new ArrayList<HashMap<String, Object>>();
			} else
			{
				this.newRecords.clear();
			}

			loadTrades(true);
		}
	}

	final class TradeRecordAdapter extends BaseAdapter
	{
		@Override
		public final int getCount()
		{
			return records == null ? 0 : records.size();
		}

		@Override
		public final Object getItem(int position)
		{
			// Returns the position, not the row map; getView reads records directly.
			return position;
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Rows are recycled: a new view finds its three TextViews once and keeps them in a
			// ViewHolder tag, which a reused view reads back.
			if (null == convertView)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.client_trade_record_list_item, null);
				viewHolder.amountView = (TextView) convertView
						.findViewById(R.id.tv_amount);
				viewHolder.dateView = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.typeView = (TextView) convertView
						.findViewById(R.id.tv_type);

				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> e = records.get(position);
			// The amount string goes through CommonUtils.centsToYuan and is shown after the U+FFE5
			// currency sign.
			viewHolder.amountView.setText("\uffe5"
					+ CommonUtils.centsToYuan((String) e.get("amount")));
			viewHolder.dateView.setText((String) e.get("update_time"));

			String type = (String) e.get("trade_type");
			String method = (String) e.get("method");
			// Cleared first so a recycled row keeps no earlier label when no case below matches.
			viewHolder.typeView.setText("");
			// trade_type 1 with method 3 shows the recharge-trade label and with method 1 the
			// swipe label; trade_type 2 shows the recharge-add label; other pairs leave it empty.
			if (type.equals("1"))
			{
				if (method.equals("3"))
				{
					viewHolder.typeView
							.setText(getString(R.string.client_recharge_trade_type));
				} else if (method.equals("1"))
				{
					viewHolder.typeView
							.setText(getString(R.string.client_swipe_type));
				}
			} else if (type.equals("2"))
			{
				viewHolder.typeView
						.setText(getString(R.string.client_recharge_add_type));
			}

			return convertView;
		}

		final class ViewHolder
		{
			TextView typeView;
			TextView dateView;
			TextView amountView;
		}
	}
}

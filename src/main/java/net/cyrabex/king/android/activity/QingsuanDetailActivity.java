/*
 * Shows the detail of one settlement record. Values from the launching Intent fill the header at
 * once, and a request keyed by the biznum extra fetches the breakdown. onCreate reads the extras,
 * queues that request through the shared RequestQueueManager, then picks the status text, colour,
 * description or bank line and progress dots from the status string and the current hour. Response
 * handling goes through apiHandler. showDetail needs detailBean set before it runs; it fills the
 * totals and two lists, fixing each ListView's height to its rows so both lists fit inside one
 * ScrollView.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.SettlementDetailHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.beans.QingsuanDetailBean;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.http.request.RequestQueueManager;
import net.cyrabex.king.android.util.Logger;

public class QingsuanDetailActivity extends BaseActivity {
	LinearLayout statusBarLayout;
	/**
	 * These four values come from Intent extras in onCreate and stay null if an extra is missing.
	 */
	String bizNum = null;
	String orStatus = null;
	String payTime = null;
	String payDate = null;
	
	RelativeLayout refreshLayout;
	LinearLayout allDataLayout;
	
	protected RequestQueueManager rManager;
	/**
	 * 引入两个图标控件
	 */
	ImageView imageView;
	ImageView imageView1;
	View view1;
	ListView listView;
	ListView listView1;
	String text = null;

	String date = null;
	String amount = null;
	String status = null;
	private LayoutInflater mInflater;
	/**
	 * Both adapters read this bean on every call, so it must be set before showDetail attaches
	 * them.
	 */
	public QingsuanDetailBean detailBean;
	TextView totalAmt;
	TextView totalFee;
	/**
	 * Hour 0–23 of the device clock, read once in onCreate; it decides whether 已划款 is shown as
	 * arrived.
	 */
	int hourOfDay = 0;

	/**
	 * Receives the empty messages 7 and 8 sent from showDetail and from FeeDetailAdapter.getCount.
	 */
	Handler handler = new QingsuanDetailUiHandler(
			QingsuanDetailActivity.this);

	/**
	 * 发起结算记录详情请求
	 */
	final void loadSettleDetail() {
		// Only biznum is sent; a missing extra puts a null value into the map.
		Map<String, Object> settleDetailMap = new HashMap<String, Object>();
		settleDetailMap.put("biznum", bizNum);
		// The same handler object is passed as both the response and the error listener, and it is
		// built around apiHandler.
		final SettlementDetailHandler mSettlementDetailHandler = new SettlementDetailHandler(
				QingsuanDetailActivity.this.apiHandler);
		ParamsRequest settleDetailRequest = new ParamsRequest(
				0, settleDetailMap, "https://openapi.merchant.example/merchant/v2/settledetail", mSettlementDetailHandler,
				mSettlementDetailHandler);

		rManager.addRequest(settleDetailRequest);
	}

	/**
	 * Field initialisers run at construction, so apiHandler exists before onCreate calls
	 * loadSettleDetail, even though it is declared below that method.
	 */
	private Handler apiHandler = new QingsuanDetailDataHandler(QingsuanDetailActivity.this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qingsuan_detail);
		// 设置标题
		setupBackButton(getString(R.string.text_qingsuan_detail));

		Intent it = getIntent();
		date = it.getStringExtra("date");
		amount = it.getStringExtra("amount");
		status = it.getStringExtra("status");
		orStatus = it.getStringExtra("orStatus");
		bizNum = it.getStringExtra("biznum");
		payTime = it.getStringExtra("paytime");
		payDate = it.getStringExtra("paydate");
		Logger.logWarn("paytime" + payTime + " ,paydate: "+payDate);
		Logger.logWarn("清算状态 = "+ status +", 原始清算状态 = "+orStatus);

		// init must run before loadSettleDetail, because the request is added to this same
		// manager.
		rManager = RequestQueueManager.getInstance();
		rManager.init(this.getApplicationContext());
		loadSettleDetail();

		mInflater = LayoutInflater.from(QingsuanDetailActivity.this);

		TextView earnings = (TextView) findViewById(R.id.tv_account_time);
		earnings.setText(date);

		TextView earningsAmount = (TextView) findViewById(R.id.tv_payamt);
		earningsAmount.setText(amount);

		TextView earningsStatus = (TextView) findViewById(R.id.tv_status);
		earningsStatus.setText(status);
		
		TextView earnings_desc = (TextView) findViewById(R.id.tv_desc);
		TextView earnings_bank = (TextView) findViewById(R.id.tv_bank);
		// Both lines start hidden; the status branches below make at most one of them visible.
		earnings_desc.setVisibility(View.GONE);
		earnings_bank.setVisibility(View.GONE);
		
		refreshLayout = (RelativeLayout) findViewById(R.id.rl_refresh);
		allDataLayout = (LinearLayout) findViewById(R.id.ll_alldata);
		refreshLayout.setVisibility(View.GONE);
		allDataLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnClickListener(new QingsuanDetailReloadListener(this));
		
		imageView = (ImageView) findViewById(R.id.iv_start);
		imageView1 = (ImageView) findViewById(R.id.iv_end);
		view1 = findViewById(R.id.view_line);
		statusBarLayout = (LinearLayout) findViewById(R.id.ll_statusbar);
		//初始化 scrollView 将滚动条置顶
		ScrollView alldatasv = (ScrollView) findViewById(R.id.sv_alldata);
		alldatasv.smoothScrollTo(0, 20);
		totalAmt = (TextView) findViewById(R.id.tv_totalamt);
		totalFee = (TextView) findViewById(R.id.tv_totalfee);
		listView = (ListView) findViewById(R.id.lv_quota);
		listView.setFocusable(false);
		// INVISIBLE keeps the block's layout space while it is hidden, unlike GONE.
		findViewById(R.id.pg_loading_account).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_all).setVisibility(View.INVISIBLE);
		listView1 = (ListView) findViewById(R.id.lv_feedetail);
		listView1.setVisibility(View.VISIBLE);

		TextView huakuan_time = (TextView) findViewById(R.id.tv_huakuan_time);
		TextView daozhang_time = (TextView) findViewById(R.id.tv_daozhang_time);
		huakuan_time.setText(payTime);
		// The arrival time is always the paydate extra plus a fixed 18:00:00; a missing extra
		// shows as "null 18:00:00".
		daozhang_time.setText(payDate + " 18:00:00");
		
		Calendar calendar = Calendar.getInstance();
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		Logger.logDebug("hour: " + hourOfDay);
		
		// Dots start hidden; only the two 已划款 branches and 已到账 show them.
		statusBarLayout.setVisibility(View.GONE);
		// Before hour 18 the status stays "已划款" with half-gray dots. From 18:00 on the next
		// branch shows it as arrived.
		if (("已划款".equals(status)) && hourOfDay < 18) {
			earnings_desc.setVisibility(View.VISIBLE);
			earnings_bank.setVisibility(View.GONE);
			// 小圆点
			statusBarLayout.setVisibility(View.VISIBLE);
			updateStatusDots(STATUS_HALF_GRAY);
		} else if (("已划款".equals(status)) && hourOfDay >= 18) {
			// From 18:00 on, the same status is relabelled 已到帐 and drawn the same way as 已到账.
			TextView earningsStatus1 = (TextView) findViewById(R.id.tv_status);
			earningsStatus1.setText("已到帐");
			earnings_desc.setVisibility(View.GONE);
			earnings_bank.setVisibility(View.VISIBLE);
			statusBarLayout.setVisibility(View.VISIBLE);
			updateStatusDots(STATUS_ALL_BLUE);
		} else if ("等待划款".equals(status)) {
			// The waiting status only turns the text blue; the description and bank lines stay
			// hidden.
			TextView earningsStatus1 = (TextView) findViewById(R.id.tv_status);
			earningsStatus1.setTextColor(getResources().getColor(R.color.text_blue));
			statusBarLayout.setVisibility(View.GONE);
		} else if ("已到账".equals(status)) {
			earnings_desc.setVisibility(View.GONE);
			earnings_bank.setVisibility(View.VISIBLE);
			statusBarLayout.setVisibility(View.VISIBLE);
			updateStatusDots(STATUS_ALL_BLUE);
		} else if ("划款失败".equals(status)) {
			// A failed transfer shows red text, the bank line and no dots; a status that matches
			// none of these branches keeps the hidden defaults set above.
			TextView earningsStatus1 = (TextView) findViewById(R.id.tv_status);
			earningsStatus1.setTextColor(getResources().getColor(R.color.text_red));
			earnings_desc.setVisibility(View.GONE);
			earnings_bank.setVisibility(View.VISIBLE);
			statusBarLayout.setVisibility(View.GONE);
		}
		
		//隐藏提示区域
		findViewById(R.id.ll_risk_warning).setVisibility(View.GONE);
		findViewById(R.id.ll_account_warning).setVisibility(View.GONE);
		//判断是否有异常提示
		if("账务延迟".equals(orStatus)){
			// These checks run after the status branches, so a delay warning hides any dots shown
			// there; orStatus can equal only one value, so at most one warning area appears.
			statusBarLayout.setVisibility(View.GONE);
			findViewById(R.id.ll_account_warning).setVisibility(View.VISIBLE);
		}
		if("风控延迟".equals(orStatus)){
			statusBarLayout.setVisibility(View.GONE);
			findViewById(R.id.ll_risk_warning).setVisibility(View.VISIBLE);
		}
		
		//给两个提示区域设置监听器
		findViewById(R.id.ll_risk_warning).setOnClickListener(new QingsuanDetailFirstButtonListener(this));
		// Listeners are attached even when an area stays GONE; a GONE view receives no clicks.
		findViewById(R.id.ll_account_warning).setOnClickListener(new QingsuanDetailSecondButtonListener(this));
	}

	/**
	 * Modes for updateStatusDots; any other value leaves the dots as they are.
	 */
	static final int STATUS_HALF_GRAY = 0x01;
	static final int STATUS_ALL_BLUE = 0x02;

	// 根据所有子项的高度设置 listView 的高度
    private static void fixListViewHeight(ListView listView) {
        // A ListView inside a ScrollView does not size itself to all its rows, so its height is
        // set here to the sum of the rows.
        if (listView == null) {
            return;
        }

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        // The cast above throws ClassCastException for an adapter that is not a BaseAdapter; both
        // adapters in this class are BaseAdapters.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // A null convertView makes the adapter inflate a fresh row just for measuring;
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
            // no width limit.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight(); 
        }

        // Example: 3 rows of 60 px with 1 px dividers give 180 + 1 × 2 = 182 px; an empty adapter
        // gives 0, because Math.max keeps the divider count from going negative.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // 设置 listView的高度
        listView.setLayoutParams(params);
    }

	/**
	 * The start dot always gets dian1. Half-gray puts dian2 on the end dot and a gray line;
	 * all-blue repeats dian1 with a blue line. onCreate must have found the three views first.
	 */
	private void updateStatusDots(int status) {
		switch (status) {
		case STATUS_HALF_GRAY:
			Logger.logDebug("STATUS_HALF_GRAY");
			imageView.setImageResource(R.drawable.dian1);
			imageView1.setImageResource(R.drawable.dian2);
			view1.setBackgroundResource(R.color.gray);
			break;
		case STATUS_ALL_BLUE:
			Logger.logDebug("STATUS_ALL_BLUE");
			imageView.setImageResource(R.drawable.dian1);
			imageView1.setImageResource(R.drawable.dian1);
			view1.setBackgroundResource(R.color.text_blue);
			break;
		}

	}

	// 请求返回后显示结算详情
	static void showDetail(QingsuanDetailActivity activity) {
		// A null detailBean throws here; the monthly fee row is hidden only when the value is
		// exactly 0.0.
		if (activity.detailBean.getMonthfee() == 0.0) {
			activity.findViewById(R.id.ll_mouthfee).setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.ll_mouthfee).setVisibility(View.VISIBLE);
		}
		activity.totalAmt.setText("" + activity.detailBean.getTotalmoney());
		try {
			// A negative total fee is shown without its sign, so -12.5 becomes "12.5"; any
			// exception is only logged and the text is left unchanged.
			double totalfee = activity.detailBean.getTotalfee();
			if (totalfee < 0) {
				activity.totalFee.setText(String.valueOf(totalfee * -1.0));
			} else {
				activity.totalFee.setText(String.valueOf(totalfee));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// activity.new binds the inner adapter to this activity's detailBean and inflater.
		activity.listView.setAdapter(activity.new DetailAdapter());
		// The height is fixed right after the adapter is set, so it measures the rows just bound.
		fixListViewHeight(activity.listView);
		activity.listView.setEmptyView(activity.listView);
		// A non-empty fee list posts message 8 and is shown at its full height; otherwise message
		// 7 is posted and listView1 gets no adapter.
		if (activity.detailBean.getFeedetail() != null && activity.detailBean.getFeedetail().size() != 0) {
			Logger.logWarnTag("TAG", "qingsuanBean.getFeedetail() : " + activity.detailBean.getFeedetail().size());
			activity.handler.sendEmptyMessage(8);
			activity.listView1.setAdapter(activity.new FeeDetailAdapter());
			fixListViewHeight(activity.listView1);
		} else {
			activity.handler.sendEmptyMessage(7);
		}
	}

	/**
	 * 交易记录List的Adapter 为了重用TextView 此处定义一个类 其中包含TextView以及对应的position
	 *
	 */
	private final class DetailViewHolder {
		private TextView nameView;
		private TextView amountView;
		private TextView feeView;
		private ImageView imageview;
		private int position;
	}
	
	/**
	 * Binds the rows of detailBean's trade list: trade time, amount, fee and a payment icon.
	 */
	private final class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows rather than an exception.
			if (detailBean.getDetaillist() == null) {
				return 0;
			} else {
				return detailBean.getDetaillist().size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record; the rows read detailBean directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new holder is made on every call, but for a reused view it is replaced by the one
			// stored in the tag.
			DetailViewHolder holder = new DetailViewHolder();
			if (convertView == null) {
				// Inflated with no parent, so layout_ attributes on the item's root view are not
				// applied.
				convertView = mInflater.inflate(R.layout.item_quota_detail,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_qsdata);
				holder.amountView = (TextView) convertView
						.findViewById(R.id.tv_qsamt);
				holder.feeView = (TextView) convertView
						.findViewById(R.id.tv_qsshouxufei);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.iv_payment_icon);
				convertView.setTag(holder);
			} else {
				holder = (DetailViewHolder) convertView.getTag();
			}
			Logger.logWarn("....."
					+ detailBean.getDetaillist().get(position));
			holder.position = position;
			holder.nameView.setText(detailBean.getDetaillist().get(position)
					.getTradetime());
			holder.amountView.setText(detailBean.getDetaillist().get(position)
					.getTradeamt()
					+ "");
			// A negative fee is shown without its sign, so -0.6 becomes "0.6"; an exception leaves
			// whatever text a reused row already had.
			try{
				double fee = detailBean.getDetaillist().get(position).getFee();
				if(fee < 0){
					holder.feeView.setText(fee*-1+"");
				}else{
					holder.feeView.setText(fee+"");
				}
			}catch(Exception e){
				
			}
			
			
			String typeType = detailBean.getDetaillist().get(position).getType();
			
			// Only card and alipay set an icon; any other type keeps the image from the layout or
			// from the reused row.
			if("card".equals(typeType)){
				holder.imageview.setImageResource(R.drawable.icon_payment_card);
			}else if("alipay".equals(typeType)){
				holder.imageview.setImageResource(R.drawable.icon_payment_alipay);
			}

			return convertView;
		}

	}
	
	/**
	 * 费用明细列表的Adapter
	 */
	private final class FeeDetailAdapter extends BaseAdapter {
		private final class FeeViewHolder {
			private TextView feeNameView;
			private TextView feeAmtPlusView;
			private TextView feeAmtMinusView;
			private int position;
		}
		
		@Override
		public int getCount() {
			// The ListView and fixListViewHeight may each call getCount several times, and every
			// call posts message 7 or 8 again.
			if (detailBean.getFeedetail() == null || detailBean.getFeedetail().size() == 0) {
				handler.sendEmptyMessage(7);
				return 0;
			} else {
				Logger.logDebug("qingsuanBean.getFeedetail().size() : " + detailBean.getFeedetail().size());
				handler.sendEmptyMessage(8);
				return detailBean.getFeedetail().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeeViewHolder holder = null;
			
			// A holder is created only for a newly inflated view; a reused view brings its own in
			// the tag.
			if (convertView == null) {
				holder = new FeeViewHolder();
				convertView = mInflater.inflate(R.layout.item_fee_detail, null);
				holder.feeNameView = (TextView) convertView.findViewById(R.id.tv_fee_name);
				holder.feeAmtPlusView = (TextView) convertView.findViewById(R.id.tv_fee_amt_plus);
				holder.feeAmtMinusView = (TextView) convertView.findViewById(R.id.tv_fee_amt_minus);
				convertView.setTag(holder);
			} else {
				holder = (FeeViewHolder) convertView.getTag();
			}
			
			Logger.logWarn("-----" + detailBean.getFeedetail().get(position));
			
			holder.position = position;
			// Each fee entry is cast to a Map with "name" and "value" keys; a missing name throws
			// NullPointerException here, outside the try.
			holder.feeNameView.setText(((Map<?, ?>) detailBean.getFeedetail().get(position))
					.get("name").toString());

			try {
				// "value" must be a Double. Another type or a null throws inside the try, and the
				// catch clears both amount views.
				Double fee_value = (Double) ((Map<?, ?>) detailBean.getFeedetail().get(position)).get("value");
				// The plus column is always set to black text before the sign test.
				holder.feeAmtPlusView.setTextColor(getResources().getColor(R.color.cyrabex_text_black));
				// Zero clears both columns. Other values are divided by 100: 250.0 shows "¥ 2.5"
				// in the plus column, and -250.0 shows "-¥ 2.5" in the minus column.
				if(fee_value == 0) {
					String tmp = "-¥ " + fee_value;
					holder.feeAmtPlusView.setText("");
					holder.feeAmtMinusView.setText("");
				}else if (fee_value < 0) {
					String tmp = "-¥ " + (-1) * fee_value / 100;
					holder.feeAmtPlusView.setText("");
					holder.feeAmtMinusView.setText(tmp);
				}else if(fee_value > 0){
					String tmp = "¥ " + fee_value / 100;
					holder.feeAmtPlusView.setText(tmp);
					holder.feeAmtMinusView.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.feeAmtPlusView.setText("");
				holder.feeAmtMinusView.setText("");
			}
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Only ids 1 and 2 build a dialog, using the risk_notic and account_notic texts; any other id
	 * returns null. The activity caches a dialog per id, so each builder runs once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.fail_please_upload_proof))
					.setMessage(getString(R.string.risk_notic))
					.setPositiveButton(getString(R.string.ok),new QingsuanDetailIgnoredDialogClickListener(this))
					.setOnCancelListener(new QingsuanDetailDismissDialogListener(this))
					.create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.fail_please_change_account))
					.setMessage(getString(R.string.account_notic))
					.setPositiveButton(getString(R.string.ok), new QingsuanDetailEmptyDialogClickListener(this))
					.setOnCancelListener(new QingsuanDetailCancelDialogListener(this))
					.create();
			break;
			
		}
		return dialog;
	}

}

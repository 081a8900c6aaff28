package net.cyrabex.king.android.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.db.BalanceDao;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * 余额查询结果
 *
 * Opened by ReaderActivity after /trade/balance: BaseApplication.tradeInfo then holds the balance
 * in fen (txamt) and the masked card number (trackdata), and the enquiry is added to the history.
 * Opened from BalanceHistoryActivity, the extras "card", "amount" and "time" give a past enquiry.
 */
public class BalanceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity);
		findViewById(R.id.btn_back).setOnClickListener(new BalanceCloseListener(this));
		findViewById(R.id.btn_finish).setOnClickListener(new BalanceFinishListener(this));
		String card = getIntent().getStringExtra("card");
		String amount = getIntent().getStringExtra("amount");
		String time = getIntent().getStringExtra("time");
		if (card == null) {
			card = BaseApplication.tradeInfo.getTrackdata();
			amount = BaseApplication.tradeInfo.getTxamt();
			time = CommonUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss");
			// 保存查询记录
			ContentValues values = new ContentValues();
			values.put("user_id", BaseApplication.instance.userInfo.getUserId());
			values.put("bl_amt", amount);
			values.put("bl_card", card);
			values.put("bl_time", time);
			BalanceDao dao = new BalanceDao(this);
			dao.insert(values);
			dao.close();
		}
		((TextView) findViewById(R.id.tv_balance_card)).setText(card);
		((TextView) findViewById(R.id.tv_balance)).setText(CommonUtils.centsToYuan(amount) + getString(R.string.dollar));
		((TextView) findViewById(R.id.tv_balance_time)).setText(time);
	}
}

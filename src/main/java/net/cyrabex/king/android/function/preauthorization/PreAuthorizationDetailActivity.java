/*
 * Shows the details of one pre-authorization record and offers the next action on it. onCreate
 * copies the non-null fields of AppGlobals.currentTradeInfo into its own fields. It then reads the
 * amount, cancel flag and date from intent extras, and picks the type label and bottom buttons
 * from busicd ("032000" or "033000") and cancel "0" or "2". The helpers that take the activity
 * check network, and for repeal also date, then copy the fields into a new
 * BaseApplication.tradeInfo through saveTradeInfo. They then start ReaderActivity with type 11 for
 * the trade path or type 12 for repeal. Dialogs 1, 3 and 4 come from onCreateDialog.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class PreAuthorizationDetailActivity extends BaseActivity {
	private String issuebank;
	private String trackdata;
	private String busicd;
	private String cancelType;
	private String authid;
	private String syssn;
	private String txdtm;
	private String txamt;
	private String clisn;
	/**
	 * Package-visible so checkDateAndStartRepeal can read it; it must parse as yyyy-MM-dd there.
	 */
	String chnltm;

	final void saveTradeInfo() {
		// A fresh TradeInfo replaces the shared one, so a type or field from an earlier trade does
		// not carry over; chnltm, cancelType and the amount extra are not copied into it.
		BaseApplication.tradeInfo = null;
		TradeInfo info = new TradeInfo();
		info.setBusicd(busicd);
		info.setTxamt(txamt);
		info.setTxdtm(txdtm);
		info.setClisn(clisn);
		info.setSyssn(syssn);
		info.setAuthid(authid);
		info.setTrackdata(trackdata);
		info.setIssuebank(issuebank);
		BaseApplication.tradeInfo = info;
	}

	// Opens the amount input screen to complete the pre-authorization
	static void startCompleteInput(PreAuthorizationDetailActivity activity) {
		Intent intent = new Intent(activity, PreAuthorizationInputMountActivity.class);
		// The "complete" extra set to true tells the amount screen this entry comes from
		// completing a pre-authorization.
		intent.putExtra("complete", true);
		activity.startActivity(intent);
	}

	final void startTradeReader() {
		saveTradeInfo();
		Logger.logWarn((new StringBuilder())
				.append("txdtm:")
				.append(BaseApplication.tradeInfo.getTxdtm())
				.toString());
		// The type is set after saveTradeInfo because that call replaces the object, and a type
		// set earlier would be lost.
		BaseApplication.tradeInfo.setType(11);
		Intent intent = new Intent();
		intent.setClass(this, ReaderActivity.class);
		startActivity(intent);
	}

	static void checkNetworkAndStartTrade(PreAuthorizationDetailActivity activity) {
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			// Dialog 1 is built by the base class through onCreateDialog.
			activity.showDialog(1);
		} else {
			BaseApplication.instance.userInfo.isTestAccount();
			activity.startTradeReader();
		}
	}

	// Shows the overtime dialog when today is past the channel date, else starts the reader
	static void checkDateAndStartRepeal(PreAuthorizationDetailActivity activity) {
		// Both dates are parsed at day precision with one format, so on the channel date itself
		// after() is false and the repeal goes ahead; only a later day shows dialog 4.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (format.parse(CommonUtils.getCurrentDate()).after(format.parse(activity.chnltm))) {
				activity.showDialog(4);
			} else if (!CommonUtils.isNetworkAvailable((Context) activity)) {
				activity.showDialog(1);
			} else {
				// Like startTradeReader, the type is set only after saveTradeInfo has installed
				// the new object.
				activity.saveTradeInfo();
				BaseApplication.tradeInfo.setType(12);
				Intent intent = new Intent();
				intent.setClass(activity, ReaderActivity.class);
				activity.startActivity(intent);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_authorization_detail_activity);
		setupBackButton((new StringBuilder())
				.append(getString(R.string.pre_authorization)).toString());
		// AppGlobals.currentTradeInfo must be set before this screen opens; a null getter leaves
		// the matching field null.
		if (AppGlobals.currentTradeInfo.getIssuebank() != null) {
			issuebank = AppGlobals.currentTradeInfo.getIssuebank();
		}
		if (AppGlobals.currentTradeInfo.getTrackdata() != null) {
			trackdata = AppGlobals.currentTradeInfo.getTrackdata();
		}
		if (AppGlobals.currentTradeInfo.getBusicd() != null) {
			busicd = AppGlobals.currentTradeInfo.getBusicd();
		}
		if (AppGlobals.currentTradeInfo.getAuthid() != null) {
			authid = AppGlobals.currentTradeInfo.getAuthid();
		}
		if (AppGlobals.currentTradeInfo.getTxamt() != null) {
			txamt = AppGlobals.currentTradeInfo.getTxamt();
		}
		if (AppGlobals.currentTradeInfo.getTxdtm() != null) {
			txdtm = AppGlobals.currentTradeInfo.getTxdtm();
		}
		if (AppGlobals.currentTradeInfo.getClisn() != null) {
			clisn = AppGlobals.currentTradeInfo.getClisn();
		}
		if (AppGlobals.currentTradeInfo.getSyssn() != null) {
			syssn = AppGlobals.currentTradeInfo.getSyssn();
		}
		if (AppGlobals.currentTradeInfo.getChnltm() != null) {
			chnltm = AppGlobals.currentTradeInfo.getChnltm();
		}
		Bundle extras = getIntent().getExtras();
		// All view filling happens only when extras exist; with none, cancelType stays null and
		// the bottom layout is hidden below.
		if (extras != null) {
			String amountString = "";
			if (extras.containsKey("amountString")) {
				amountString = extras.getString("amountString");
			}
			if (extras.containsKey("cancel")) {
				cancelType = extras.getString("cancel");
			}
			String dateTime = "";
			if (extras.containsKey("sysdtm")) {
				dateTime = extras.getString("sysdtm");
			}

			TextView moneyText = (TextView) findViewById(R.id.tv_amount);
			// The amount shows with a yuan sign only when the extra is non-empty; otherwise the
			// view keeps its layout text.
			if (!amountString.equals("")) {
				moneyText.setText((new StringBuilder()).append("￥")
						.append(amountString).toString());
			}
			TextView typeText = (TextView) findViewById(R.id.tv_type);
			// Label table: 032000 with "0" gives pre-authorization and with "2" gives its cancel;
			// 033000 with "0" gives complete and with "2" gives complete-cancel. Other pairs leave
			// the label unchanged.
			if (busicd != null && !busicd.equals("") && cancelType != null
					&& !cancelType.equals("")
					&& busicd.equals("032000")) {
				if (cancelType.equals("0")) {
					typeText.setText(getString(R.string.pre_authorization));
				} else if (cancelType.equals("2")) {
					typeText.setText(getString(R.string.pre_authorization_type_cancel));
				}
			} else if (busicd != null && !busicd.equals("") && cancelType != null
					&& !cancelType.equals("")
					&& busicd.equals("033000")) {
				if (cancelType.equals("0")) {
					typeText.setText(getString(R.string.pre_authorization_type_complete));
				} else if (cancelType.equals("2")) {
					typeText.setText(getString(R.string.pre_authorization_type_complete_cancel));
				}
			}
			TextView dateText = (TextView) findViewById(R.id.tv_date);
			dateText.setText(dateTime);

			TextView cardNum = (TextView) findViewById(R.id.tv_cardcd);
			cardNum.setText(trackdata);

			TextView bankText = (TextView) findViewById(R.id.tv_bank);
			bankText.setText(issuebank);

			TextView authidText = (TextView) findViewById(R.id.tv_authid);
			authidText.setText(authid);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_bottom);

		// Buttons appear only for cancel flag "0". For other busicd values with a non-empty flag,
		// the layout keeps its inflated visibility.
		if (busicd == null || busicd.equals("") || cancelType==null || cancelType.equals("")) {
			// INVISIBLE rather than GONE keeps the space of the bottom bar in the layout.
			layout.setVisibility(View.INVISIBLE);
		} else {
			// For 032000, button one gets the complete action with DetailActionListener and button
			// two the cancel action with DetailRetryListener.
			if (busicd.equals("032000")) {
				if (cancelType.equals("0")) {
					((Button) findViewById(R.id.btn_action_one))
							.setText(getString(R.string.pre_authorization_type_complete));
					(findViewById(R.id.btn_action_one))
							.setOnClickListener(new DetailActionListener(this));
					((Button) findViewById(R.id.btn_action_two))
							.setText(getString(R.string.pre_authorization_type_cancel));
					(findViewById(R.id.btn_action_two))
							.setOnClickListener(new DetailRetryListener(this));
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.INVISIBLE);
				}
			} else if (busicd.equals("033000")) {
				// For 033000 only one action, complete-cancel, exists, so button two is removed
				// and button one uses DetailConfirmListener.
				if (cancelType.equals("0")) {
					((Button) findViewById(R.id.btn_action_one))
							.setText(getString(R.string.pre_authorization_type_complete_cancel));
					(findViewById(R.id.btn_action_two))
							.setVisibility(View.GONE);
					(findViewById(R.id.btn_action_one))
							.setOnClickListener(new DetailConfirmListener(this));
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Id 1, the no-network dialog, is left to the base class.
			dialog = super.onCreateDialog(id);
			break;

		// The important-tip dialog has a single confirm button handled by
		// DetailDialogConfirmListener.
		case 3:
			dialog = (new AlertDialog.Builder(this))
					.setTitle(
							(new StringBuilder())
									.append(getString(R.string.important_tip))
									.toString())
					.setMessage(
							(new StringBuilder())
									.append(getString(R.string.important_tip_message))
									.toString())
					.setPositiveButton(
							getString(R.string.i_know_it),
							new DetailDialogConfirmListener(this)).create();
			break;
		// Shown by checkDateAndStartRepeal once the channel date has passed; the cancel-labelled
		// button has no listener and only closes the dialog.
		case 4:
			dialog = new AlertDialog.Builder(this).setMessage(R.string.repeal_overtime)
					.setPositiveButton(R.string.cancel, null)
					.setNegativeButton(R.string.contact_qf, new ContactQfListener(this))
					.create();
			break;
		}
		// Ids other than 1, 3 and 4 return null.
		return dialog;
	}

}

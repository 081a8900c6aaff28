/*
 * Runs SearchActivity's card-reader flow on the handler's thread, turning integer codes from
 * timers, reader callbacks and background tasks into UI changes, dialogs and new tasks. Nothing
 * happens once the activity is marked destroyed. Code 19 is handled first and always finishes the
 * screen. Every other code is ignored while dialogShowing is true, and codes 18 and 24 set that
 * flag. Reader disconnects, key updates and message processing are handed to AsyncExecutor.submit2
 * instead of running inline.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class SearchHandler extends Handler
{
	final SearchActivity activity;

	SearchHandler(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// The destroyed check stops late messages from touching the views of a closed activity.
		if (!this.activity.destroyed)
		{
			// Code 19 is checked before dialogShowing, so it still closes the screen after code 18
			// or 24 raised a loading dialog. It then reaches the switch, which has no case for it.
			if (msg.what == 19)
			{
				AsyncExecutor.submit2(new SearchDisconnectTask(this));
				ToastUtil.showShortToast(
						this.activity,
						this.activity
								.getResources().getString(
										R.string.balance_cancel));
				this.activity.finish();
			}
			Logger.logWarn("hasShowFinalAlertDialog : "
					+ this.activity.dialogShowing);
			if (!this.activity.dialogShowing)
			{
				switch (msg.what)
				{
				case 1:
					this.activity.descriptionText
							.setText(this.activity.loadingText);
					this.activity.recordTradeLifeCycle();
					break;
				case 2:
					SearchActivity.openBalance(this.activity);
					break;
				case 3:
					SearchActivity.showServerError(this.activity);
					break;
				case 4:
					ToastUtil
							.showShortToast(
									this.activity,
									this.activity
											.getResources().getString(
													R.string.balance_cancel));
					SearchActivity.submitReaderTask(this.activity);
					break;
				case 6:
				{
					String respCode;
					String resperr;
					// The error text comes from resperr when that value is present and not empty,
					// and otherwise from the application's cache keyed by respCode. A missing
					// respCode gives an empty code and the server_timeout text.
					if (this.activity.serverResult.get("respCode") != null)
					{
						respCode = (String) this.activity.serverResult
								.get("respCode");
						resperr = (this.activity.serverResult.get("resperr") != null)
								&& (!this.activity.serverResult.get(
										"resperr").equals(""))
								? (String) this.activity.serverResult
										.get("resperr")
								: BaseApplication.instance
										.getCacheValue(respCode);
					}
					else
					{
						respCode = "";
						resperr = this.activity
								.getResources().getString(
										R.string.server_timeout);
					}
					// Only respCode 1117, compared ignoring case, shows dialog 2 and keeps the
					// screen open. Any other code, including the empty one, shows the text as a
					// toast and finishes.
					if (!respCode.equalsIgnoreCase("1117"))
					{
						ToastUtil.showLongToast(this.activity,
								resperr);
						this.activity.finish();
						break;
					}
					this.activity.showDialog(2);
					break;
				}
				case 7:
					try
					{
						// Both timers are cancelled inside one try, so an exception from the first
						// skips the second; dialog 10 is shown either way.
						this.activity.timeoutTimer.cancel();
						this.activity.retryTimer.cancel();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					this.activity.showDialog(10);
					break;
				case 8:
					this.activity.showStatusView(3);
					// Status view 3 is shown before the key-update task is submitted.
					AsyncExecutor.submit2(new SearchMessageTask(this.activity));
					break;
				// Code 9 reads the same serverResult fields and ends the same way as code 6.
				case 9:
				{
					String respCode;
					String resperr;
					if (this.activity.serverResult.get("respCode") != null)
					{
						respCode = (String) this.activity.serverResult
								.get("respCode");
						resperr = (this.activity.serverResult.get("resperr") != null)
								&& (!this.activity.serverResult.get(
										"resperr").equals(""))
								? (String) this.activity.serverResult
										.get("resperr")
								: BaseApplication.instance
										.getCacheValue(respCode);
					}
					else
					{
						respCode = "";
						resperr = this.activity
								.getResources().getString(
										R.string.server_timeout);
					}
					if (!respCode.equalsIgnoreCase("1117"))
					{
						ToastUtil.showLongToast(this.activity,
								resperr);
						this.activity.finish();
						break;
					}
					this.activity.showDialog(2);
					break;
				}
				case 10:
					AnalyticsHelper.onEventAsync(
							this.activity, "UPDATE_KEY");
					// SearchWorkKeyTask reads digital_envelope from serverResult, so that map must
					// be filled before code 10 arrives.
					AsyncExecutor.submit2(new SearchWorkKeyTask(this.activity));
					break;
				case 11:
				{
					// The failure event carries the user id and the current time to the minute.
					HashMap<String, String> userInfo = new HashMap<>();
					userInfo.put(
							"userid",
							BaseApplication.instance
									.userInfo.getUserId());
					userInfo.put("datetime",
							CommonUtils.getDateTimeMinute());
					AnalyticsHelper.onEventWithMap(
							this.activity,
							"UPDATE_KEY_FAIL", userInfo);
					this.activity.showDialog(4);
					break;
				}
				case 13:
					this.activity.activateReader();
					break;
				case 14:
					ToastUtil
							.showShortToast(
									this.activity,
									this.activity
											.getResources().getString(
													R.string.balance_cancel));
					this.activity.finish();
					break;
				case 15:
					try
					{
						this.activity.timeoutTimer.cancel();
						this.activity.retryTimer.cancel();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					ToastUtil
							.showShortToast(
									this.activity,
									this.activity
											.getResources().getString(
													R.string.banlance_timeout));
					this.activity.finish();
					break;
				case 16:
					this.activity.animation.reset();
					break;
				case 17:
					// The reader MAC address is read from the session store before connecting.
					// Code 17 is posted by SearchEnableTask once Bluetooth reports enabled.
					this.activity.readerAddress = BaseApplication.sessionStore
							.getBlueDeviceMac();
					SearchActivity.submitConnectTask(this.activity);
					break;
				case 18:
					// Setting this flag makes the handler drop every later code except 19 for as
					// long as it stays true.
					this.activity.dialogShowing = true;
					CommonUtils
							.showLoadingDialog(
									this.activity,
									this.activity
											.getString(R.string.cancel_swipe_process_tip));
					break;
				case 20:
					SearchActivity.submitReaderTask(this.activity);
					break;
				case 21:
					// Code 21 only sets the result, with the card number from msg.obj or an empty
					// string. It does not finish the screen.
					this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("card_num",
							msg.obj != null ? msg.obj.toString() : ""));
					break;
				case 22:
					SearchActivity.submitReaderTask(this.activity);
					break;
				case 23:
					this.activity.showDialog(7);
					break;
				case 24:
					this.activity.dialogShowing = true;
					CommonUtils
							.showLoadingDialog(
									this.activity,
									this.activity
											.getString(R.string.cancel_finish_process_tip));
					break;
				case 25:
				{
					// arg1 carries the id of the dialog to show
					int dialogId = msg.arg1;
					this.activity.showDialog(dialogId);
					break;
				}
				case 26:
					this.activity.startBluetoothSearch();
					break;
				case 27:
					ReaderHolder.reader.getQposId();
					break;
				case 28:
					SearchActivity.submitQueryTask(this.activity);
					break;
				case 29:
					this.activity.showStatusView(2);
					this.activity.activateReader();
					break;
				case 30:
					try
					{
						// Each timer has its own try here, so a failure cancelling one still
						// cancels the other.
						this.activity.timeoutTimer.cancel();
					}
					catch (Exception e)
					{
					}
					try
					{
						this.activity.retryTimer.cancel();
					}
					catch (Exception e)
					{
					}
					this.activity.showDialog(9);
					break;
				case 31:
					this.activity.showStatusView(5);
					break;
				case 32:
					// The reader is reset only if one exists, but the termination toast and finish
					// happen in every case.
					if (ReaderHolder.reader != null)
						ReaderHolder.reader.resetQPOS();
					ToastUtil
							.showShortToast(
									this.activity,
									this.activity
											.getResources().getString(
													R.string.balance_terminated));
					this.activity.finish();
					break;
				case 33:
					this.activity.showStatusView(6);
					break;
				case 34:
				{
					// Code 34 opens MacErrorUpdateActivity without finishing this screen.
					Intent verifyIntent = new Intent(
							this.activity,
							MacErrorUpdateActivity.class);
					this.activity.startActivity(verifyIntent);
					Logger.logWarn("startActivity--MacErrorUpdateActivity");
					break;
				}
				case 35:
					this.activity.showDialog(11);
					break;
				default:
					break;
				}
			}
		}
	}
}

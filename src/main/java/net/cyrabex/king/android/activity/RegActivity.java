/*
 * Base for registration screens. onCreate registers the activity with SessionManager, opens the
 * private preference file used by getPreference and clearPreferences, and then calls bindListeners
 * before setupViews, with super.onCreate last. A subclass's bindListeners therefore runs before
 * any views assigned in setupViews exist. releaseResources runs on every pause, and onCreateDialog
 * builds the shared network and registration dialogs by id.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.SessionManager;

/**
 * 普通注册类，含有通用函数
 * 
 */
public abstract class RegActivity extends Activity {
	public SharedPreferences prefs;

	public final String getPreference(String key) {
		// A missing key yields an empty string, never null.
		return prefs.getString(key, "");
	}

	protected abstract void setupViews();

	protected abstract void bindListeners();

	protected abstract void releaseResources();

	protected final void clearPreferences() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		// commit writes synchronously and removes every key in the registration file.
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 添加到环境中
		SessionManager.getInstance().add(this);
		this.prefs = getSharedPreferences("qianfang.register",
				Context.MODE_PRIVATE);
		bindListeners();
		setupViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// While finishing, the base class decides. Otherwise ids 2, 3, 4, 5 and 10 build dialogs,
		// and any other id returns null.
		if (isFinishing()) {
			d = super.onCreateDialog(id);
		} else {
			switch (id) {
			case 2:// 提示网络未连接界面
				d = new AlertDialog.Builder(this).setTitle("网络异常")
						.setMessage("网络未连接，请检查网络设置")
						.setPositiveButton(R.string.gotit, new RegNeutralDialogListenerA(this))
						.setNegativeButton("设置网络", new RegWirelessSettingsListener(this))
						.create();
				break;
			case 3:
				d = new AlertDialog.Builder(this)
						.setMessage("对不起，注册失败，请联系客服")
						.setPositiveButton(R.string.gotit, new RegNeutralDialogListenerC(this))
						.create();
				break;
			case 4:// 停止申请刷卡器
				d = new AlertDialog.Builder(this).setTitle("注册")
						.setMessage("您确定停止申请刷卡器吗？")
						.setPositiveButton("是的", new RegRetryClickListener(this))
						.setNegativeButton("取消", new RegNeutralDialogListenerD(this))
						.create();

				break;
			case 5:// 网络错误
				d = new AlertDialog.Builder(this).setTitle("网络异常")
						.setMessage(getResources().getString(R.string.cannotConnectServer))
						.setPositiveButton(R.string.gotit, new RegDismissListener(this))
						.create();
				break;
			case 10:
				d = new AlertDialog.Builder(this).setTitle("网络异常")
						.setMessage("对不起，访问服务器异常")
						.setPositiveButton(R.string.gotit, new RegNeutralDialogListenerB(this))
						.create();
				break;
			}
		}
		return d;
	}

	@Override
	protected void onPause() {
		releaseResources();
		super.onPause();
	}
}

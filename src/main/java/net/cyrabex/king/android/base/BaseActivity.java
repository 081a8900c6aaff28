/*
 * Base activity shared by the app's screens. On creation it writes a formatted log line, prepares
 * the shared request queue and registers itself in the application's running list. Unless it is
 * the splash screen, it then checks the application cache: if the cache is not ready it either
 * restarts from the splash screen or, when appRestarted is set, rebuilds the cache in place. It
 * also builds the no-network and bad-network dialogs, ties analytics and media-button handling to
 * pause and resume, and leaves the running list in onDestroy.
 */
package net.cyrabex.king.android.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.SplashActivity;
import net.cyrabex.king.android.apis.payserver.LoginRequest;
import net.cyrabex.king.android.http.request.RequestQueueManager;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.LogManager;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.MediaButtonDisabler;

public class BaseActivity extends FragmentActivity {

    /**
     * Appends a line through the application-wide LogManager; onCreate passes it the output of
     * buildLogMessage.
     */
    public final void sendLog(String log) {
        LogManager logManager = LogManager.getInstance(
                getApplication());
        logManager.writeLog(log);
    }
    
    /**
     * Builds one comma-separated key:value line ending in a newline, with keys in a fixed order,
     * e.g. appver:1.0,message:X
     * onCreate,networktype:...,os:android,osver:...,timestamp:...,uid:... .
     */
    public final String buildLogMessage(String message) {
        String appver = "";
        String networkType = "";
        String osver = "";
        String timestamp = "";
        String uid = "";
        
        // If the package lookup fails, appver stays empty and the line is still built.
        try {
            appver = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        networkType = DeviceInfo2.getNetworkType(this);
        osver = Build.VERSION.RELEASE;
        timestamp = CommonUtils.getTimeWithOffset();
        // Reads the user id from the application singleton, so BaseApplication.instance and its
        // userInfo must exist before any activity is created.
        uid = BaseApplication.instance.userInfo.getUserId();
        
        StringBuilder sb = new StringBuilder(150);
        sb.append("appver")
                .append(":")
                .append(appver)
                .append(",");
        sb.append("message")
                .append(":")
                .append(message)
                .append(",");
        sb.append("networktype")
                .append(":")
                .append(networkType)
                .append(",");
        sb.append("os")
                .append(":")
                .append("android")
                .append(",");
        sb.append("osver")
                .append(":")
                .append(osver)
                .append(",");
        sb.append("timestamp")
                .append(":")
                .append(timestamp)
                .append(",");
        sb.append("uid")
                .append(":")
                .append(uid)
                .append("\n");
        
        return sb.toString();
    }
    
	/**
	 * Shared request queue assigned in onCreate; null before that.
	 */
	public RequestQueueManager readerManager;
	protected boolean appRestarted;

	/**
	 * setup a button that triggers the finish method
	 * @param label the label of the back button
	 */
	protected final void setupBackButton(String label) {
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(getString(R.string.back_button_text, label));
		btnBack.setOnClickListener(new ActivityFinishListener(this));
	}

	public final RequestQueueManager getReaderManager() {
	    return readerManager;
	}

    /**
     * Supplies the name used in the creation log line; subclasses may override it.
     */
    public String getTagName() {
	    return getClass().getName();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sendLog(buildLogMessage(getTagName() + " onCreate"));

        readerManager = RequestQueueManager.getInstance();
        readerManager.init(
                getApplicationContext());
        
		// Paired with the removal in onDestroy, so the list holds each BaseActivity between those
		// two calls.
		BaseApplication.instance.runningActivities.add(this);
		
        String activityName = this.getClass().getName();
        boolean isSplashActivity = activityName
                .equals(SplashActivity.class.getName());
		
        // The splash screen is exempt because it is the target of the restart below.
        if (!isSplashActivity && !BaseApplication.instance.isCacheReady()) {
            // Normal case: close every registered activity and open the splash screen so state is
            // rebuilt from the start.
            if (!appRestarted) {
                BaseApplication.instance.finishAllActivities();
                Intent intent = new Intent(BaseActivity.this,
                                           SplashActivity.class);
                startActivity(intent);
                
            } else {
                // Restart case: set login to idle (1), mark the cache ready, reset API and global
                // state, then reload the error-code table from the errcode.json asset.
                LoginRequest.loginFlag = 1;
                
                BaseApplication.instance.markCacheReady();
                BaseApplication.instance.resetApiConfig();
                BaseApplication.resetGlobalState();
                String configJson = BaseApplication.instance.readAssetText(
                        "errcode.json");
                BaseApplication.instance.parseJsonToCache(configJson);
                
            }
        }
            
		Logger.logWarn(getClass().getSimpleName() + "Task id: " + getTaskId());
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 1 and 2 select the no-network and bad-network dialogs; any other id falls back to
		// the framework default. In both dialogs the positive button opens the network check
		// screen and the negative button does nothing extra.
		final int noNetworkDialogId = 1;
        final int badNetworkDialogId = 2;

		if (id == noNetworkDialogId) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.net_question_tip)
			.setMessage(getString(R.string.no_net_message))
			.setPositiveButton(getString(R.string.how_to_check_network),
							   new CheckNetworkDialogListener(this))
							   .setNegativeButton(getString(R.string.i_know_it),
							   new NoOpDialogListener(this))
							   .create();
		} else if (id == badNetworkDialogId) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.net_question_tip)
			.setMessage(getString(R.string.bad_net_message))
			.setPositiveButton(getString(R.string.how_to_check_network),
							   new CheckNetworkBadNetDialogListener(this))
							   .setNegativeButton(getString(R.string.i_know_it),
							   new NoOpBadNetDialogListener(this))
							   .create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy to undo the registration done in onCreate.
		BaseApplication.instance.runningActivities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Media-button handling is active only while the activity is in the foreground:
		// unregistered here, registered again in onResume.
		AnalyticsHelper.onPause(this);
		Logger.logDebug("onPause");
		MediaButtonDisabler.unregister(this);
	}

	@Override
	protected void onResume() {
		Logger.logDebug("BaseActivity--onResume");
		super.onResume();
		AnalyticsHelper.onResume(this);
		MediaButtonDisabler.register(this);
	}

}

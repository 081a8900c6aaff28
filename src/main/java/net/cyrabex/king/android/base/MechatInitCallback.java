/*
 * Callback for Mechat SDK initialisation that logs success or failure under the BaseApplication
 * tag. Both message strings it receives are discarded, and nothing else happens.
 */
package net.cyrabex.king.android.base;

import com.mechat.mechatlibrary.callback.OnInitCallback;

import net.cyrabex.king.android.util.Logger;

/**
 * 初始化美洽回调.
 *
 */
final class MechatInitCallback implements OnInitCallback {
    final BaseApplication application;

    MechatInitCallback(BaseApplication application) {
	    this.application = application;
    }

    @Override
    public final void onFailed(String failuredMessage) {
        Logger.logErrorTag("BaseApplication", "初始化美洽SDK  onFailed");
    }
    
    @Override
    public final void onSuccess(String successMessage) {
        Logger.logErrorTag("BaseApplication", "初始化美洽SDK  onSuccess");
    }
}

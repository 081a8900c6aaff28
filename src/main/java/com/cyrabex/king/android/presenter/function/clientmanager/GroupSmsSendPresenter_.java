/*
 * Factory for this presenter. create wraps the given context. The inherited activity field is
 * filled only when that context is a GroupSmsSendActivity; otherwise a warning is logged and the
 * field stays null.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.util.Log;

import com.cyrabex.king.android.ui.function.clientmanager.GroupSmsSendActivity;

/**
 * Presenter whose activity field is filled only when the context passed to create is a
 * GroupSmsSendActivity.
 */
public final class GroupSmsSendPresenter_ extends GroupSmsSendPresenter {
    private Context context;

    private GroupSmsSendPresenter_(Context context) {
        this.context = context;
        // A context of any other class, such as the application context, leaves activity null, so
        // code that reads it has to allow for that.
        if (this.context instanceof GroupSmsSendActivity) {
            activity = (GroupSmsSendActivity) this.context;
        } else {
            Log.w("GroupSmsSendPresenter_", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext GroupSmsSendActivity won't be populated");
        }
    }

    public static GroupSmsSendPresenter_ create(Context context) {
        return new GroupSmsSendPresenter_(context);
    }

}

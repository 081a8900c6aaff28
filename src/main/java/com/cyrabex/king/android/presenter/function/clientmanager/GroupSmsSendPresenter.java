package com.cyrabex.king.android.presenter.function.clientmanager;

import com.cyrabex.king.android.ui.function.clientmanager.GroupSmsSendActivity;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Bean of the group SMS screen; the screen does its sending itself, so only the root context is
 * kept here.
 */
@EBean
public class GroupSmsSendPresenter {

    @RootContext
    GroupSmsSendActivity activity;

}

/*
 * Shows the smssendmanager layout without a title bar, adding no fields, views or behaviour of its
 * own to BaseActivity.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.Window;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.smssendmanager)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SmsManagerActivity extends BaseActivity {}

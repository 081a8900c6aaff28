package com.umeng.socialize.controller;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's sso handler (outside SDK, no registry serves it): keeps the
 * authorisation results handed back to it as {requestCode, resultCode}.
 */
public class UMSsoHandler {
    public final List<int[]> callbacks = new ArrayList<int[]>();

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        callbacks.add(new int[] {requestCode, resultCode});
    }
}

package com.umeng.socialize.controller;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's UMServiceFactory (outside SDK, no registry serves it): one
 * service per descriptor, kept in services for a test to read.
 */
public class UMServiceFactory {
    public static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }

    public static UMWXHandler getUMWXHandler(Context context) {
        return new UMWXHandler(context);
    }
}

package com.landicorp.mpos.reader.model;

import android.content.Context;

/**
 * Stand-in for the reader vendor's context holder (com.landicorp.mpos.reader.model).
 */
public class MPosContext {
	private static Context context;

	public static void setContext(Context paramContext) {
		context = paramContext;
	}
}

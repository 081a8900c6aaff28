/*
 * Keeps every activity added during registration in one shared list; finishAllActivities closes
 * them together and forgets them, while clear only forgets them.
 */
package net.cyrabex.king.android.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 注册流程中打开的页面，注册结束时一起关闭
 */
public final class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static SessionManager getInstance() {
		return instance;
	}

	public synchronized void add(Activity paramActivity) {
		activities.add(paramActivity);
	}

	/** 忘记已记录的页面，不关闭它们 */
	public synchronized void clear() {
		activities.clear();
	}

	public synchronized void finishAllActivities() {
		for (Activity activity : activities) {
			// An activity added twice is finished once, since after the first finish() it reports
			// isFinishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}

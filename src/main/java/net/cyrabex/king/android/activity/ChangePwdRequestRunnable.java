/*
 * Sends the password change request and reports the outcome through the activity's handler:
 * message 2 for a timeout or error, message 1 for success.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.apis.payserver.ChangePasswordRequest;

final class ChangePwdRequestRunnable implements Runnable {
	final ChangePwdActivity activity;
	final String userName;
	final String password;

	ChangePwdRequestRunnable(ChangePwdActivity activity, String userName,
			String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
    public final void run() {
		try {
			ChangePasswordRequest request = new ChangePasswordRequest(
					activity, userName, password);
			// The parsed map is stored on the activity. A missing timeout or error key fails
			// unboxing and, like any other exception, is caught here with no message sent.
			activity.responseMap = request.parseChangePassResponse();

			if ((Boolean) activity.responseMap.get("timeout")) {
				activity.handler.sendEmptyMessage(2);
				return;
			}

			if ((Boolean) activity.responseMap.get("error")) {
				activity.handler.sendEmptyMessage(2);
			} else {

				activity.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

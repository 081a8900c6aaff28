/*
 * Handler for TeachUsersActivity: message 1 does nothing, and every other what reaches default and
 * asks the activity to request its app list.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class TeachUsersMessageHandler extends Handler{

    final TeachUsersActivity activity;

    TeachUsersMessageHandler(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle data = msg.getData();

        switch (msg.what) {

            case 1:

                if (data != null && data.containsKey("json_return")) {

                }

                break;

            // Because default catches everything, any new message code sent here will also trigger
            // requestAppList unless it gets its own case.
            default:

                activity.requestAppList();

                break;

        }

    }

}

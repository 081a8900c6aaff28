/*
 * Starts a card-reader trade for the search screen: it picks a trade type from the activity type
 * and the global pin or card mode, switches the status view, sets the DES key on the shared reader
 * and calls doTrade_QF. Exceptions are printed and swallowed.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class SearchTradeRunnable implements Runnable {

    final SearchActivity activity;

    SearchTradeRunnable(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        try {

            // reader trade mode, chosen from the activity type and the configured mode
            int tradeType = 13;

            // Activity types 8, 9 and 13 follow pinMode: 1 gives 10, 2 keeps 13, any other value
            // gives 11, so type 9 with pinMode 0 yields 11. Other types follow cardMode: anything
            // but 1 gives 10, while 1 keeps 13.
            if (activity.activityType == 8
                    || activity.activityType == 9
                    || activity.activityType == 13) {

                switch (BaseApplication.pinMode) {

                    case 1:

                        tradeType = 10;

                        break;

                    case 2:

                        break;

                    default:

                        tradeType = 11;

                        break;

                }

            } else {

                if (BaseApplication.cardMode != 1) {

                    tradeType = 10;

                }

            }

            Logger.logWarn("====tradeInfo.getType()====: " + BaseApplication.tradeInfo.getType());

            Logger.logWarn("====tradeType====: " + activity.activityType);

            // Status view 4 is chosen for trade type 11 or activity type 7, and view 2 for every
            // other case.
            if (tradeType == 11 || activity.activityType == 7) {

                activity.showStatusView(4);

            } else {

                activity.showStatusView(2);

            }

            String mk = BaseApplication.desKeySeed;

            ReaderHolder.reader.setDesKey(mk);

            Logger.logWarn("set desKey");

            // The reader receives only the last three characters of serialNo, along with the
            // session id.
            ReaderHolder.reader.doTrade_QF(tradeType, CommonUtils.getLastThreeChars(activity.serialNo), activity.sessionId);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}

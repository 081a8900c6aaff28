/*
 * Starts the card-swipe step of a transfer from the confirmation screen. A tap must pass four
 * gates, each returning early: rapid repeat, user code "1" (logged, dialog 4), a cached array with
 * no bonded device (dialog 3), and no network (dialog 1). Only then is the shared tradeInfo
 * replaced with a type 8 trade built from the screen's fields, and ReaderActivity started.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.CommonUtils;

final class TrsConfirmPayClickListener implements View.OnClickListener {
    final TrsAccountsConfirmActivity activity;

    TrsConfirmPayClickListener(final TrsAccountsConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        if (CommonUtils.isRapidRepeat()) {
            return;
        }
        if ((BaseApplication.instance.userInfo.getUserCode() != null)
                && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
            AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
            activity.showDialog(4);

            return;
        }

        if ((BaseApplication.cachedArray != null)
                && !DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
            activity.showDialog(3);

            return;
        }

        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showDialog(1);
            return;
        }

        // Built only after every gate passes, so a rejected tap leaves the previous trade info in
        // place.
        BaseApplication.tradeInfo = null;
        // Spaces are removed from the receiver card number, phone number and sender ID card, so
        // "6222 0000 1111" becomes "622200001111"; the amount, names and bank are stored
        // unchanged.
        BaseApplication.tradeInfo = new TradeInfo();
        // 交易额
        BaseApplication.tradeInfo.setTxamt(String
                .valueOf(activity.senderAmount));
        // 交易类型 转账
        BaseApplication.tradeInfo
                .setType(8);
        // 转入卡号
        BaseApplication.tradeInfo.setIncardcd(activity.receiverCardNum
                .replace(" ", ""));
        // 转入卡名称
        BaseApplication.tradeInfo.setIndcardnm(activity.receiverName);
        // 转出卡名称
        BaseApplication.tradeInfo.setOutcardnm(activity.senderName);
        // 电话号码
        BaseApplication.tradeInfo.setPhoneNumber(activity.phoneNumber
                .replaceAll(" ", ""));
        // 银行名称
        BaseApplication.tradeInfo.setBankName(activity.bank);
        // 转出方身份证号
        BaseApplication.tradeInfo.setTrsSenderIdCard(activity.senderIdCard
                .replaceAll(" ", ""));
        Intent intent2 = new Intent();
        // 启动刷卡页面
        intent2.setClass(activity, ReaderActivity.class);
        // An empty bundle is attached, so ReaderActivity receives no extras from this tap.
        intent2.putExtras(new Bundle());
        activity.startActivity(intent2);
    }
}

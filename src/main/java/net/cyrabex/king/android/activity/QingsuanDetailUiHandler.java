/*
 * Switches QingsuanDetailActivity between its data, empty, refresh and loading views by message
 * code. It opens dialogs 1 and 2 for codes 3 and 4, and starts a reload on code 6.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class QingsuanDetailUiHandler extends Handler
{
  final QingsuanDetailActivity activity;

  QingsuanDetailUiHandler(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    switch (msg.what)
    {
      case 1: // 正常显示数据界面
        activity.findViewById(R.id.ll_all).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.pg_loading_account).setVisibility(View.GONE);
        break;
      case 2: // 暂无数据界面
        activity.findViewById(R.id.ll_all).setVisibility(View.GONE);
        activity.findViewById(R.id.pg_loading_account).setVisibility(View.GONE);
        break;
      case 3:
        activity.showDialog(1);
        break;
      case 4:
        activity.showDialog(2);
        break;
      case 5:
        // Code 5 swaps the data layout for the refresh layout; code 6 reverses the swap.
        activity.refreshLayout.setVisibility(View.VISIBLE);
        activity.allDataLayout.setVisibility(View.GONE);
        break;
      case 6:
        // The spinner and data layout are shown, and the refresh layout hidden, before
        // loadSettleDetail starts, so a new load begins from the loading state.
        activity.findViewById(R.id.pg_loading_account).setVisibility(View.VISIBLE);
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_RELOAD");
        activity.refreshLayout.setVisibility(View.GONE);
        activity.allDataLayout.setVisibility(View.VISIBLE);
        activity.loadSettleDetail();
        break;
      case 7:
        // Codes 7 and 8 only hide or show the fee detail section; the other views stay as they
        // are.
        Logger.logWarnTag("TAG", "MSG_DISAPEAL_FEELIST");
        activity.findViewById(R.id.ll_feedetail).setVisibility(View.GONE);
        break;
      case 8:
        Logger.logWarnTag("TAG", "MSG_APEAL_FEELIST");
        activity.findViewById(R.id.ll_feedetail).setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }
}

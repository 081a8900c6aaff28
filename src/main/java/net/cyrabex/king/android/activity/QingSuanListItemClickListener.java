/*
 * Opens QingsuanDetailActivity for a tapped row of QingSuanListActivity's list. It passes the
 * displayed date, amount and status text, plus raw fields from the matching bean.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.beans.QingsuanInfoBean;
import net.cyrabex.king.android.util.Logger;

final class QingSuanListItemClickListener implements AdapterView.OnItemClickListener
{
  final QingSuanListActivity activity;

  QingSuanListItemClickListener(final QingSuanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id)
  {
    // The list position is one ahead of orderList: tapping position 1 reads orderList index 0.
    QingsuanInfoBean bean = activity.orderList
                              .get(position - 1);
    // These three values are read from the row's TextViews as shown on screen, not from the bean,
    // so the detail page gets the list's formatting.
    String date = ((TextView) view.findViewById(R.id.tv_account_time)).getText()
                    .toString();
    String amount = ((TextView) view.findViewById(R.id.tv_payamt))
                      .getText().toString();
    String status = ((TextView) view.findViewById(R.id.tv_status))
                      .getText().toString();
    Intent intent = new Intent(activity, QingsuanDetailActivity.class);
    intent.putExtra("date", date);
    intent.putExtra("amount", amount);
    intent.putExtra("status", status);
    // orStatus carries the bean's raw status alongside the displayed status text.
    intent.putExtra("orStatus", bean.getStatus());
    intent.putExtra("biznum", bean.getBiznum());
    intent.putExtra("paytime", bean.getPaytime());
    intent.putExtra("paydate", bean.getPaydate());
    Logger.logDebug("position====> " + position);
    Logger.logDebug("amount====> " + bean.getPayamt());
    Logger.logDebug("biznum====> " + bean.getBiznum());
    Logger.logDebug("paydate====> " + bean.getPaytime());
    activity.startActivity(intent);
  }
}

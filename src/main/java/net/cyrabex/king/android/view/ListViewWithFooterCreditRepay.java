/*
 * A bank list for credit-card repayment that differs from ListViewWithFooterNoClick only in the
 * footer text it passes up.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;

import net.cyrabex.king.android.R;

/**
 * 信用卡还款银行列表.
 */
public class ListViewWithFooterCreditRepay extends ListViewWithFooterNoClick {

    public ListViewWithFooterCreditRepay(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, R.string.list_footer_more_banks);
    }
}

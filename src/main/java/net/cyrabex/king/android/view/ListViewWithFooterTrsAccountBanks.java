/*
 * A transfer-target bank list using the "more banks" footer; addFooter simply calls setupFooter,
 * so repeated calls still add one footer.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;

import net.cyrabex.king.android.R;

/**
 * 转账入账银行列表.
 */
public class ListViewWithFooterTrsAccountBanks extends ListViewWithFooterNoClick {

    public ListViewWithFooterTrsAccountBanks(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, R.string.list_footer_more_banks);
    }

    public void addFooter() {
        setupFooter();
    }
}

/*
 * A ListView with one footer line of text that cannot be clicked. Subclasses choose the footer
 * string through the package-private constructor, and screens call setupFooter once the list
 * exists.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrabex.king.android.R;

/**
 * 带说明文字尾部的列表；尾部不可点击.
 */
public class ListViewWithFooterNoClick extends ListView {
    /**
     * String resource id of the footer text, fixed at construction.
     */
    private final int footerText;
    private TextView footerView;

    public ListViewWithFooterNoClick(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, R.string.list_footer_saved_here);
    }

    ListViewWithFooterNoClick(Context paramContext, AttributeSet paramAttributeSet, int paramFooterText) {
        super(paramContext, paramAttributeSet);
        this.footerText = paramFooterText;
    }

    /**
     * Adds the footer after the rows; called again (on every resume) it keeps the one it added.
     */
    public void setupFooter() {
        if (footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText(footerText);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(0, 24, 0, 24);
            // Passing false as isSelectable keeps taps on the footer from reaching the item click
            // listener.
            addFooterView(footerView, null, false);
        }
    }

    /**
     * Null until setupFooter has run.
     */
    public View getFooterView() {
        return footerView;
    }
}

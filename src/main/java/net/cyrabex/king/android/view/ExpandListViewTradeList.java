/*
 * Grouped list whose footer is inflated and attached once in the constructor. Callers reach the
 * footer through getFooterView and hand in the grouped rows through setTradeData.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;

/**
 * 交易列表：按日期分组的列表，底部带“查看更多”的 footer.
 */
public class ExpandListViewTradeList extends ExpandableListView {

	private View footerView;
	private HashMap<String, ArrayList<HashMap<String, Object>>> tradeData;

	public ExpandListViewTradeList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// footer 在 setAdapter 之前加入；有数据之前不显示
		footerView = LayoutInflater.from(context).inflate(R.layout.more_view, null);
		footerView.setVisibility(View.GONE);
		addFooterView(footerView);
	}

	public View getFooterView() {
		return footerView;
	}

	/**
	 * 列表当前显示的交易，按日期分组.
	 */
	public void setTradeData(HashMap<String, ArrayList<HashMap<String, Object>>> tradeData) {
		// Keeps the map it is given, not a copy; later changes to it by the caller are seen here.
		this.tradeData = tradeData;
	}

}

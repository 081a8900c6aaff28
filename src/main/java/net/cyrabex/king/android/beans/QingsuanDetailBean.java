/*
 * Summarizes a settlement with three totals (month fee, total money and total fee), a list of
 * per-trade detail entries and a list of fee-detail maps.
 */
package net.cyrabex.king.android.beans;

import java.util.List;
import java.util.Map;

public class QingsuanDetailBean {
	/**
	 * The three totals are stored as set and scaled only by their getters.
	 */
	private double monthfee;
	private double totalmoney;
	private double totalfee;
	private List<EveryDatailBean> detaillist;
	private List<Map<String, Object>> feedetail;
	public List<EveryDatailBean> getDetaillist() {
		return detaillist;
	}
	public List<Map<String, Object>> getFeedetail() {
		return feedetail;
	}
	public double getMonthfee() {
		// Divides the stored value by 100, e.g. a stored 1234.0 gives 12.34, the same scaling
		// EveryDatailBean applies to its amounts.
		return monthfee/100;
	}
	public double getTotalfee() {
		return totalfee/100;
	}
	public double getTotalmoney() {
		return totalmoney/100;
	}
	public void setDetaillist(List<EveryDatailBean> detaillist) {
		this.detaillist = detaillist;
	}
	public void setFeedetail(List<Map<String, Object>> feedetail) {
		this.feedetail = feedetail;
	}
	public void setMonthfee(double monthfee) {
		this.monthfee = monthfee;
	}
	public void setTotalfee(double totalfee) {
		this.totalfee = totalfee;
	}
	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}	
	@Override
	public String toString() {
		// Prints the stored, undivided totals, and prints the detail list through each
		// EveryDatailBean's toString.
		return "monthfee:" + monthfee + ",totalmoney:" + totalmoney + ",totalfee:" + totalfee + "detailList: [" + detaillist + "]" + "feedetail: [" + feedetail + "]"; 
	}
}

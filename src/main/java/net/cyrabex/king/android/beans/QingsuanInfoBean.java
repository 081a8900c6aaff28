/*
 * Holds one settlement record as a set of string fields, each with a getter and setter that only
 * read or write that field. No value is parsed or checked, so amounts, dates and the status flag
 * come back in exactly the form the setter was given, and any field never set reads as null.
 */
package net.cyrabex.king.android.beans;

/**
 * 清算信息实体类
 */
public class QingsuanInfoBean {

	/**
	 * Settlement ID; the setter's parameter is named clearingId, but it stores into this field.
	 */
	private String accountTimeId; // 结算ID

	/**
	 * The amount is kept as text, so its scale and format depend on whoever calls setPayamt, with
	 * no numeric check here.
	 */
	private String payamt;// 结算金额

	private String expectdate;// 预计到账日期

	private String name;

	private String biznum;// 商户号

	private String bankaccount;// 卡号

	private String bankname;//开户行

	private String periodStart;// 计算开始日期

	private String periodEnd;// 计算结束日期

	private String paytime;// 付款日期（时间）

	/**
	 * Compared as a string, so "1" and "0" are the only meanings given by the field comment; any
	 * other text, or null, is stored unchanged.
	 */
	private String status;// 1 结算成功,0结算失败

	/**
	 * Separate from paytime: each of the two payment-date fields is set on its own, and nothing
	 * here derives one from the other.
	 */
	private String paydate;//付款日期

	public String getAccountTimeId() {
		return this.accountTimeId;
	}

	public String getBankaccount() {
		return this.bankaccount;
	}

	public String getBankname() {
		return this.bankname;
	}

	public String getBiznum() {
		return this.biznum;
	}

	public String getExpectdate() {
		return this.expectdate;
	}

	public String getName() {
		return this.name;
	}

	public String getPayamt() {
		return this.payamt;
	}

	public String getPaydate() {
		return this.paydate;
	}

	public String getPaytime() {
		return this.paytime;
	}

	public String getPeriodEnd() {
		return this.periodEnd;
	}

	public String getPeriodStart() {
		return this.periodStart;
	}

	public String getStatus() {
		return this.status;
	}

	public void setAccountTimeId(String clearingId) {
		this.accountTimeId = clearingId;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBiznum(String biznum) {
		this.biznum = biznum;
	}

	public void setExpectdate(String expectdate) {
		this.expectdate = expectdate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPayamt(String payamt) {
		this.payamt = payamt;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}

	public void setPeriodStart(String periodStart) {
		this.periodStart = periodStart;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}

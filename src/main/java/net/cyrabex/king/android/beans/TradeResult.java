/*
 * Holds the outcome of a trade: an int result code meant to take one of the four constants, a
 * message, and the fields returned for the local wallet payment path, such as the acquirer
 * signature, system sequence number, trade type, actual amount and notify URL.
 */
package net.cyrabex.king.android.beans;

/**
 * 交易结果实体类
 */
public class TradeResult {

	/**
	 * The result starts at -1, outside 0 to 3, so an outcome never set can be told apart from
	 * success (0).
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_UNKNOW = 2;
	public static final int RESULT_CANCEL = 3;
	/** 操作结果 */
	private int result = -1;
	/** 操作结果信息 */
	private String arg;

	/* 本地支付微信增加的参数 */
	private String appid;// 微信支付时第三方的appID
	// 用于微信支付
	private String sign;// 收单系统签名 用于第三方验证交易
	private String systemsn;// 收单系统交易序号
	private String tradetype;// 交易方式
	private String amount;// 实际交易金额
	private String tipUrl;// 通知url地址

	public String getAmount() {
		return this.amount;
	}

	public String getAppid() {
		return this.appid;
	}

	public String getArg() {
		return this.arg;
	}

	public int getResult() {
		return this.result;
	}

	public String getSign() {
		return this.sign;
	}

	public String getSystemsn() {
		return this.systemsn;
	}

	public String getTipUrl() {
		return this.tipUrl;
	}

	public String getTradetype() {
		return this.tradetype;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	/**
	 * Stores any int without checking it against the constants.
	 */
	public void setResult(int reslut) {
		this.result = reslut;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSystemsn(String systemsn) {
		this.systemsn = systemsn;
	}

	public void setTipUrl(String tipUrl) {
		this.tipUrl = tipUrl;
	}

	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}
}

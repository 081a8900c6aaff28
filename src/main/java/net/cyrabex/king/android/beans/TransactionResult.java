/*
 * Holds a transaction outcome as an int result code, a response code and error text.
 */
package net.cyrabex.king.android.beans;

/**
 * 交易结果实体类
 */
public class TransactionResult {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_UNKNOW = 2;
	/**
	 * Codes 0 to 2 match TradeResult, but 3 means reversal here and cancel there, so codes should
	 * not be mixed between the two.
	 */
	public static final int RESULT_REVERSAL = 3;
	/** 操作结果 */
	private int result = -1;
	private String respCode; //返回码
	private String errorInfo; //错误信息 

	public String getErrorInfo() {
		return this.errorInfo;
	}

	public String getRespCode() {
		return this.respCode;
	}

	public int getResult() {
		return this.result;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setResult(int reslut) {
		this.result = reslut;
	}

}

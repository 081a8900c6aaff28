package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's UserData (com.landicorp.mpos.reader.model): the batch and trace
 * numbers the reader keeps
 */
public class UserData {
	private String batchNo;
	private String traceNo;

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}
}

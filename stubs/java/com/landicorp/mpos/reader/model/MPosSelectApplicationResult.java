package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosSelectApplicationResult (com.landicorp.mpos.reader.model):
 * the application the card selected
 */
public class MPosSelectApplicationResult {
	private String aid;
	private String label;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

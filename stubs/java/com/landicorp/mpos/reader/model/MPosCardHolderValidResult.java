package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosCardHolderValidResult (com.landicorp.mpos.reader.model): the
 * cardholder verification outcome handed back to the reader
 */
public class MPosCardHolderValidResult {
	private CardHolderValidationStep step;
	private MPosEMVProcessResult.CardHolderAuthentication way;

	public CardHolderValidationStep getStep() {
		return step;
	}

	public void setStep(CardHolderValidationStep step) {
		this.step = step;
	}

	public MPosEMVProcessResult.CardHolderAuthentication getWay() {
		return way;
	}

	public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) {
		this.way = way;
	}
}

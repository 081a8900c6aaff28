package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's cardholder verification steps (com.landicorp.mpos.reader.model).
 */
public enum CardHolderValidationStep {
	COMPLETE
}

package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's DOL kinds (com.landicorp.mpos.reader.model): the tags read for
 * the online request, and those read after the issuer's answer.
 */
public enum DOLType {
	ONLINE_DOL, RESPONSE_DOL
}

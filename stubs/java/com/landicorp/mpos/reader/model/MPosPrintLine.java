package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosPrintLine (com.landicorp.mpos.reader.model): one line of a
 * slip
 */
public class MPosPrintLine {
	private String text;

	public String getText() {
		return text;
	}
}

package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's keypad input record (com.landicorp.mpos.reader.model), named by
 * a listener no call of the app uses.
 */
public class MPosKeyBoardData {
}

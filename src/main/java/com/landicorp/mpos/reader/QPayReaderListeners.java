/*
 * Adds the two QPay callbacks, whose errors arrive through onError from QPayReader.processError.
 */
package com.landicorp.mpos.reader;

public interface QPayReaderListeners extends BasicReaderListeners {

	interface QPayInitTransListener extends OnErrorListener {
		void onQPayInitTransSucc(String result);
	}
	interface QPayUpdateWorkKeyListener extends OnErrorListener{
		void onQPayUpdateWorkKeySucc();
	}
}

/*
 * Adds the BER-TLV tag strings used by QPay, where TAG_QPAY_RANDOM carries the init-transaction
 * payload in both request and reply.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosTag;

public class QPayPosTag extends MPosTag{
	public static final String TAG_QIANFANG_SPECIALCODE = "DF04";
	public static final String TAG_QIANFANG_SIGNDATA_TIMEOUT = "DF05";
	public static final String TAG_QIANFANG_SIGNDATA = "DF06";
	public static final String TAG_QPAY_RANDOM = "FF40";
}

package com.landicorp.android.mpos.reader.util;

import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.util.TlvUtils;

/**
 * Stand-in for the reader vendor's wrapper helpers (com.landicorp.android.mpos.reader.util):
 * builds PIN requests and reads EMV parameter sets.
 */
public class MposLibUtils {

	public static MPosInputPinDataIn createMPosInputPinDataIn(byte keyIndex, byte pinMode, byte timeout, byte[] amount,
			String cardNo) {
		MPosInputPinDataIn dataIn = new MPosInputPinDataIn();
		dataIn.setKeyIndex(keyIndex);
		dataIn.setPinMode(pinMode);
		dataIn.setTimeout(timeout);
		dataIn.setAmount(amount);
		dataIn.setCardNo(cardNo);
		return dataIn;
	}

	/**
	 * data is one application's parameters as BER-TLV; head receives its element count (4 bytes,
	 * high first). Data that is not BER-TLV throws IllegalArgumentException.
	 */
	public static MPosAID parseAid(byte[] head, byte[] data) {
		count(head, data);
		MPosAID aid = new MPosAID();
		aid.setParameters(data);
		return aid;
	}

	/** As parseAid, for one CA public key. */
	public static MPosAddPublicKeyParameter parsePublicKey(byte[] head, byte[] data) {
		count(head, data);
		MPosAddPublicKeyParameter key = new MPosAddPublicKeyParameter();
		key.setParameters(data);
		return key;
	}

	private static void count(byte[] head, byte[] data) {
		int n = TlvUtils.parseTLV(data).size();
		for (int i = 0; i < head.length && i < 4; i++) {
			head[i] = (byte) (n >> (8 * (3 - i)));
		}
	}
}

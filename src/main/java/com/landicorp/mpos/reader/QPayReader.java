/*
 * Extends the basic reader with two QPay commands and optional message encryption.
 * initTransForQPay and updateWorkKeyForQPay store their listener and a command id, then send a
 * packet from QPayPacker; processRespPacket and processError use that id to route the reply and
 * hand everything else to the base class. Once setMsgKey has stored a key, request encrypts the
 * packet body with DES or triple DES, and processResultOnReceive decrypts the reply while keeping
 * its two-byte status word in plain form. The key and the encryption flag are static, so every
 * user of the singleton shares them.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.util.Log;

import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.mpos.utils.BytesUtil;
import com.landicorp.mpos.utils.DESedeUtil;

import java.util.Map;

public class QPayReader extends BasicReader {
	/**
	 * Identifiers kept in mCommandId while a command is in flight; the routing in this class tests
	 * only INIT_TRANS_QIANFANG and LOAD_REMOTE_KEY_QIANFANG.
	 */
	protected static final long INPUT_PIN_QIANFANG = 1097532112897L;
	protected static final long GET_TRACKDATA_CIPHER_QIANFANG = 1097532178689L;
	protected static final long CAL_MAC_QIANFANG = 1097532047361L;
	protected static final long GET_SIGNDATA_QIANFANG = 1091005579264L;

	protected static final long INIT_TRANS_QIANFANG = 1090921693185L;
	protected static final long LOAD_REMOTE_KEY_QIANFANG = 1090938470401L;
	private static final String DEBUG_TAG = "QPayReader";
	private Context mContext;
	private static QPayReader mReader;
	private QPayPacker qPayPacker;
	/**
	 * Null or empty means packets are sent and read in plain form; setMsgKey sets it and a
	 * successful work-key update clears it.
	 */
	private static byte[] msgKey = null;
	private QPayReaderListeners.QPayUpdateWorkKeyListener qpayUpdateWorkKerListener;
	private QPayReaderListeners.QPayInitTransListener qPayInitTransListener;
	/**
	 * Set by request for the packet just sent and read in processResultOnReceive to decide whether
	 * that reply must be decrypted.
	 */
	private static boolean isNeedEncrypted = false;

	public static BasicReader getInstance() {
		return getQPayInstance();
	}

	public static QPayReader getQPayInstance() {
		if (mReader == null)
			mReader = new QPayReader();
		return mReader;
	}

	private QPayPacker getPacker() {
		if (qPayPacker == null) {
			qPayPacker = new QPayPacker();
		}
		return qPayPacker;
	}

	@Override
	public synchronized void init(Context context) {
		this.mContext = context;
		super.init(context);
	}

	@Override
	public void processError(int errorCode) {
		String errorMsg = MPosResultCode.getDescription(errorCode);
		if (mCommandId == LOAD_REMOTE_KEY_QIANFANG) {
			if (this.qpayUpdateWorkKerListener != null)
				this.qpayUpdateWorkKerListener.onError(errorCode, errorMsg);
		} else if (this.mCommandId == INIT_TRANS_QIANFANG) {
			if (this.qPayInitTransListener != null)
				this.qPayInitTransListener.onError(errorCode, errorMsg);
		} else
			super.processError(errorCode);
	}


	@Override
	public void processRespPacket(BasicResponsePacket basicResponsePacket) {
		Log.e(DEBUG_TAG,
				"SW1:"
						+ Integer.toHexString(0x00ff & basicResponsePacket
								.getSw1())
						+ " SW2:"
						+ Integer.toHexString(0x00ff & basicResponsePacket
								.getSw2()));

		// Masking undoes sign extension: SW1 0x90 is the byte -112, and (0xff & -112) * 256 + 0x00
		// gives 0x9000.
		int sw = (0x00ff & basicResponsePacket.getSw1()) * 256
				+ (0x00ff & basicResponsePacket.getSw2());
		if (sw != 0x9000) {
			processError(sw);
			return;
		}

		if (this.mCommandId == LOAD_REMOTE_KEY_QIANFANG) {
			// With the key cleared, later traffic goes in plain form until setMsgKey is called
			// again.
			msgKey = null;
			this.qpayUpdateWorkKerListener.onQPayUpdateWorkKeySucc();
		} else if (this.mCommandId == INIT_TRANS_QIANFANG) {
			byte[] b = basicResponsePacket.getData();
			// A missing body, or a body without tag FF40, is reported as error 19 through
			// processError, which reaches the init listener because mCommandId is still set.
			if (b != null) {
				Map<String, BERTLV> map = TlvUtils.parseTLV(b);
				BERTLV bTlv = map.get(QPayPosTag.TAG_QPAY_RANDOM);
				if (bTlv != null)
					this.qPayInitTransListener.onQPayInitTransSucc(ByteUtils
							.byteArray2HexString(bTlv.getValueBytes()));
				else
					processError(19);
			} else {
				processError(19);
			}
		} else {
			super.processRespPacket(basicResponsePacket);
		}
	}

	@Override
	public void processResultOnReceive(byte[] data) {
		// A two-byte reply is only a status word, so it is passed on without decryption.
		if (msgKey == null || msgKey.length == 0 || data.length == 2
				|| !isNeedEncrypted) {
			super.processResultOnReceive(data);
		} else {
			// the last two bytes (status word) are sent in plain text
			byte[] realData = new byte[data.length - 2];
			System.arraycopy(data, 0, realData, 0, data.length - 2);
			byte[] decrypt = decryptData(realData);
			decrypt = BytesUtil.addBytes(decrypt,
					BytesUtil.subByte(data, data.length - 2, 2));

			Log.w("QPayReaer", "============解密数据==========");
			Log.w("QPayReaer", "length: " + (decrypt == null ? 0 : decrypt.length));

			super.processResultOnReceive(decrypt);
		}
	}

	@Override
	protected void request(AbstractPacket packet, int timeout) {

		byte[] data = packet.toBytes();
		// -2, 1 and -1, 0, 4 are the signed forms of 0xFE 0x01 and 0xFF 0x00 0x04; a packet
		// starting with either sequence is not encrypted.
		if (msgKey != null && msgKey.length != 0
				&& (data[0] != -2 || data[1] != 1)
				&& (data[0] != -1 || data[1] != 0 || data[2] != 4)) {
			this.isNeedEncrypted = true;

			// Clearing bit 0x20 of the first byte marks the encrypted form: 0xFF becomes 0xDF and
			// 0xFE becomes 0xDE.
			if (data[0] == -1) {
				data[0] = -33;
			} else if (data[0] == -2) {
				data[0] = -34;
			}
			// Seven bytes or fewer leave no body between the header and Le, so only the first byte
			// changes, and the packet goes through exchangeData rather than super.request.
			if (data.length <= 7) {
				this.exchangeData(data, timeout);
			} else {
				// encrypt everything between the 6-byte header and the trailing Le byte
				byte[] toBeEncryptData = BytesUtil.subByte(data, 6,
						data.length - 6 - 1);
				byte[] enData = encryptData(toBeEncryptData);
				// For a 30-byte packet, bytes 6 to 28 (23 bytes) are encrypted, and the result is
				// reassembled as header, ciphertext, then the Le byte.
				byte[] reqData = BytesUtil
						.addBytes(
								BytesUtil.addBytes(
										BytesUtil.addBytes(null,
												BytesUtil.subByte(data, 0, 6)),
										enData),
								BytesUtil.subByte(data, data.length - 1, 1));
				this.exchangeData(reqData, timeout);
			}
		} else {
			this.isNeedEncrypted = false;
			super.request(packet, timeout);
		}
	}

	public void setMsgKey(String msgKey) {
		// Each 16 hex digits give 8 key bytes, so 16, 32 and 48 digits give 8, 16 and 24-byte
		// keys; an invalid string clears the key and reports error 1.
		if (msgKey == null || msgKey.length() == 0 || msgKey.length() % 16 != 0) {
			this.msgKey = null;
			processError(1);
			return;
		}
		this.msgKey = ByteUtils.hexString2ByteArray(msgKey);
	}

	private byte[] decryptData(byte[] data) {
		byte[] realData = null;
		// Only 8, 16 or 24-byte keys select a cipher; any other length falls through the switch
		// and returns null.
		switch (msgKey.length) {
		case 24:
		case 16:
			realData = DESedeUtil.UnTDes(msgKey, data);
			break;
		case 8:
			realData = DESedeUtil.UnDes(msgKey, data);
			break;
		}
		return realData;
	}

	private byte[] encryptData(byte[] data) {
		byte[] realData = null;
		// Uses the same key-length mapping as decryptData.
		switch (msgKey.length) {
		case 24:
		case 16:
			realData = DESedeUtil.TDes(msgKey, data);
			break;
		case 8:
			realData = DESedeUtil.Des(msgKey, data);
			break;
		}
		return realData;
	}

	
	public void initTransForQPay(String hexSetRequest, QPayReaderListeners.QPayInitTransListener listener) {
		this.qPayInitTransListener = listener;
		// The listener and id are set before sending because the reply and any error are routed by
		// them.
		this.mCommandId = INIT_TRANS_QIANFANG;
		try {
			this.request(this.getPacker().packetInitTransForQPay(
					hexSetRequest), 10000);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building or sending, such as UnsupportedEncodingException, becomes
			// error 1 for the listener set above.
			processError(1);
		}
	}

	public void updateWorkKeyForQPay(String terminalKeyHex,
			QPayReaderListeners.QPayUpdateWorkKeyListener listener) {
		this.qpayUpdateWorkKerListener = listener;
		this.mCommandId = LOAD_REMOTE_KEY_QIANFANG;
		try {
			// The key hex is decoded to bytes before packing, and this command gets a timeout of
			// 90000 against 10000 for the init command.
			this.request(this.getPacker().packetUpdateWorkKeyForQPay(
					ByteUtils.hexString2ByteArray(terminalKeyHex)), 90000);
		} catch (Exception e) {
			e.printStackTrace();
			processError(1);
		}
	}

}

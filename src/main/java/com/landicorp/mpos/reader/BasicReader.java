/*
 * Drives an mPOS card reader one command at a time. Each public method stores its callback in a
 * per-command listener field and in mPendingListener, builds the TLV data with tlvs and b, and
 * sends it through command, which records the command code in mCommandId. Answers come back
 * through the processResultOn* overrides. processRespPacket checks the status word, parses the TLV
 * data and hands it to dispatch, which calls the success method of the listener for the recorded
 * code. Every failure goes through processError, which clears the pending state before reporting.
 * Because mPendingListener and mCommandId hold a single command, a caller must wait for one answer
 * before starting the next command.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTag;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.util.StringUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 读卡器基本功能. 每个功能记下回调, 发出一条指令(见 BasicPacker), 应答状态字为 9000 时解析 TLV 数据并回调成功,
 * 否则以状态字或通讯错误码回调 onError. 同一时刻只有一条指令在等待应答.
 */
public class BasicReader extends AbstractReader {
	private static final String LIB_VERSION = "V2.1.0";
	/**
	 * High bits of mCommandId that mark a command sent by this class; processRespPacket only
	 * dispatches answers whose pending id carries them.
	 */
	private static final long CLA_BASIC = 0xFFL << 32;
	/**
	 * Exchange timeout in milliseconds for commands that pass no timeout of their own.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;
	/**
	 * Every String sent (in tlvs) and every text field received (in str) uses GBK, so Chinese text
	 * keeps its bytes in both directions.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Created on first use by getBasicPacker.
	 */
	private BasicPacker basicPacker;
	/**
	 * Listener of the command waiting for an answer, or null when no command waits. It receives
	 * errors, while dispatch uses the per-command listener fields for success.
	 */
	private OnErrorListener mPendingListener;

	public static String getLibVersion() {
		return LIB_VERSION;
	}

	@Override
	protected BasicPacker createInstructionPacker() {
		return new BasicPacker();
	}

	/**
	 * Calls createInstructionPacker once, on the first command, and reuses the result; a subclass
	 * override therefore takes effect at that point.
	 */
	private BasicPacker getBasicPacker() {
		if (basicPacker == null) {
			basicPacker = createInstructionPacker();
		}
		return basicPacker;
	}

	/**
	 * The listener and id are set before request so that processError, called when sending throws,
	 * can still reach this listener. The id is CLA_BASIC | code << 8, so GET_PAN_CIPHER 0x800101
	 * becomes 0xFF80010100, and processRespPacket gets 0x800101 back by shifting 8 bits and
	 * masking 24. Any exception from packing or sending is reported as error 22 and ends the
	 * command.
	 */
	private void command(int paramCommand, OnErrorListener paramListener, List<BERTLV> paramTlvs, int paramTimeout) {
		mPendingListener = paramListener;
		mCommandId = CLA_BASIC | ((long) paramCommand << 8);
		try {
			request(getBasicPacker().packet(paramCommand, paramTlvs), paramTimeout);
		} catch (Exception e) {
			e.printStackTrace();
			processError(22);
		}
	}

	/**
	 * Uses the 20-second default exchange timeout.
	 */
	private void command(int paramCommand, OnErrorListener paramListener, List<BERTLV> paramTlvs) {
		command(paramCommand, paramListener, paramTlvs, DEFAULT_TIMEOUT);
	}

	/**
	 * Arguments alternate a String tag and its value, so the count must be even and each value
	 * must be a String, a byte[] or null. Strings are GBK-encoded. Null values are skipped, which
	 * is how optional fields such as the waitingCard amount or the startEMVTrade force-online flag
	 * are left out. Example: tlvs(TAG_SLOT, b(1), TAG_DATA, null) yields one TLV.
	 */
	private static List<BERTLV> tlvs(Object... paramTagValues) {
		List<BERTLV> list = new ArrayList<BERTLV>();
		for (int i = 0; i < paramTagValues.length; i += 2) {
			Object value = paramTagValues[i + 1];
			if (value instanceof String) {
				value = ((String) value).getBytes(GBK);
			}
			if (value != null) {
				list.add(new BERTLV((String) paramTagValues[i], (byte[]) value));
			}
		}
		return list;
	}

	/**
	 * Keeps only the low byte of each int, so 300 becomes 0x2C and -1 becomes 0xFF. Multi-byte
	 * fields must be split by the caller, as in b(seconds >> 8, seconds).
	 */
	private static byte[] b(int... paramValues) {
		byte[] out = new byte[paramValues.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) paramValues[i];
		}
		return out;
	}

	/* ------------------------------------------------------------------ 设备 */

	public void getDeviceInfo(BasicReaderListeners.GetDeviceInfoListener l, byte type) {
		getDeviceInfoListener = l;
		// The type byte goes in the parameter tag; dispatch reads the device and client serial
		// numbers from the answer as GBK text.
		command(BasicPacker.GET_DEVICE_INFO, l, tlvs(MPosTag.TAG_PARAMETER, b(type)));
	}

	public void getDeviceCapability(BasicReaderListeners.GetDeviceCapabilityListener l) {
		getDeviceCapabilityListener = l;
		command(BasicPacker.GET_DEVICE_CAPABILITY, l, null);
	}

	public void getDeviceElectricity(BasicReaderListeners.GetDeviceElectricityListener l) {
		getDeviceElectricityListener = l;
		command(BasicPacker.GET_DEVICE_ELECTRICITY, l, null);
	}

	public void getDateTime(BasicReaderListeners.GetDateTimeListener l) {
		getDateTimeListener = l;
		command(BasicPacker.GET_DATE_TIME, l, null);
	}

	public void getTraceNO(int type, BasicReaderListeners.GetUserDataListener l, int headType) {
		getTraceNOListener = l;
		command(BasicPacker.GET_USER_DATA, l, tlvs(MPosTag.TAG_USER_DATA_TYPE, b(type), MPosTag.TAG_PARAMETER, b(headType)));
	}

	public void setTraceNO(UserData userData, BasicReaderListeners.SetUserDataListener l, int headType) {
		setTraceNOListener = l;
		// A null batch or trace number is left out by tlvs, so only the fields that are given are
		// sent.
		command(BasicPacker.SET_USER_DATA, l, tlvs(MPosTag.TAG_BATCH_NO, userData.getBatchNo(), MPosTag.TAG_TRACE_NO,
				userData.getTraceNo(), MPosTag.TAG_PARAMETER, b(headType)));
	}

	public void getTaximeterData(BasicReaderListeners.GetTaximeterDataListener l, int dataId) {
		getTaximeterDataListener = l;
		command(BasicPacker.GET_TAXIMETER_DATA, l, tlvs(MPosTag.TAG_INDEX, b(dataId)));
	}

	public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener l) {
		enterFirmwareUpdateModeListener = l;
		command(BasicPacker.ENTER_FIRMWARE_UPDATE_MODE, l, null);
	}

	/* ------------------------------------------------------------------ 密钥 */

	public void loadMasterKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadMasterKeyListener l) {
		loadMasterKeyListener = l;
		// masterKeyIndex is unboxed for b, so a null index throws before anything is sent and no
		// callback follows.
		command(BasicPacker.LOAD_MASTER_KEY, l, tlvs(MPosTag.TAG_KEY_INDEX, b(masterKeyIndex), MPosTag.TAG_KEY, key));
	}

	private List<BERTLV> keyTlvs(LoadKeyParameter p) {
		// Shared by the four key loaders, which differ only in command code. The fields go in this
		// order: master key index, key id, then key bytes.
		return tlvs(MPosTag.TAG_KEY_INDEX, b(p.getMasterKeyIndex()), MPosTag.TAG_KEY_ID, b(p.getKeyID()), MPosTag.TAG_KEY,
				p.getKey());
	}

	public void loadPinKey(LoadKeyParameter p, BasicReaderListeners.LoadPinKeyListener l) {
		loadPinKeyListener = l;
		command(BasicPacker.LOAD_PIN_KEY, l, keyTlvs(p));
	}

	public void loadMacKey(LoadKeyParameter p, BasicReaderListeners.LoadMacKeyListener l) {
		loadMacKeyListener = l;
		command(BasicPacker.LOAD_MAC_KEY, l, keyTlvs(p));
	}

	public void loadTrackKey(LoadKeyParameter p, BasicReaderListeners.LoadTrackKeyListener l) {
		loadTrackKeyListener = l;
		command(BasicPacker.LOAD_TRACK_KEY, l, keyTlvs(p));
	}

	public void loadSessionKey(LoadKeyParameter p, BasicReaderListeners.LoadSessionKeyListener l) {
		loadSessionKeyListener = l;
		command(BasicPacker.LOAD_SESSION_KEY, l, keyTlvs(p));
	}

	public void querryKeyInfo(BasicReaderListeners.QuerryKeyInfoListener l) {
		querryKeyInfoListener = l;
		command(BasicPacker.QUERY_KEY_INFO, l, null);
	}

	public void loadQrcodePubKey(byte[] qrcodeKey, BasicReaderListeners.LoadQrCodePublicKeyListener l) {
		loadQrCodePublicKeyListener = l;
		// The public key bytes go as the key tag; a null key leaves the command with an empty TLV
		// list.
		command(BasicPacker.LOAD_QRCODE_PUBKEY, l, tlvs(MPosTag.TAG_KEY, qrcodeKey));
	}

	/* ------------------------------------------------------------------ 卡片 */

	/**
	 * The wait lasts up to timeout ms on the reader, so the exchange allows five seconds more.
	 */
	public void waitingCard(BasicReaderListeners.WaitCardType type, String amount, String randomNumber, int timeout,
			BasicReaderListeners.WaitingCardListener l) {
		waitingCardListener = l;
		// Milliseconds become whole seconds, sent as two bytes with the high byte first. For
		// example, 60000 ms gives 60, sent as 00 3C, and the exchange waits 65000 ms. A timeout
		// below 1000 ms sends zero seconds. The amount is hex digits packed into bytes, and
		// randomNumber goes as GBK text.
		int seconds = timeout / 1000;
		command(BasicPacker.WAITING_CARD, l, tlvs(MPosTag.TAG_CARD_TYPE, b(type.ordinal()), MPosTag.TAG_AMOUNT,
				amount == null ? null : StringUtil.hexStr2Bytes(amount), MPosTag.TAG_TEXT, randomNumber, MPosTag.TAG_TIMEOUT,
				b(seconds >> 8, seconds)), timeout + 5000);
	}

	public void getPANPlain(PANParameter p, BasicReaderListeners.GetPANListener l) {
		getPANListener = l;
		command(BasicPacker.GET_PAN_PLAIN, l, panTlvs(p));
	}

	public void getPANCipher(PANParameter p, BasicReaderListeners.GetPANCipherListener l) {
		getPANCipherListener = l;
		command(BasicPacker.GET_PAN_CIPHER, l, panTlvs(p));
	}

	private List<BERTLV> panTlvs(PANParameter p) {
		// Key index, then a two-byte parameter made of the force-swipe flag and the manufacturer
		// code.
		return tlvs(MPosTag.TAG_KEY_INDEX, b(p.getDataKeyIndex()), MPosTag.TAG_PARAMETER,
				b(p.getForceSwipe(), p.getManufacturerCode()));
	}

	public void getTrackDataPlain(MPosTrackParameter p, BasicReaderListeners.GetTrackDataPlainListener l) {
		getTrackDataPlainListener = l;
		command(BasicPacker.GET_TRACK_PLAIN, l, trackTlvs(p), trackTimeout(p));
	}

	public void getTrackDataCipher(MPosTrackParameter p, BasicReaderListeners.GetTrackDataCipherListener l) {
		getTrackDataCipherListener = l;
		command(BasicPacker.GET_TRACK_CIPHER, l, trackTlvs(p), trackTimeout(p));
	}

	/** The reader waits up to the given seconds (read unsigned), so the exchange allows five seconds more. */
	private static int trackTimeout(MPosTrackParameter p) {
		// Example: a timeout byte of 30 gives 35000 ms, while 10 gives 15000 ms, which is raised
		// to the 20000 default. Because of the mask, a byte of 0xC8 counts as 200 s rather than a
		// negative value.
		return Math.max(DEFAULT_TIMEOUT, (p.getTimeout() & 0xFF) * 1000 + 5000);
	}

	private List<BERTLV> trackTlvs(MPosTrackParameter p) {
		// The one-byte timeout is sent in two bytes with a zero high byte, the same layout
		// waitingCard uses.
		return tlvs(MPosTag.TAG_KEY_INDEX, b(p.getTrackKeyIndex()), MPosTag.TAG_PARAMETER,
				b(p.getPanCache(), p.getManufacturerCode()), MPosTag.TAG_TIMEOUT, b(0, p.getTimeout() & 0xFF));
	}

	/**
	 * The PIN is entered on the reader's keypad within the given seconds (read unsigned), so the
	 * exchange allows five seconds more.
	 */
	public void inputPin(MPosInputPinDataIn dataIn, BasicReaderListeners.InputPinListener l) {
		inputPinListener = l;
		// Unlike trackTimeout, there is no 20-second floor here: a timeout byte of 0 gives an
		// exchange timeout of 5000 ms. The amount and card number go as GBK text and are dropped
		// when null.
		int seconds = dataIn.getTimeout() & 0xFF;
		command(BasicPacker.INPUT_PIN, l, tlvs(MPosTag.TAG_KEY_INDEX, b(dataIn.getKeyIndex()), MPosTag.TAG_PARAMETER,
				b(dataIn.getPinMode()), MPosTag.TAG_TIMEOUT, b(0, seconds), MPosTag.TAG_AMOUNT, dataIn.getAmount(),
				MPosTag.TAG_PAN, dataIn.getCardNo()), seconds * 1000 + 5000);
	}

	public void calculateMac(MPocCalculateMacDataIn dataIn, BasicReaderListeners.CalcMacListener l) {
		calcMacListener = l;
		// Sends the MAC key index, the manufacturer code and the input data; dispatch returns the
		// MAC tag bytes unchanged.
		command(BasicPacker.CALC_MAC, l, tlvs(MPosTag.TAG_KEY_INDEX, b(dataIn.getMacKeyIndex()), MPosTag.TAG_PARAMETER,
				b(dataIn.getManufacturerCode()), MPosTag.TAG_DATA, dataIn.getMacDataIn()));
	}

	public void cipherData(byte index, byte[] original, byte mode, BasicReaderListeners.GetCipherDataListener l) {
		getCipherDataListener = l;
		command(BasicPacker.CIPHER_DATA, l, tlvs(MPosTag.TAG_KEY_INDEX, b(index), MPosTag.TAG_PARAMETER, b(mode),
				MPosTag.TAG_DATA, original));
	}

	public void powerUpICCard(byte slot, BasicReaderListeners.PowerUpICCardListener l) {
		powerUpICCardListener = l;
		// The slot number is cut to one byte; dispatch returns the power-up answer data to the
		// listener as hex.
		command(BasicPacker.POWER_UP_IC, l, tlvs(MPosTag.TAG_SLOT, b(slot)));
	}

	public void sendAPDU(byte slot, byte[] apdu, BasicReaderListeners.SendAPDUListener l) {
		sendAPDUListener = l;
		// The APDU bytes go unchanged in the data tag, and the card's reply comes back as raw
		// bytes.
		command(BasicPacker.SEND_APDU, l, tlvs(MPosTag.TAG_SLOT, b(slot), MPosTag.TAG_DATA, apdu));
	}

	public void powerDownICCard(byte slot, BasicReaderListeners.PowerDownICCardListener l) {
		powerDownICCardListener = l;
		command(BasicPacker.POWER_DOWN_IC, l, tlvs(MPosTag.TAG_SLOT, b(slot)));
	}

	public void activeM1Card(BasicReaderListeners.ActiveM1CardListener l) {
		activeM1CardListener = l;
		command(BasicPacker.M1_ACTIVE, l, null);
	}

	public void authM1Card(M1CardAuthModel m, BasicReaderListeners.AuthM1CardListener l) {
		authM1CardListener = l;
		// Key type and block number each go as one byte, followed by the key and serial-number
		// bytes; null key or serial is omitted.
		command(BasicPacker.M1_AUTH, l, tlvs(MPosTag.TAG_PARAMETER, b(m.getKeyType()), MPosTag.TAG_BLOCK, b(m.getBlockNo()),
				MPosTag.TAG_KEY, m.getKey(), MPosTag.TAG_DATA, m.getSerialNo()));
	}

	public void readDataFormM1Card(int sectorNO, BasicReaderListeners.ReadM1CardDataListener l) {
		readM1CardDataListener = l;
		// The block number is cut to one byte by b, so values above 255 wrap.
		command(BasicPacker.M1_READ, l, tlvs(MPosTag.TAG_BLOCK, b(sectorNO)));
	}

	public void writeDataToM1Card(int sectorNO, byte[] blockBytes, BasicReaderListeners.WriteM1CardDataListener l) {
		writeM1CardDataListener = l;
		// Block number and data bytes are sent as given; success carries no data.
		command(BasicPacker.M1_WRITE, l, tlvs(MPosTag.TAG_BLOCK, b(sectorNO), MPosTag.TAG_DATA, blockBytes));
	}

	public void addDataToM1Card(int sectorNO, byte[] blockBytes, BasicReaderListeners.AddDataToM1CardListener l) {
		addDataToM1CardListener = l;
		command(BasicPacker.M1_ADD, l, tlvs(MPosTag.TAG_BLOCK, b(sectorNO), MPosTag.TAG_DATA, blockBytes));
	}

	public void subDataFromM1Card(int sectorNO, byte[] block, BasicReaderListeners.SubDataFromM1CardListener l) {
		subDataFromM1CardListener = l;
		command(BasicPacker.M1_SUB, l, tlvs(MPosTag.TAG_BLOCK, b(sectorNO), MPosTag.TAG_DATA, block));
	}

	public void copyDataFromM1Card(int sourceBlock, int destBlock, BasicReaderListeners.CopyDataFromM1CardListener l) {
		copyDataFromM1CardListener = l;
		// The source block goes in the block tag and the destination block in the index tag.
		command(BasicPacker.M1_COPY, l, tlvs(MPosTag.TAG_BLOCK, b(sourceBlock), MPosTag.TAG_INDEX, b(destBlock)));
	}

	public void powerDownM1Card(BasicReaderListeners.PowerOffW1CardListener l) {
		powerOffW1CardListener = l;
		command(BasicPacker.M1_POWER_DOWN, l, null);
	}

	/* ------------------------------------------------------------------ EMV/PBOC */

	/** The tags are given in hex, e.g. "9F26"; the reader answers later with their values in this order. */
	public void configDOL(DOLType type, List<String> tags, BasicReaderListeners.ConfigDolListener l) {
		configDolListener = l;
		// Tags are joined without separators before decoding, so "9F26" and "9F27" become
		// "9F269F27", four bytes. Decoding works on the joined string, not tag by tag.
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			sb.append(tag);
		}
		command(BasicPacker.CONFIG_DOL, l, tlvs(MPosTag.TAG_DOL_TYPE, b(type.ordinal()), MPosTag.TAG_TAG_LIST,
				ByteUtils.hexString2ByteArray(sb.toString())));
	}

	public void startEMVTrade(MPosEMVStartParameter p, BasicReaderListeners.StartEmvTradeListener l) {
		startEmvTradeListener = l;
		// The forbidden interfaces form a bit mask: contact 1, contactless 2, isForbidMagicCard 4.
		// Forbidding contact and the magic card gives 5. A null getForceOnline leaves the
		// force-online tag out; true sends 1 and false sends 0. Amounts, date and time are hex
		// digit strings packed into bytes.
		int flags = (p.isForbidContactCard() ? 1 : 0) | (p.isForbidContactlessCard() ? 2 : 0)
				| (p.isForbidMagicCard() ? 4 : 0);
		command(BasicPacker.START_EMV_TRADE, l, tlvs(MPosTag.TAG_AMOUNT, StringUtil.hexStr2Bytes(p.getAuthorizedAmount()),
				MPosTag.TAG_OTHER_AMOUNT, StringUtil.hexStr2Bytes(p.getOtherAmount()), MPosTag.TAG_DATE,
				StringUtil.hexStr2Bytes(p.getDate()), MPosTag.TAG_TIME, StringUtil.hexStr2Bytes(p.getTime()),
				MPosTag.TAG_TRANS_TYPE, b(p.getTransactionType()), MPosTag.TAG_FORBID, b(flags), MPosTag.TAG_FORCE_ONLINE,
				p.getForceOnline() == null ? null : b(p.getForceOnline() ? 1 : 0)));
	}

	/** selected is the application chosen by startEMVTrade; null keeps the reader's own choice. */
	public void EMVProcess(MPosSelectApplicationResult selected, BasicReaderListeners.EMVProcessListener l) {
		eMVProcessListener = l;
		// With null, the command goes with no data field at all, not an empty TLV list.
		command(BasicPacker.EMV_PROCESS, l, selected == null ? null : tlvs(MPosTag.TAG_AID,
				ByteUtils.hexString2ByteArray(selected.getAid())));
	}

	public void EMVContinueTrade(MPosCardHolderValidResult result, BasicReaderListeners.EMVContinueTradeListener l) {
		eMVContinueTradeListener = l;
		// The CVM tag holds two bytes, the ordinals of the step and the way, so reordering either
		// enum changes what the reader receives.
		command(BasicPacker.EMV_CONTINUE_TRADE, l, tlvs(MPosTag.TAG_CVM, b(result.getStep().ordinal(),
				result.getWay().ordinal())));
	}

	public void EMVComplete(MPosPBOCOnlineData data, BasicReaderListeners.EMVCompleteListener l) {
		eMVCompleteListener = l;
		// The response code and the online data are each dropped when null.
		command(BasicPacker.EMV_COMPLETE, l, tlvs(MPosTag.TAG_AUTH_RESP_CODE, data.getAuthRespCode(),
				MPosTag.TAG_ONLINE_DATA, data.getOnlineData()));
	}

	public void EMVStop(BasicReaderListeners.EMVStopListener l) {
		eMVStopListener = l;
		command(BasicPacker.EMV_STOP, l, null);
	}

	public void AddAid(MPosAID aid, BasicReaderListeners.AddAidListener l) {
		addAidListener = l;
		// All AID parameters travel in a single data tag.
		command(BasicPacker.ADD_AID, l, tlvs(MPosTag.TAG_DATA, aid.getParameters()));
	}

	public void clearAids(BasicReaderListeners.ClearAidsListener l) {
		clearAidsListener = l;
		command(BasicPacker.CLEAR_AIDS, l, null);
	}

	public void addPubKey(MPosAddPublicKeyParameter p, BasicReaderListeners.AddPubKeyListener l) {
		addPubKeyListener = l;
		command(BasicPacker.ADD_PUBKEY, l, tlvs(MPosTag.TAG_DATA, p.getParameters()));
	}

	public void clearPubKey(byte type, BasicReaderListeners.ClearPubKeysListener l) {
		clearPubKeysListener = l;
		command(BasicPacker.CLEAR_PUBKEY, l, tlvs(MPosTag.TAG_PARAMETER, b(type)));
	}

	public void qpbocStartTrade(MPosQPBOCStartTradeParameter p, BasicReaderListeners.QpbocStartListener l) {
		qpbocStartListener = l;
		// Only the amount and the transaction type are sent, unlike startEMVTrade.
		command(BasicPacker.QPBOC_START_TRADE, l, tlvs(MPosTag.TAG_AMOUNT, StringUtil.hexStr2Bytes(p.getAuthorizedAmount()),
				MPosTag.TAG_TRANS_TYPE, b(p.getTransactionType())));
	}

	public void getOfflineFlowNum(BasicReaderListeners.GetOfflineFlowNumListener l) {
		getOfflineFlowNum = l;
		command(BasicPacker.GET_OFFLINE_FLOW_NUM, l, null);
	}

	public void readAOfflineFlow(int num, BasicReaderListeners.ReadOfflineFlowListener l) {
		readOfflineFlowListener = l;
		// The offline record index is cut to one byte.
		command(BasicPacker.READ_OFFLINE_FLOW, l, tlvs(MPosTag.TAG_INDEX, b(num)));
	}

	public void deleteAOfflineFlow(int num, BasicReaderListeners.DeleteOfflineFlowListener l) {
		deleteOfflineFlowListener = l;
		command(BasicPacker.DELETE_OFFLINE_FLOW, l, tlvs(MPosTag.TAG_INDEX, b(num)));
	}

	public void deleteAllOffilineFlow(BasicReaderListeners.DeleteAllOfflineFlowListener l) {
		deleteAllOfflineFlow = l;
		command(BasicPacker.DELETE_ALL_OFFLINE_FLOW, l, null);
	}

	/* ------------------------------------------------------------------ 显示/打印 */

	public void displayLines(int textSize, int gravity, String text, boolean isFeedPaper, int papersRetractLen,
			BasicReaderListeners.DisplayLinesListener l) {
		displayLinesListener = l;
		// Text size, gravity, feed flag and retract length form one four-byte parameter, each cut
		// to a byte. The text goes as GBK.
		command(BasicPacker.DISPLAY_LINES, l, tlvs(MPosTag.TAG_PARAMETER, b(textSize, gravity, isFeedPaper ? 1 : 0,
				papersRetractLen), MPosTag.TAG_TEXT, text));
	}

	public void print(int gap, ArrayList<MPosPrintLine> lines, int retractLen, BasicReaderListeners.PrintListener l) {
		printListener = l;
		// Only getText of each line is sent, and each line, including the last, is followed by
		// '\n'. The result goes as one GBK text field.
		StringBuilder sb = new StringBuilder();
		for (MPosPrintLine line : lines) {
			sb.append(line.getText()).append('\n');
		}
		command(BasicPacker.PRINT, l, tlvs(MPosTag.TAG_PARAMETER, b(gap, retractLen), MPosTag.TAG_TEXT, sb.toString()));
	}

	public void craeteQrcodImage(String data, byte version, BasicReaderListeners.CreateQrCodeImageListener l) {
		createQrCodeImageListener = l;
		command(BasicPacker.CREATE_QRCODE, l, tlvs(MPosTag.TAG_PARAMETER, b(version), MPosTag.TAG_TEXT, data));
	}

	public void getSignImage(byte[] pubKey, byte copyNum, BasicReaderListeners.GetSignImageListener l) {
		getSignImageListener = l;
		// Uses a fixed 60-second exchange timeout instead of the default.
		command(BasicPacker.GET_SIGN_IMAGE, l, tlvs(MPosTag.TAG_KEY, pubKey, MPosTag.TAG_PARAMETER, b(copyNum)), 60000);
	}

	/* ------------------------------------------------------------------ 应答 */

	@Override
	protected void processResultOnError(int errorCode, String description) {
		// The transport's description is dropped; the text comes from MPosResultCode for the code.
		processError(errorCode);
	}

	@Override
	protected void processResultOnTimeout() {
		// A timeout is reported as code 14 through processError, which ends the command.
		processError(14);
	}

	/** The reader acknowledged the command; its answer follows. */
	@Override
	protected void processResultOnSendOK() {
	}

	/** Notices the reader sends while it works (e.g. waiting for a card) carry no result. */
	@Override
	protected void processResultOnProgress(byte[] progress) {
	}

	/** Splits off the status word; an answer shorter than it is error 19. */
	@Override
	protected void processResultOnReceive(byte[] data) {
		BasicResponsePacket packet;
		try {
			packet = new BasicResponsePacket(data);
		} catch (IllegalArgumentException e) {
			processError(19);
			return;
		}
		processRespPacket(packet);
	}

	/**
	 * Reports the error to the listener of the command in progress and ends that command; an error
	 * while no command waits (e.g. a disconnect afterwards) reaches nobody.
	 */
	public void processError(int errorCode) {
		// State is cleared before the callback, so onError can start another command without its
		// state being wiped afterwards.
		OnErrorListener listener = mPendingListener;
		mPendingListener = null;
		mCommandId = COMMAND_NONE;
		if (listener != null) {
			listener.onError(errorCode, MPosResultCode.getDescription(errorCode));
		}
	}

	/**
	 * A status word other than 9000 is reported as the error; otherwise the TLV data is parsed for
	 * the command in progress. Data that cannot be parsed is error 19.
	 */
	public void processRespPacket(BasicResponsePacket basicResponsePacket) {
		// The status bytes are read unsigned. SW1 0x90 and SW2 0x00 give 144 * 256 = 36864, which
		// is 0x9000. Any other word, such as 0x6A82, is passed to processError as the error code
		// itself.
		int sw = (0x00ff & basicResponsePacket.getSw1()) * 256 + (0x00ff & basicResponsePacket.getSw2());
		if (sw != 0x9000) {
			processError(sw);
			return;
		}
		// An answer that arrives when no basic command is pending, or after an error has already
		// ended the command, is dropped with no callback.
		if ((mCommandId & CLA_BASIC) != CLA_BASIC || mPendingListener == null) {
			return;
		}
		// Recovers the 24-bit command code, e.g. 0xFF80010100 gives 0x800101.
		int cmd = (int) ((mCommandId >> 8) & 0xFFFFFF);
		OnErrorListener listener = mPendingListener;
		Map<String, BERTLV> m;
		try {
			// Null data parses as an empty map, so commands that return nothing still reach their
			// success callback.
			m = TlvUtils.parseTLV(basicResponsePacket.getData() == null ? new byte[0] : basicResponsePacket.getData());
		} catch (IllegalArgumentException e) {
			processError(19);
			return;
		}
		// Clearing before dispatch lets a success callback start the next command; clearing
		// afterwards would erase that new command's state.
		mCommandId = COMMAND_NONE;
		mPendingListener = null;
		try {
			dispatch(cmd, m);
		} catch (ResponseFormatException e) {
			// Raised only before the success callback, so the command has had no answer yet.
			mPendingListener = listener;
			// The listener is restored only so that processError can report error 19 to it;
			// processError then clears it again.
			processError(19);
		}
	}

	/** The answer lacks a field or holds a value out of range. */
	private static final class ResponseFormatException extends RuntimeException {
		ResponseFormatException(String paramMessage) {
			super(paramMessage);
		}
	}

	private static String str(Map<String, BERTLV> m, String tag) {
		// A missing tag gives null rather than an error; only num, pick and the explicit checks in
		// dispatch reject an answer.
		BERTLV tlv = m.get(tag);
		return tlv == null ? null : new String(tlv.getValueBytes(), GBK);
	}

	private static byte[] bytes(Map<String, BERTLV> m, String tag) {
		BERTLV tlv = m.get(tag);
		return tlv == null ? null : tlv.getValueBytes();
	}

	private static String hex(Map<String, BERTLV> m, String tag) {
		BERTLV tlv = m.get(tag);
		return tlv == null ? null : ByteUtils.byteArray2HexString(tlv.getValueBytes());
	}

	/**
	 * Reads the value as an unsigned big-endian number, so bytes 01 2C give 300. A missing or
	 * empty value raises ResponseFormatException, which processRespPacket reports as error 19.
	 */
	private static int num(Map<String, BERTLV> m, String tag) {
		byte[] v = bytes(m, tag);
		if (v == null || v.length == 0) {
			throw new ResponseFormatException("missing " + tag);
		}
		int n = 0;
		for (byte x : v) {
			n = (n << 8) | (x & 0xFF);
		}
		return n;
	}

	private static <E> E pick(E[] values, int index) {
		// An index outside the enum also becomes error 19, so the listener never receives a reader
		// value without a matching constant.
		if (index < 0 || index >= values.length) {
			throw new ResponseFormatException("value " + index + " out of range");
		}
		return values[index];
	}

	/** BCD digits with 'F' padding and 'D' as field separator, e.g. for 5A and 57. */
	private static String bcd(Map<String, BERTLV> m, String tag) {
		// Example: "1234D56F" becomes "1234=56".
		String hex = hex(m, tag);
		return hex == null ? null : hex.replace("F", "").replace('D', '=');
	}

	private void dispatch(int cmd, Map<String, BERTLV> m) {
		// Each case reads its fields and calls the listener stored by the matching public method.
		// Reading happens before the call, so a ResponseFormatException leaves the command
		// unanswered for processRespPacket to report.
		switch (cmd) {
		case BasicPacker.GET_DEVICE_INFO:
			MPosDeviceInfo info = new MPosDeviceInfo();
			info.deviceSN = str(m, MPosTag.TAG_DEVICE_SN);
			info.clientSN = str(m, MPosTag.TAG_CLIENT_SN);
			getDeviceInfoListener.onGetDeviceInfoSucc(info);
			break;
		case BasicPacker.GET_DEVICE_CAPABILITY:
			// The capability object is built from the raw data bytes, or from null when the tag is
			// missing.
			getDeviceCapabilityListener.onGetDeviceCapabilitySucc(new MPosCapability(bytes(m, MPosTag.TAG_DATA)));
			break;
		case BasicPacker.GET_DEVICE_ELECTRICITY:
			// The parameter value indexes DeviceElectricity's constants by declaration order, so 0
			// is the first.
			getDeviceElectricityListener.onGetDeviceElectricitySucc(
					pick(BasicReaderListeners.DeviceElectricity.values(), num(m, MPosTag.TAG_PARAMETER)));
			break;
		case BasicPacker.GET_DATE_TIME:
			getDateTimeListener.onGetDateTimeSucc(str(m, MPosTag.TAG_TEXT));
			break;
		case BasicPacker.GET_USER_DATA:
			getTraceNOListener.onGetUserDataSucc(str(m, MPosTag.TAG_TEXT));
			break;
		case BasicPacker.SET_USER_DATA:
			setTraceNOListener.onSetUserDataSucc();
			break;
		case BasicPacker.GET_TAXIMETER_DATA:
			UserData userData = new UserData();
			userData.setBatchNo(str(m, MPosTag.TAG_BATCH_NO));
			userData.setTraceNo(str(m, MPosTag.TAG_TRACE_NO));
			getTaximeterDataListener.onGetTaximeterDataSucc(userData);
			break;
		case BasicPacker.ENTER_FIRMWARE_UPDATE_MODE:
			enterFirmwareUpdateModeListener.onEnterFirmwareUpdateModeSucc();
			break;
		case BasicPacker.LOAD_MASTER_KEY:
			loadMasterKeyListener.onLoadMasterKeySucc();
			break;
		case BasicPacker.LOAD_PIN_KEY:
			loadPinKeyListener.onLoadPinKeySucc();
			break;
		case BasicPacker.LOAD_MAC_KEY:
			loadMacKeyListener.onLoadMacKeySucc();
			break;
		case BasicPacker.LOAD_TRACK_KEY:
			loadTrackKeyListener.onLoadTrackKeySucc();
			break;
		case BasicPacker.LOAD_SESSION_KEY:
			loadSessionKeyListener.onLoadSessionKeySucc();
			break;
		case BasicPacker.QUERY_KEY_INFO:
			// Whether the key index tag is present decides the result; without it, the index
			// passed is null.
			if (m.containsKey(MPosTag.TAG_KEY_INDEX)) {
				querryKeyInfoListener.onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY,
						(byte) num(m, MPosTag.TAG_KEY_INDEX));
			} else {
				querryKeyInfoListener.onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY, null);
			}
			break;
		case BasicPacker.LOAD_QRCODE_PUBKEY:
			loadQrCodePublicKeyListener.onLoadQrCodePublicKeySucc();
			break;
		case BasicPacker.WAITING_CARD:
			// 1 磁条卡, 2 IC卡, 3 非接卡
			int cardType = num(m, MPosTag.TAG_CARD_TYPE);
			// Types 1 to 3 map to the first three CardType constants in order, so 2 gives the
			// second; any other value is error 19.
			if (cardType < 1 || cardType > 3) {
				throw new ResponseFormatException("card type " + cardType);
			}
			waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.values()[cardType - 1]);
			break;
		case BasicPacker.GET_PAN_PLAIN:
			getPANListener.onGetPANSucc(str(m, MPosTag.TAG_PAN));
			break;
		case BasicPacker.GET_PAN_CIPHER:
			// The cipher PAN is delivered as hex, while the plain PAN in the case above is GBK
			// text.
			getPANCipherListener.onGetPANCipherSucc(hex(m, MPosTag.TAG_PAN));
			break;
		case BasicPacker.GET_TRACK_PLAIN:
			getTrackDataPlainListener.onGetTrackDataPlainSucc(str(m, MPosTag.TAG_TRACK1), str(m, MPosTag.TAG_TRACK2),
					str(m, MPosTag.TAG_TRACK3));
			break;
		case BasicPacker.GET_TRACK_CIPHER:
			// A missing track comes back null. The KSN is read only for the cipher variant.
			getTrackDataCipherListener.onGetTrackDataCipherSucc(hex(m, MPosTag.TAG_TRACK1), hex(m, MPosTag.TAG_TRACK2),
					hex(m, MPosTag.TAG_TRACK3), hex(m, MPosTag.TAG_KSN));
			break;
		case BasicPacker.INPUT_PIN:
			inputPinListener.onInputPinSucc(bytes(m, MPosTag.TAG_PIN_BLOCK));
			break;
		case BasicPacker.CALC_MAC:
			calcMacListener.onCalcMacSucc(bytes(m, MPosTag.TAG_MAC));
			break;
		case BasicPacker.CIPHER_DATA:
			getCipherDataListener.onGetCipherData(bytes(m, MPosTag.TAG_DATA));
			break;
		case BasicPacker.POWER_UP_IC:
			powerUpICCardListener.onPowerUpICCardSucc(hex(m, MPosTag.TAG_DATA));
			break;
		case BasicPacker.SEND_APDU:
			sendAPDUListener.onSendAPDUSucc(bytes(m, MPosTag.TAG_DATA));
			break;
		case BasicPacker.POWER_DOWN_IC:
			powerDownICCardListener.onPowerDownICCardSucc();
			break;
		case BasicPacker.M1_ACTIVE:
			byte[] active = bytes(m, MPosTag.TAG_DATA);
			// Four bytes is the minimum: ATQA takes two, SAK one, and at least one byte is left
			// for the UID. Seven bytes, for example, leave a four-byte UID.
			if (active == null || active.length < 4) {
				throw new ResponseFormatException("M1 activation data");
			}
			// ATQA (2), SAK (1), UID (the rest)
			activeM1CardListener.onActiveM1CardSucc(ByteUtils.byteArray2HexString(new byte[] { active[0], active[1] }),
					ByteUtils.byteArray2HexString(new byte[] { active[2] }),
					ByteUtils.byteArray2HexString(java.util.Arrays.copyOfRange(active, 3, active.length)));
			break;
		case BasicPacker.M1_AUTH:
			authM1CardListener.onAuthM1CardSucc();
			break;
		case BasicPacker.M1_READ:
			readM1CardDataListener.onReadM1CardDataSucc(hex(m, MPosTag.TAG_DATA));
			break;
		case BasicPacker.M1_WRITE:
			writeM1CardDataListener.onWriteM1CardDataSucc();
			break;
		case BasicPacker.M1_ADD:
			addDataToM1CardListener.onAddDataToM1CardSucc();
			break;
		case BasicPacker.M1_SUB:
			subDataFromM1CardListener.onSubDataFromM1CardSucc();
			break;
		case BasicPacker.M1_COPY:
			copyDataFromM1CardListener.onCopyDataFromM1CardSucc();
			break;
		case BasicPacker.M1_POWER_DOWN:
			powerOffW1CardListener.onPowerOffW1CardSucc();
			break;
		case BasicPacker.CONFIG_DOL:
			configDolListener.onConfigDolSucc();
			break;
		case BasicPacker.START_EMV_TRADE:
			MPosSelectApplicationResult selected = new MPosSelectApplicationResult();
			selected.setAid(hex(m, MPosTag.TAG_AID));
			selected.setLabel(str(m, MPosTag.TAG_APP_LABEL));
			startEmvTradeListener.onStartEmvTradeSucc(selected);
			break;
		case BasicPacker.EMV_PROCESS:
			MPosEMVProcessResult process = new MPosEMVProcessResult();
			// The PAN is decoded as BCD, while track 2 stays raw hex and keeps its D separator.
			process.setPan(bcd(m, MPosTag.TAG_PAN));
			process.setTrack2(hex(m, MPosTag.TAG_TRACK2));
			// 5F34 is one BCD byte, e.g. 01 gives "001"
			process.setPanSerial(m.containsKey(MPosTag.TAG_PAN_SERIAL) ? String.format("%03d",
					num(m, MPosTag.TAG_PAN_SERIAL) / 16 * 10 + num(m, MPosTag.TAG_PAN_SERIAL) % 16) : null);
			// The serial number above reads each nibble as a decimal digit: byte 0x12 reads as 18
			// and gives 1 * 10 + 2 = 12, shown as "012". PAN and track 2 are both required; if
			// either is missing, the answer is error 19.
			if (process.getPan() == null || process.getTrack2() == null) {
				throw new ResponseFormatException("EMV process data incomplete");
			}
			eMVProcessListener.onEMVProcessSucc(process);
			break;
		case BasicPacker.EMV_CONTINUE_TRADE:
			MPosEMVContinueTradeResult continued = new MPosEMVContinueTradeResult();
			// The option value indexes TradeOption by declaration order; an out-of-range value is
			// error 19 before the listener is called.
			continued.setOption(pick(MPosEMVContinueTradeResult.TradeOption.values(), num(m, MPosTag.TAG_OPTION)));
			continued.setDolData(bytes(m, MPosTag.TAG_DOL_DATA));
			eMVContinueTradeListener.onEMVContinueTradeSucc(continued);
			break;
		case BasicPacker.EMV_COMPLETE:
			MPosEMVCompleteResult complete = new MPosEMVCompleteResult();
			// EMV completion reads the same option and DOL fields as continue trade, with the same
			// TradeOption enum.
			complete.setOption(pick(MPosEMVContinueTradeResult.TradeOption.values(), num(m, MPosTag.TAG_OPTION)));
			complete.setDolData(bytes(m, MPosTag.TAG_DOL_DATA));
			eMVCompleteListener.onEMVCompleteSucc(complete);
			break;
		case BasicPacker.EMV_STOP:
			eMVStopListener.onEMVStopSucc();
			break;
		case BasicPacker.ADD_AID:
			addAidListener.onAddAidSucc();
			break;
		case BasicPacker.CLEAR_AIDS:
			clearAidsListener.onClearAidsSucc();
			break;
		case BasicPacker.ADD_PUBKEY:
			addPubKeyListener.onAddPubKeySucc();
			break;
		case BasicPacker.CLEAR_PUBKEY:
			clearPubKeysListener.onClearPubKeysSucc();
			break;
		case BasicPacker.QPBOC_START_TRADE:
			// The option value indexes QpbocStartTrade's constants; an out-of-range value is error
			// 19.
			qpbocStartListener.onQpbocStartSucc(pick(BasicReaderListeners.QpbocStartTrade.values(), num(m, MPosTag.TAG_OPTION)));
			break;
		case BasicPacker.GET_OFFLINE_FLOW_NUM:
			// The record count is read unsigned from the index tag; a missing count is error 19.
			getOfflineFlowNum.onGetOfflineFlowNum(num(m, MPosTag.TAG_INDEX));
			break;
		case BasicPacker.READ_OFFLINE_FLOW:
			// The raw record bytes are wrapped in MPosQpbocReadFlowResult, or null is passed when
			// the tag is missing.
			readOfflineFlowListener.onReadOfflineFlowSucc(new MPosQpbocReadFlowResult(bytes(m, MPosTag.TAG_DATA)));
			break;
		case BasicPacker.DELETE_OFFLINE_FLOW:
			deleteOfflineFlowListener.onDeleteOfflineFlow();
			break;
		case BasicPacker.DELETE_ALL_OFFLINE_FLOW:
			deleteAllOfflineFlow.onDeleteAllOfflineFlow();
			break;
		case BasicPacker.DISPLAY_LINES:
			displayLinesListener.onDisplayLinesSucc();
			break;
		case BasicPacker.PRINT:
			printListener.onPrintSucc();
			break;
		case BasicPacker.CREATE_QRCODE:
			createQrCodeImageListener.onCreateQrCodeImageSucc();
			break;
		case BasicPacker.GET_SIGN_IMAGE:
			// The signature image bytes are passed as received, or null when the data tag is
			// missing.
			getSignImageListener.onGetSignImageSucc(bytes(m, MPosTag.TAG_DATA));
			break;
		// A code with no case ends here with no callback, so each new command constant needs its
		// own case.
		default:
			break;
		}
	}
}

/*
 * Wraps one QPayReader, obtained in the constructor, and exposes card-reader operations to the
 * app. Most methods forward straight to basicReader with the caller's listener; some first fill a
 * parameter object with fixed values. getInstance must be called first, since it creates the
 * shared instance and initialises the reader with the Context. The PBOC entry startPBOC only
 * configures the online data list. The callback chain StartPbocConfigCallback,
 * StartEmvTradeCallback, EmvProcessCallback and InputPinCallback then reaches back through its
 * parent fields to this object's basicReader to run each later step.
 */
package com.landicorp.android.mpos.reader;

import android.content.Context;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.util.MposLibUtils;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.QPayReader;
import com.landicorp.mpos.reader.QPayReaderListeners;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "deprecation"})
public class LandiMPos {
	private static final String sdkVersion = "V1.0.9";

	// The shared instance; it stays null until a constructor call succeeds, and the constructor is
	// private, so only getInstance reaches it.
	private static LandiMPos mBasicSimpleReader = null;
	// Key id written into the LoadKeyParameter of loadTrackKey, loadPinKey, loadMacKey and
	// loadSessionKey; callers of those choose only the master key index.
	private static final byte LOAD_KEY_INDEX = (byte) 0x00;

	// The reader these methods forward to. It is protected so the callback classes in this package
	// can reach it through their parent chain.
	protected BasicReader basicReader;

	private Context mContext;

	// Lazily creates the instance under the class lock. The Context of the first successful call
	// is kept, and later Contexts are ignored. If the constructor throws, null is returned and the
	// field stays null, so the next call tries again.
	public static synchronized LandiMPos getInstance(Context context) {
		if (mBasicSimpleReader != null) {
			return mBasicSimpleReader;
		}

		try {
			mBasicSimpleReader = new LandiMPos(context);
		} catch (Exception e) {
			mBasicSimpleReader = null;
		}

		return mBasicSimpleReader;
	}


	// Obtains the QPayReader and initialises it with the Context; anything thrown here is caught
	// in getInstance.
	private LandiMPos(Context context) {
		this.mContext = context;
		basicReader = QPayReader.getInstance();
		basicReader.init(context);
	}

	protected String getLibVersion() {
		return BasicReader.getLibVersion();
	}

	public boolean isConnected() {
		return basicReader.isConnected();
	}


	public void openDevice(CommunicationManagerBase.CommunicationMode comMode, DeviceInfo deviceInfo, BasicReaderListeners.OpenDeviceListener l) {
		basicReader.openDevice(comMode, deviceInfo, l);
	}

	public void openDevice(DeviceInfo deviceInfo, BasicReaderListeners.OpenDeviceListener l) {
		basicReader.openDevice(deviceInfo, l);
	}

	public void startSearchDev(CommunicationManagerBase.DeviceSearchListener listener, boolean blueToothPrior, boolean autoStop, long overTime) {
		basicReader.startSearchDev(listener, blueToothPrior, autoStop, overTime);
	}

	public void stopSearchDev() {
		basicReader.stopSearchDev();
	}

	public void closeDevice(BasicReaderListeners.CloseDeviceListener l) {
		basicReader.closeDevice(l);
	}

	// Requests device info with the fixed byte 0x0D; getUserData with type 1 makes the same call
	// with 0 instead.
	public void getDeviceInfo(BasicReaderListeners.GetDeviceInfoListener l) {
		basicReader.getDeviceInfo(l, (byte) 0x0D);
	}

	protected void getDeviceCapability(BasicReaderListeners.GetDeviceCapabilityListener l) {
		basicReader.getDeviceCapability(l);
	}

	public void getDeviceElectricity(BasicReaderListeners.GetDeviceElectricityListener l) {
		basicReader.getDeviceElectricity(l);
	}

	// Routes by type. Type 1 goes through getDeviceInfo wrapped in GetUserDataCallBackTransfer.
	// Every other type goes to getTraceNO with headType passed along; for example, type 2 becomes
	// getTraceNO(2, l, headType).
	public void getUserData(int type, BasicReaderListeners.GetUserDataListener l, int headType) {
		switch (type) {
			case 1:
				// type 1 is answered from the device info
				basicReader.getDeviceInfo(new GetUserDataCallBackTransfer(this, l), (byte) 0);
				break;
			default:
				basicReader.getTraceNO(type, l, headType);
				break;
		}
	}

	// Type 0 sets the batch number from seed, and type 1 sets the trace number. Any other type
	// sends a UserData with neither field set. Exceptions thrown while building or sending are
	// caught and dropped.
	public void setUserData(int type, String seed, BasicReaderListeners.SetUserDataListener l, int headtype) {
		try {
			UserData userData = new UserData();
			if (type == 0) {
				userData.setBatchNo(seed);
			} else if (type == 1) {
				userData.setTraceNo(seed);
			}
			basicReader.setTraceNO(userData, l, headtype);
		} catch (Exception e) {

		}
	}

	public void setUserData(UserData userData, BasicReaderListeners.SetUserDataListener l, int headType) {
		try {
			basicReader.setTraceNO(userData, l, headType);
		} catch (Exception e) {

		}
	}

	// The caller's listener is wrapped in GetTaximeterDataListenerTransfer before being handed to
	// the reader.
	public void getUserData(BasicReaderListeners.GetTaximeterDataListener l, int dataId) {
		basicReader.getTaximeterData(new GetTaximeterDataListenerTransfer(this, l), dataId);
	}

	public void getDateTime(BasicReaderListeners.GetDateTimeListener l) {
		basicReader.getDateTime(l);
	}

	/* card sector operator*/
	public void subDataFromM1Card(int sectorNO, byte[] block, BasicReaderListeners.SubDataFromM1CardListener l) {
		basicReader.subDataFromM1Card(sectorNO, block, l);
	}

	public void writeDataToM1Card(int sectorNO, byte[] blockBytes, BasicReaderListeners.WriteM1CardDataListener l) {
		basicReader.writeDataToM1Card(sectorNO, blockBytes, l);
	}

	public void readDataFormM1Card(int sectorNO, BasicReaderListeners.ReadM1CardDataListener l) {
		basicReader.readDataFormM1Card(sectorNO, l);
	}

	public void copyDataFromM1Card(int sourceBlock, int destBlock, BasicReaderListeners.CopyDataFromM1CardListener l) {
		basicReader.copyDataFromM1Card(sourceBlock, destBlock, l);
	}

	public void addDataToM1Card(int sectorNO, byte[] blockBytes, BasicReaderListeners.AddDataToM1CardListener l) {
		basicReader.addDataToM1Card(sectorNO, blockBytes, l);
	}

	public void activeM1Card(BasicReaderListeners.ActiveM1CardListener l) {
		basicReader.activeM1Card(l);
	}

	public void authM1Card(M1CardAuthModel m1CardAuthModel, BasicReaderListeners.AuthM1CardListener l) {
		basicReader.authM1Card(m1CardAuthModel, l);
	}

	// Uses slot 0, the same slot that the slotless sendAPDU and powerDownICCard are fixed to.
	public void powerUpICCard(BasicReaderListeners.PowerUpICCardListener l) {
		basicReader.powerUpICCard((byte) 0x00, l);
	}

	// Lets the caller pick the slot; the matching sendAPDU(byte, ...) overload also takes a slot,
	// while powerDownICCard always uses slot 0.
	public void powerUpICCard(byte slot, BasicReaderListeners.PowerUpICCardListener l) {
		basicReader.powerUpICCard(slot, l);
	}

	public void craeteQrcodImage(String data, byte version, BasicReaderListeners.CreateQrCodeImageListener l) {
		basicReader.craeteQrcodImage(data, version, l);
	}

	public void sendAPDU(byte[] apdu, BasicReaderListeners.SendAPDUListener l) {
		basicReader.sendAPDU((byte) 0x00, apdu, l);
	}

	public void displayLines(int textSize, int gravity, String text, boolean isFeedPaper, int papersRetractLen, BasicReaderListeners.DisplayLinesListener l) {
		basicReader.displayLines(textSize, gravity, text, isFeedPaper, papersRetractLen, l);
	}

	public void powerDownM1Card(BasicReaderListeners.PowerOffW1CardListener l) {
		basicReader.powerDownM1Card(l);
	}

	public void powerDownICCard(BasicReaderListeners.PowerDownICCardListener l) {
		basicReader.powerDownICCard((byte) 0x00, l);
	}

	public void sendAPDU(byte slot, byte[] apdu, BasicReaderListeners.SendAPDUListener l) {
		basicReader.sendAPDU(slot, apdu, l);
	}

	// Builds the PIN request with MposLibUtils, converting the hex amount string to bytes and
	// passing the card number through. getTimeout is narrowed to a byte, so values above 127 wrap
	// to negative; for example, 200 becomes -56.
	public void inputPin(InputPinParameter p, BasicReaderListeners.InputPinListener l) {
		MPosInputPinDataIn dataIn = new MPosInputPinDataIn();
		dataIn = MposLibUtils.createMPosInputPinDataIn((byte) 0x01, (byte) 0x00, (byte) (int) p.getTimeout(),
				StringUtil.hexStr2Bytes(p.getAmount()), p.getCardNO());
		basicReader.inputPin(dataIn, l);
	}

	// The plain track read uses track key index 1. getTrackDataCipher uses index 0 and adds
	// manufacturer code 1. Both set PAN cache 1 and timeout 96.
	public void getTrackDataPlain(BasicReaderListeners.GetTrackDataPlainListener l) {
		MPosTrackParameter parameter = new MPosTrackParameter();
		parameter.setPanCache((byte) 0x01);
		parameter.setTimeout((byte) 96);
		parameter.setTrackKeyIndex((byte) 0x01);
		basicReader.getTrackDataPlain(parameter, l);
	}

	public void getTrackDataCipher(BasicReaderListeners.GetTrackDataCipherListener l) {
		MPosTrackParameter parameter = new MPosTrackParameter();
		parameter.setPanCache((byte) 0x01);
		parameter.setTimeout((byte) 96);
		parameter.setTrackKeyIndex((byte) 0x00);
		parameter.setManufacturerCode((byte) 0x01);
		basicReader.getTrackDataCipher(parameter, l);
	}

	// Follows the same split as the track reads: data key index 1 here, 0 in getPANCipher, and
	// force-swipe 0 in both.
	public void getPANPlain(BasicReaderListeners.GetPANListener l) {
		PANParameter parameter = new PANParameter();
		parameter.setManufacturerCode((byte) 0x01);
		parameter.setForceSwipe((byte) 0x00);
		parameter.setDataKeyIndex((byte) 0x01);
		basicReader.getPANPlain(parameter, l);
	}

	public void getPANCipher(BasicReaderListeners.GetPANCipherListener l) {
		PANParameter parameter = new PANParameter();
		parameter.setManufacturerCode((byte) 0x01);
		parameter.setForceSwipe((byte) 0x00);
		parameter.setDataKeyIndex((byte) 0x00);
		parameter.setManufacturerCode((byte) 0x00);
		basicReader.getPANCipher(parameter, l);
	}

	// Synchronized on this instance, so concurrent calls enter basicReader one at a time; the
	// third reader argument is fixed at 0x06.
	public synchronized void cipherData(byte index, byte[] original, BasicReaderListeners.GetCipherDataListener l) {
		basicReader.cipherData(index, original, (byte) 0x06, l);
	}


	public void breakOpenProcess() {
		basicReader.breakOpenProcess();
	}

	/* key operator */
	public void loadTrackKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadTrackKeyListener l) {
		LoadKeyParameter p = new LoadKeyParameter();
		p.setMasterKeyIndex(masterKeyIndex);
		p.setKey(key);
		p.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadTrackKey(p, l);
	}

	public void loadPinKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadPinKeyListener l) {
		LoadKeyParameter p = new LoadKeyParameter();
		p.setMasterKeyIndex(masterKeyIndex);
		p.setKey(key);
		p.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadPinKey(p, l);
	}

	public void loadMacKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadMacKeyListener l) {
		LoadKeyParameter p = new LoadKeyParameter();
		p.setMasterKeyIndex(masterKeyIndex);
		p.setKey(key);
		p.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadMacKey(p, l);
	}

	public void loadSessionKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadSessionKeyListener l) {
		LoadKeyParameter p = new LoadKeyParameter();
		p.setMasterKeyIndex(masterKeyIndex);
		p.setKey(key);
		p.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadSessionKey(p, l);
	}

	public void querryKeyInfo(BasicReaderListeners.QuerryKeyInfoListener l) {
		basicReader.querryKeyInfo(l);
	}

	public void loadMasterKey(Byte masterKeyIndex, byte[] key, BasicReaderListeners.LoadMasterKeyListener l) {
		basicReader.loadMasterKey(masterKeyIndex, key, l);
	}

	/* print */
	public void printSlip(int gap, ArrayList<MPosPrintLine> lines, int retractLen, BasicReaderListeners.PrintListener l) {
		basicReader.print(gap, lines, retractLen, l);
	}

	// Shares the instance lock with cipherData, so calls to these two methods from different
	// threads never enter basicReader at the same time.
	public synchronized void getSignImage(byte[] pubKey, byte copyNum, BasicReaderListeners.GetSignImageListener l) {
		basicReader.getSignImage(pubKey, copyNum, l);
	}

	public void updateFirmware(String path, DownloadCallback callback) {
		basicReader.updateFirmware(path, callback);
	}

	public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener l) {
		basicReader.enterFirmwareUpdateMode(l);
	}

	public void loadQrcodePubKey(byte[] qrcodeKey, BasicReaderListeners.LoadQrCodePublicKeyListener l) {
		basicReader.loadQrcodePubKey(qrcodeKey, l);
	}

	public void waitingCard(BasicReaderListeners.WaitCardType type, String amount, String randomNumber, int timeout, BasicReaderListeners.WaitingCardListener l) {
		basicReader.waitingCard(type, amount, randomNumber, timeout, l);
	}

	// The MAC is requested with MAC key index 0 and manufacturer code 1; the caller supplies only
	// the data.
	public void calculateMac(byte[] macData, BasicReaderListeners.CalcMacListener l) {
		MPocCalculateMacDataIn MPocCalculateMacDataIn = new MPocCalculateMacDataIn();
		MPocCalculateMacDataIn.setMacKeyIndex((byte) 0x00);
		MPocCalculateMacDataIn.setMacDataIn(macData);
		MPocCalculateMacDataIn.setManufacturerCode((byte) 0x01);
		basicReader.calculateMac(MPocCalculateMacDataIn, l);
	}

	public void cancleTrade() {
		basicReader.cancelExchange();
	}

	// MposLibUtils.parseAid receives a fresh four-byte array together with the raw AID parameter
	// bytes and returns the MPosAID sent to the reader.
	public void AddAid(byte[] emvAidParamData, BasicReaderListeners.AddAidListener l) {
		byte[] tempData = new byte[4];
		MPosAID aid = MposLibUtils.parseAid(tempData, emvAidParamData);
		basicReader.AddAid(aid, l);
	}

	// Built the same way as AddAid: a fresh four-byte array and the raw key bytes go to
	// MposLibUtils.parsePublicKey, whose result replaces the object created just above.
	public void addPubKey(byte[] emvPubKeyData, BasicReaderListeners.AddPubKeyListener l) {
		MPosAddPublicKeyParameter posAddPublicKeyParameter = new MPosAddPublicKeyParameter();
		byte[] tempData = new byte[4];
		posAddPublicKeyParameter = MposLibUtils.parsePublicKey(tempData, emvPubKeyData);
		basicReader.addPubKey(posAddPublicKeyParameter, l);
	}

	public void clearPubKey(BasicReaderListeners.ClearPubKeysListener l) {
		basicReader.clearPubKey((byte) 0x02, l);
	}

	public void clearAids(BasicReaderListeners.ClearAidsListener l) {
		basicReader.clearAids(l);
	}


	public void qpbocStartTrade(MPosQPBOCStartTradeParameter mPosQPBOCStartTradeParameter, BasicReaderListeners.QpbocStartListener l) {
		basicReader.qpbocStartTrade(mPosQPBOCStartTradeParameter, l);
	}

	// Starts the PBOC flow in stages. This method copies p into an MPosEMVStartParameter and
	// configures the ONLINE_DOL tag list. StartPbocConfigCallback then starts the EMV trade,
	// StartEmvTradeCallback runs EMV processing, EmvProcessCallback reports to processListener and
	// requests the PIN, and InputPinCallback continues the trade. An error at any step goes to
	// l.onError and ends the chain.
	public void startPBOC(StartPBOCParam p, BasicReaderListeners.EMVProcessListener processListener, PBOCStartListener l) {

		MPosEMVStartParameter mPosEMVStartParameter = new MPosEMVStartParameter();
		mPosEMVStartParameter.setAuthorizedAmount(p.getAuthorizedAmount());
		mPosEMVStartParameter.setDate(p.getDate());
		mPosEMVStartParameter.setForbidContactCard(p.isForbidContactCard());
		mPosEMVStartParameter.setForbidContactlessCard(p.isForbidContactlessCard());
		mPosEMVStartParameter.setForbidMagicCard(p.isForbidMagicCard());
		// forceOnline is copied only when non-null, so otherwise the parameter keeps whatever
		// value it was created with.
		if (p.getForceOnline() != null)
			mPosEMVStartParameter.setForceOnline(p.getForceOnline());
		mPosEMVStartParameter.setOtherAmount(p.getOtherAmount());
		mPosEMVStartParameter.setTime(p.getTime());
		mPosEMVStartParameter.setTransactionType(p.getTransactionType());
		// Twenty tags for the online data list; onlineDataProcess repeats them in the same order
		// and appends four more.
		List<String> tags = new ArrayList<String>();
		tags.add("9F26");
		tags.add("9F27");
		tags.add("9F10");
		tags.add("9F37");
		tags.add("9F36");
		tags.add("95");
		tags.add("9A");
		tags.add("9C");
		tags.add("9F02");
		tags.add("5F2A");
		tags.add("82");
		tags.add("9F1A");
		tags.add("9F03");
		tags.add("9F33");
		tags.add("9F34");
		tags.add("9F35");
		tags.add("9F1E");
		tags.add("84");
		tags.add("9F09");
		tags.add("9F41");
		// The trade itself is started only in StartPbocConfigCallback, once the reader confirms
		// this configuration.
		basicReader.configDOL(DOLType.ONLINE_DOL, tags, new StartPbocConfigCallback(this, l, mPosEMVStartParameter, processListener));

	}

	// Copies only the authorisation response code and online data from p into a new
	// PBOCOnlineData. It then configures the RESPONSE_DOL list and hands that copy and a newly
	// created MPosPBOCOnlineData to OnlineDataConfigCallback.
	public void onlineDataProcess(PBOCOnlineData p, PBOCOnlineDataProcessListener l) {

		final MPosPBOCOnlineData param = new MPosPBOCOnlineData();
		PBOCOnlineData pbocOnlineData = new PBOCOnlineData();
		pbocOnlineData.setAuthRespCode(p.getAuthRespCode());
		pbocOnlineData.setOnlineData(p.getOnlineData());

		// The same twenty tags as the online list in startPBOC, followed by 4F, 9B, 50 and 5F34,
		// giving 24.
		List<String> tags = new ArrayList<String>();
		tags.add("9F26");
		tags.add("9F27");
		tags.add("9F10");
		tags.add("9F37");
		tags.add("9F36");
		tags.add("95");
		tags.add("9A");
		tags.add("9C");
		tags.add("9F02");
		tags.add("5F2A");
		tags.add("82");
		tags.add("9F1A");
		tags.add("9F03");
		tags.add("9F33");
		tags.add("9F34");
		tags.add("9F35");
		tags.add("9F1E");
		tags.add("84");
		tags.add("9F09");
		tags.add("9F41");
		tags.add("4F");
		tags.add("9B");
		tags.add("50");
		tags.add("5F34");
		basicReader.configDOL(DOLType.RESPONSE_DOL, tags, new OnlineDataConfigCallback(this, l, pbocOnlineData, param));
	}

	public void PBOCStop(PBOCStopListener l) {
		// The stop result reaches l through PbocStopCallback, which also holds this instance.
		basicReader.EMVStop(new PbocStopCallback(this, l));
	}

	public void getOfflineFlowNum(BasicReaderListeners.GetOfflineFlowNumListener l) {
		basicReader.getOfflineFlowNum(l);
	}

	public void deleteAllOffilineFlow(BasicReaderListeners.DeleteAllOfflineFlowListener l) {
		basicReader.deleteAllOffilineFlow(l);
	}

	public void deleteAOfflineFlow(int num, BasicReaderListeners.DeleteOfflineFlowListener l) {
		basicReader.deleteAOfflineFlow(num, l);
	}

	public void readAOfflineFlow(int num, BasicReaderListeners.ReadOfflineFlowListener l) {
		basicReader.readAOfflineFlow(num, l);
	}

	// The cast relies on basicReader holding a QPayReader, which the constructor assigns from
	// QPayReader.getInstance().
	public void initTransForQPay(String initParam, QPayReaderListeners.QPayInitTransListener l) {
		((QPayReader) basicReader).initTransForQPay(initParam, l);
	}

	public void updateWorkKey(String updateParam, QPayReaderListeners.QPayUpdateWorkKeyListener l) {
		((QPayReader) basicReader).updateWorkKeyForQPay(updateParam, l);
	}
}

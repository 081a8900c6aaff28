/*
 * Groups the callback contracts an application implements to receive the results of reader
 * commands, plus the enums those callbacks carry. Most listeners extend OnErrorListener, so a
 * command reports either its success method or an onError with a code and a message; QPayReader,
 * for example, builds that message with MPosResultCode.getDescription. OpenDeviceListener,
 * CloseDeviceListener and SendListener stand apart and report failure through their own methods or
 * not at all. No state is kept here; a reader such as QPayReader stores the listener for the
 * command in flight and calls it back when the device answers.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.UserData;

/**
 * PosRed基本功能的回调叠加
 * 
 */
public interface BasicReaderListeners {
	/**
	 * Unlike most listeners here it does not extend OnErrorListener, so a failed open arrives as
	 * openFail with no code or message.
	 */
	interface OpenDeviceListener {
		/**
		 * 设备开启成功函数
		 */
		void openSucc();

		/**
		 * 设备开启失败
		 */
		void openFail();

	}
	
	/**
	 * Only a success callback exists, so an implementation hears nothing from this listener when
	 * closing fails.
	 */
	interface CloseDeviceListener {
		/**
		 * 设备关闭成功函数
		 */
		void closeSucc();
		
	}

	/**
	 * Reports the delivery of a command rather than its result, and the failure path carries an
	 * int reason code instead of going through OnErrorListener.
	 */
	interface SendListener {
		/**
		 * 命令发送成功函数
		 */
		void sendSucc();

		/**
		 * 命令发送失败函数
		 */
		void sendFail(int reasonCode);
	}

	/**
	 * The reply code comes back as a String, so callers compare text rather than a numeric status
	 * word.
	 */
	interface SendCommandListnener extends OnErrorListener {
		/**
		 * 发送命令成功回调函数
		 */
		void onSendCommandSucc(String returnCode);
	}

	/**
	 * Delivers the three encrypted tracks and the ksn in one call; the plain-text counterpart,
	 * GetTrackDataPlainListener, carries no ksn.
	 */
	interface GetTrackDataCipherListener extends OnErrorListener {
		/**
		 * 获取密文磁道数据成功回调函数
		 * 
		 * @param track1Cipher
		 *            密文的第一磁道数据
		 * @param track2Cipher
		 *            密文的第二磁道数据
		 * @param track3Cipher
		 *            密文的第三磁道数据
		 * @param ksnCipher
		 *            ksn
		 */
		void onGetTrackDataCipherSucc(String track1Cipher, String track2Cipher,
				String track3Cipher, String ksnCipher);

	}

	interface UpdateMasterKeyListener extends OnErrorListener {
		/**
		 * 更新主密钥成功回调函数
		 */
		void onUpdateMasterKeySucc();

	}

	/**
	 * keyIndex is a boxed Byte, so it is a reference that can be null, and unboxing it without a
	 * check can throw NullPointerException.
	 */
	interface QuerryKeyInfoListener extends OnErrorListener {
		/**
		 * 检查主密钥是否存在结果回调函数
		 * 
		 * @param result
		 *            QuerryMasterKeyResult.HAS_MATERKEY检查到密钥存在
		 *            QuerryMasterKeyResult.NO_MASTERKEY检查到密钥不存在
		 * @param keyIndex
		 *            密钥位置
		 **/
		void onQuerryKeyInfoSucc(QuerryMasterKeyResult result, Byte keyIndex);
	}

	interface GetTrackDataPlainListener extends OnErrorListener {
		/**
		 * 获取明文磁道数据成功回调函数
		 * 
		 * @param track1Plain
		 *            明文的第一磁道数据
		 * @param track2Plain
		 *            明文的第二磁道数据
		 * @param track3Plain
		 *            明文的第三磁道数据
		 */
		void onGetTrackDataPlainSucc(String track1Plain, String track2Plain,
				String track3Plain);
	}

	/**
	 * The MAC arrives as raw bytes, while the track ciphertexts above arrive as Strings.
	 */
	interface CalcMacListener extends OnErrorListener {
		/**
		 * 计算MAC值成功回调函数
		 * 
		 * @param macCipher
		 *            mac数据
		 */
		void onCalcMacSucc(byte[] macCipher);

	}

	/**
	 * The detected card is reported with CardType, which has only the three single kinds; the
	 * combined values exist only in WaitCardType.
	 */
	interface WaitingCardListener extends OnErrorListener {
		/**
		 * 等待刷卡成功回调函数
		 * 
		 * @param cardType
		 *            检测到的卡类型
		 */
		void onWaitingCardSucc(CardType cardType);

	}

	/**
	 * This listener and the Load*KeyListener interfaces after it, up to LoadMasterKeyListener,
	 * signal success with no payload, and failures reach the onError they inherit from
	 * OnErrorListener.
	 */
	interface LoadMacKeyListener extends OnErrorListener {
		/**
		 * 下载MAC密匙成功回调函数
		 */
		void onLoadMacKeySucc();

	}

	interface LoadTrackKeyListener extends OnErrorListener {
		/**
		 * 下载磁道密匙成功回调函数
		 */
		void onLoadTrackKeySucc();

	}

	interface LoadPinKeyListener extends OnErrorListener {
		/**
		 * 下载PIN密钥成功回调函数
		 */
		void onLoadPinKeySucc();

	}

	interface LoadSessionKeyListener extends OnErrorListener {
		/**
		 * 下载session密钥成功回调函数
		 */
		void onLoadSessionKeySucc();

	}

	interface LoadMasterKeyListener extends OnErrorListener {
		/**
		 * 装载主密钥回调函数
		 */
		void onLoadMasterKeySucc();

	}

	/**
	 * The PIN ciphertext is handed back as bytes, while EncryptPinDataListener returns it as a
	 * String.
	 */
	interface InputPinListener extends OnErrorListener {
		/**
		 * 输密成功回调函数
		 * 
		 * @param pin
		 *            返回PIN密文
		 */
		void onInputPinSucc(byte[] pin);
	}

	interface EncryptPinDataListener extends OnErrorListener {
		void onEncryptPinSucc(String pinCipher);
	}

	interface WaitingCardUnplugListener extends OnErrorListener {
		/**
		 * 等待卡拔出回调函数
		 */
		void onWaitingCardUnplugSucc();
	}

	/**
	 * The state is one of the PrintState values, which cover battery conditions as well as paper
	 * and busy states.
	 */
	interface GetPrintStateListener extends OnErrorListener {
		/**
		 * 获取打印结果的回调函数
		 * 
		 * @param state
		 *            返回打印机的打印状态
		 */
		void onGetPrintStateSucc(PrintState state);

	}

	interface PrintListener extends OnErrorListener {
		/**
		 * 打印完成回调函数
		 */
		void onPrintSucc();

	}

	interface GetDeviceCapabilityListener extends OnErrorListener {
		/**
		 * 获取终端功能回调函数
		 * 
		 * @param result
		 *            返回终端功能,结果类型为MPosCapability
		 */
		void onGetDeviceCapabilitySucc(MPosCapability result);
	}

	interface EMVContinueTradeListener extends OnErrorListener {
		/**
		 * EMV继续交易回调函数
		 */
		void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);

	}

	interface EMVProcessListener extends OnErrorListener {
		/**
		 * EMV处理交易成功回调函数
		 * 
		 * @param result
		 *            返回EMV交易结果，返回类型为MPosEMVProcessResult
		 */
		void onEMVProcessSucc(MPosEMVProcessResult result);

	}

	interface SetDateTimeListener extends OnErrorListener {
		/**
		 * 设置时间成功回调函数
		 */
		void onSetDateTimeSucc();
	}

	interface GetDeviceKeyBoardListener extends OnErrorListener {
		/**
		 * 获取键盘数据回调函数
		 * 
		 * @param result
		 *            返回获取的键盘数据
		 */
		void onGetDeviceKeyBoardSucc(MPosKeyBoardData result);

	}

	/**
	 * The DOL data is a raw TLV byte array left for the caller to parse, for instance with
	 * TlvUtils.parseTLV as QPayReader does with its own replies.
	 */
	interface GetDolDataListener extends OnErrorListener {
		/**
		 * 获取DOL预处理数据回调函数
		 * 
		 * @param tlv
		 *            dol预处理数据
		 */
		void onGetDolDataSucc(byte[] tlv);

	}

	interface EMVStopListener extends OnErrorListener {
		/**
		 * 设置流程结束回调函数
		 */
		void onEMVStopSucc();
	}

	/**
	 * Signature data comes as a String here, while GetSignImageListener below delivers the image
	 * as bytes.
	 */
	interface GetSignatureDataListener extends OnErrorListener {

		/**
		 * 获取签名数据回调函数
		 */
		void onGetSignatureData(String signatureData);

	}

	interface GetSignImageListener extends OnErrorListener {

		/**
		 * 获取到签名图片回调函数
		 * 
		 * @param imag
		 *            签名图片
		 */
		void onGetSignImageSucc(byte[] imag);

	}

	interface AddPubKeyCipherListener extends OnErrorListener {
		/**
		 * 添加公钥成功回调函数
		 * 
		 * @param signature
		 *            加密参数密文
		 */
		void onAddPubKeyCipherSucc(byte[] signature);

	}

	interface WaitForInputDataListener extends OnErrorListener {
		void onWaitForInputDataSucc(String type);
	}

	/**
	 * Receives the generated public key as a String, not as a byte array.
	 */
	interface CreateKeyPairListtener extends OnErrorListener {
		void onCreateKeyPairListtener(String publicKeyBytes);
	}

	interface LoadX509CrtListener extends OnErrorListener {
		void onLoadX509CrtSucc();
	}

	interface GetDeviceInfoListener extends OnErrorListener {
		void onGetDeviceInfoSucc(MPosDeviceInfo info);
	}

	interface LoadQrCodePublicKeyListener extends OnErrorListener {

		void onLoadQrCodePublicKeySucc();
	}

	interface CreateQrCodeImageListener extends OnErrorListener {
		void onCreateQrCodeImageSucc();
	}

	interface GetCipherDataListener extends OnErrorListener {
		void onGetCipherData(byte[] cipherData);
	}

	interface PackAndEncDataListener extends OnErrorListener {
		void onPackAndEncData(byte[] data);
	}
	
	
	interface GetDateTimeListener extends OnErrorListener{
		void onGetDateTimeSucc(String time);
	}

	interface SetUserDataListener extends OnErrorListener {
		void onSetUserDataSucc();
	}

	interface GetUserDataListener extends OnErrorListener {
		void onGetUserDataSucc(String result);
	}

	interface SetTerminalInfoListener extends OnErrorListener {
		void onSetTerminalInfoSucc();
	}

	interface DisplayLinesListener extends OnErrorListener {
		void onDisplayLinesSucc();
	}

	interface GetPANListener extends OnErrorListener {
		void onGetPANSucc(String result);
	}

	interface GetPANCipherListener extends OnErrorListener {
		void onGetPANCipherSucc(String result);
	}

	interface AddAidListener extends OnErrorListener {
		void onAddAidSucc();
	}

	interface AddPubKeyListener extends OnErrorListener {
		void onAddPubKeySucc();
	}

	interface DeleteAidListener extends OnErrorListener {
		void onDeleteAidSucc();
	}

	interface DeletePubKeyListener extends OnErrorListener {
		void onDeletePubKeySucc();
	}

	interface ClearAidsListener extends OnErrorListener {
		void onClearAidsSucc();
	}

	interface ClearPubKeysListener extends OnErrorListener {
		void onClearPubKeysSucc();
	}

	interface ConfigDolListener extends OnErrorListener {
		void onConfigDolSucc();
	}

	interface PowerUpICCardListener extends OnErrorListener {
		void onPowerUpICCardSucc(String result);
	}

	interface PowerDownICCardListener extends OnErrorListener {
		void onPowerDownICCardSucc();
	}

	interface PowerOffW1CardListener extends OnErrorListener {
		void onPowerOffW1CardSucc();
	}

	interface SendAPDUListener extends OnErrorListener {
		void onSendAPDUSucc(byte[] result);
	}

	interface FinalSelectListener extends OnErrorListener {
		void onFinalSelectSucc(MPosSelectApplicationResult result);
	}

	interface LightOnListener extends OnErrorListener {
		void onLightOnSucc();
	}

	interface LightOffListener extends OnErrorListener {
		void onLightOffSucc();
	}

	interface BeepListener extends OnErrorListener {
		void onBeepSucc();
	}

	interface SetTLVListener extends OnErrorListener {
		void onSetTLVSucc();
	}

	interface ClearScreenListener extends OnErrorListener {
		void onClearScreenSucc();
	}

	interface ReadReversalListener extends OnErrorListener {
		void onReadReversalSucc(byte[] result);
	}

	interface ClearReversalListener extends OnErrorListener {
		void onClearReversalSucc();
	}

	interface WriteReversalListener extends OnErrorListener {
		void onWriteReversalSucc();
	}

	interface ClearScreenAndBackLightOffListener extends OnErrorListener {
		void onClearScreenAndBackLightOffSucc();
	}

	interface SetBackLightLevelListener extends OnErrorListener {
		void onSetBackLightLevelSucc();
	}

	interface BackLightOnListener extends OnErrorListener {
		void onBackLightOnSucc();
	}

	interface BackLightOffListener extends OnErrorListener {
		void onBackLightOffSucc();
	}

	interface ResetDeviceListener extends OnErrorListener {
		void onResetDeviceSucc();
	}

	interface UpdateMasterKey extends OnErrorListener {
		void onUpdateMasterKey();
	}

	interface DispatchServerAuthenDataListener extends OnErrorListener {
		void onDispatchServerAuthenDataSucc();
	}

	interface AcquireKeyLoadRequestDataListener extends OnErrorListener {
		void onAcquireKeyLoadRequestDataSucc(byte[] result);
	}

	interface AcquireTerminalAuthenDataListener extends OnErrorListener {
		void onAcquireTerminalAuthenDataSucc(byte[] result);
	}

	interface GetDeviceElectricityListener extends OnErrorListener {
		void onGetDeviceElectricitySucc(DeviceElectricity result);
	}

	interface RequestRSAPinListener extends OnErrorListener {
		void onRequestRSAPinSucc(byte[] result);
	}

	interface CancelTradeListener extends OnErrorListener {
		void onCancelTradeSucc();
	}

	interface EMVCompleteListener extends OnErrorListener {
		void onEMVCompleteSucc(MPosEMVCompleteResult result);
	}

	interface StartEmvTradeListener extends OnErrorListener {
		void onStartEmvTradeSucc(MPosSelectApplicationResult result);
	}

	interface CheckICCardOnListener extends OnErrorListener {
		void onCheckICCardOnSucc(boolean result);
	}

	interface ReadM1CardDataListener extends OnErrorListener {
		void onReadM1CardDataSucc(String result);
	}

	interface WriteM1CardDataListener extends OnErrorListener {
		void onWriteM1CardDataSucc();
	}

	interface AddDataToM1CardListener extends OnErrorListener {
		void onAddDataToM1CardSucc();
	}

	interface SubDataFromM1CardListener extends OnErrorListener {
		void onSubDataFromM1CardSucc();
	}

	interface CopyDataFromM1CardListener extends OnErrorListener {
		void onCopyDataFromM1CardSucc();
	}

	interface AuthM1CardListener extends OnErrorListener {
		void onAuthM1CardSucc();
	}

	interface ActiveM1CardListener extends OnErrorListener {
		/**
		 * All three values are Strings passed in the order atqa, sak, uid, so swapping arguments
		 * in an implementation still compiles.
		 */
		void onActiveM1CardSucc(String atqa, String sak, String uid);
	}

	interface GetRandomCodeListener extends OnErrorListener {
		void onGetRandomCodeSucc(String result);
	}

	interface TestCommunicationLinkListener extends OnErrorListener {
		void onTestCommunicationLinkSucc();
	}

	interface GetTaximeterDataListener extends OnErrorListener {
		void onGetTaximeterDataSucc(UserData result);
	}

	interface ReadOfflineFlowListener extends OnErrorListener {
		void onReadOfflineFlowSucc(MPosQpbocReadFlowResult result);
	}

	interface DeleteOfflineFlowListener extends OnErrorListener {
		void onDeleteOfflineFlow();
	}

	/**
	 * The count arrives as a primitive int, unlike the enum and object results of the other
	 * listeners.
	 */
	interface GetOfflineFlowNumListener extends OnErrorListener {
		void onGetOfflineFlowNum(int result);
	}

	interface DeleteAllOfflineFlowListener extends OnErrorListener {
		void onDeleteAllOfflineFlow();
	}

	interface EnterFirmwareUpdateModeListener extends OnErrorListener {
		void onEnterFirmwareUpdateModeSucc();
	}

	/**
	 * Has two success methods: onDownloadProgress reports block against blockCount, for example 3
	 * and 10, which a caller can turn into 3 * 100 / 10 = 30 percent, and onDownloadComplete marks
	 * the end; neither method fixes whether block counts from zero or from one.
	 */
	interface UpdateFirmwareListener extends OnErrorListener {

		void onDownloadProgress(int block, int blockCount);

		void onDownloadComplete();

	}

	interface QpbocStartListener extends OnErrorListener {
		void onQpbocStartSucc(QpbocStartTrade result);
	}

	/**
	 * Each value names one card interface, with no combinations.
	 */
	enum CardType {
		MAGNETIC_CARD, IC_CARD, RF_CARD
	}

	/**
	 * Seven states cover both the printer and its power supply, so a switch over them should
	 * handle each value.
	 */
	enum PrintState {
		PRINT_NORMAL, // 打印机正常
		OUT_OF_PAPER, // 缺纸
		PRINT_BUSY, // 忙
		NOT_RESPONSE, // 未响应
		PRINT_ERROR, // 打印机异常
		LOW_BATTERY, // 电量过低
		NO_BATTERY, // 无电池
	}

	/**
	 * Result passed to QuerryKeyInfoListener together with the key index.
	 */
	enum QuerryMasterKeyResult {
		HAS_MATERKEY, // 存在密钥
		NO_MASTERKEY// 不存在密钥
	}

	/**
	 * Unlike CardType it has the combinations MAGNETIC_IC_CARD and MAGNETIC_IC_CARD_RFCARD, which
	 * name more than one card interface at once.
	 */
	enum WaitCardType {
		MAGNETIC_CARD, // 磁条卡
		IC_CARD, // IC卡
		MAGNETIC_IC_CARD, // 磁条卡和IC卡
		RF_CARD, // 非接卡
		MAGNETIC_IC_CARD_RFCARD, // 磁条卡、IC卡和非接卡
	}

	/**
	 * The five outcomes passed to QpbocStartListener.onQpbocStartSucc.
	 */
	enum QpbocStartTrade {
		OFFLINE_APPROVE, OFFLINE_REFUSE, TURN_ONLINE, TURN_PAYOFF, FAILURE
	}

	/**
	 * Declared from worst to best, so ordinal() rises with charge: BAD_BATTERY is 0 and
	 * FULL_BATTERY is 5, and reordering the constants changes any comparison made on ordinal.
	 */
	enum DeviceElectricity {
		BAD_BATTERY, // 电池损坏
		NEED_CHARGE, // 终端需要充电
		LOW_BATTERY, // 低电量
		NORMAL_BATTERY,// 正常电量
		HIGH_BATTERY, // 高电量
		FULL_BATTERY // 满格电量
	}

}

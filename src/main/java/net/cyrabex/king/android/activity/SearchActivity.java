/*
 * Finds and connects a card reader over Bluetooth, reads one card through the reader service
 * callbacks, and stores the card data in the shared trade info. onCreate sets a no-device timer
 * and registers QposListener with the shared reader in ReaderHolder. It then looks for a saved
 * reader address and opens the device chooser when none is stored. Reader callbacks store card
 * fields or answer the reader, then post numbered messages to handler, a SearchHandler. The static
 * helpers (connectReader, updateKeys, fillTradeInfo, dealServerResponse, showServerError,
 * openBalance) take the activity as an argument and are called from the tasks that AsyncExecutor
 * runs. Fields such as posId, psamId, serverResult, cardRead and searching are the state shared by
 * the callbacks, the tasks, the handler and the dialogs.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.UpdateInformationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.payserver.ActivateTerminal;
import net.cyrabex.king.android.apis.payserver.PayServerConstants;
import net.cyrabex.king.android.apis.payserver.PayServerRequest;
import net.cyrabex.king.android.apis.payserver.UpdateKeys;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.BaseReaderActivity;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * Screen that searches for a reader, activates the terminal or updates its keys with the pay
 * server, and then reads a card. Most decisions are sent as message codes to handler rather than
 * made inline, so a change in flow usually means a change to both a sender here and SearchHandler.
 */
public class SearchActivity extends BaseReaderActivity {
    /**
     * View states for showStatusView. VIEW_INITIATING and VIEW_LINKING show the same two layouts,
     * and VIEW_CONFIRM_PIN is drawn as VIEW_SWIP_CARD.
     */
    private static final int VIEW_INITIATING = 0;
    private static final int VIEW_LINKING = 1;
    private static final int VIEW_SWIP_CARD = 2;
    private static final int VIEW_CONFIRM_PIN = 3;
    private static final int VIEW_SWIP_CARD_ONLY = 4;
    private static final int VIEW_FALL_BACK = 5;
    private static final int VIEW_PERMISSION = 6;

    /**
     * Created in onCreate and passed to ReaderHolder.reader.initListener. Every reader event for
     * this screen arrives here.
     */
    public QposListener qposListener;
    /**
     * onPause unregisters it only when it is non-null and receiverRegistered is true, then clears
     * the flag so a second pause does not unregister it again.
     */
    private ReaderStatusReceiver sReceiver;
    /**
     * Scheduled on timeoutTimer in onCreate to run after 60 seconds. When the chooser returns
     * result 5, a new one is scheduled on a new timer to run after 600 seconds.
     */
    private TimerTask timeoutTask;
    Animation animation;
    private LinearLayout linkingLayout, helpLayout, swipLayout, tipLayout;
    TextView descriptionText;
    private TextView tipText;
    private ImageView qposImage;

    /**
     * Fetched lazily by startBluetoothSearch. It stays null on a device without Bluetooth.
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Read from the required "type" extra. Only 5 changes anything here, and it sets loadingText.
     */
    int activityType;
    String loadingText;
    String readerAddress;
    /**
     * txTime, serialNo and sessionId are set by connectReader. fillTradeInfo later copies txTime
     * and serialNo into the trade info.
     */
    String txTime = "";
    String serialNo = "";
    String sessionId = "";
    String psamId = "";
    String posId = "";
    private String terminalSerial = "";
    /**
     * Card fields are filled either by the swipe result in onDoTradeResult or by
     * onRequestOnlineProcess for chip cards. They start as "" but can become null when a key is
     * absent from the reader's table.
     */
    String trackData = "";
    String pinBlock = "";
    String macBlock = "";
    public String iccData = "";
    public String iccCondCode = "";
    /**
     * True only after the chip path has run. fillTradeInfo passes it on so the two card types can
     * be told apart downstream.
     */
    public boolean icPayment = false;
    /**
     * Stays 0 for a swiped card and for any sequence number that cannot be parsed.
     */
    public int cardSeqNum;

    /**
     * Holds the parsed response of the last pay-server call, from UpdateKeys or ActivateTerminal.
     * The response helpers cast its "timeout" and "error" entries to Boolean, so a map missing
     * either key throws on unboxing.
     */
    HashMap<String, Object> serverResult;
    @SuppressLint("HandlerLeak")
    Handler handler;

    private final int msgWhat1 = 1;
    private final int msgWhat2 = 2;
    private final int msgWhat3 = 3;
    private final int msgWhat4 = 4;
    private final int msgWhat5 = 5;
    private final int msgWhat6 = 6;
    private final int msgWhat7 = 7;
    private final int msgWhat8 = 8;
    private final int msgWhat9 = 9;
    private final int msgWhat10 = 10;
    private final int msgWhat11 = 11;

    /**
     * A cancelled java.util.Timer cannot schedule again. For that reason onActivityResult replaces
     * these timers instead of reusing them after they are cancelled.
     */
    Timer timeoutTimer = new Timer();
    Timer retryTimer = new Timer();
    /**
     * Set once a card or card number has been read, or once keys were updated. While true it
     * suppresses both the pause dialog and the reader-unplugged dialog.
     */
    private boolean cardRead = false;
    /**
     * onCreateDialog sets this to true, but dialog ids 5 to 11 set it back to false. Only dialogs
     * 1 to 4 block further dialogs.
     */
    boolean dialogShowing = false;
    /**
     * Starts true and goes false after the first search task is submitted. The Back key only
     * closes the screen while this is still true.
     */
    boolean searching = true;
    /**
     * Checked only in startBluetoothSearch. When it is true, the search has begun, and no card or
     * dialog is present, the pause dialog, id 3, is shown.
     */
    private boolean pauseRequested = false;
    boolean destroyed = false;
    private boolean receiverRegistered = false;
    /**
     * Makes sure recordTradeLifeCycle submits the pay-server task at most once for each activity
     * instance.
     */
    private boolean keyInitStarted;
    /**
     * While false, onResume does not start the search. checkReaderAddress clears it while the
     * device chooser is open and sets it again when an address is already saved.
     */
    private boolean addressSaved = true;
    /**
     * Used by updateKeys. retryCount is never reset, so the limit counts attempts over the whole
     * life of the activity, not per call.
     */
    int maxRetries = 5;
    int retryCount = 0;

    /**
     * The handler is built in the constructor, before onCreate. Reader callbacks therefore always
     * find a handler to post to.
     */
    public SearchActivity() {
        super();
        keyInitStarted = false;
        this.handler = new SearchHandler(this);
    }

    /**
     * Receives every reader callback. Most are empty. The handled ones copy card or terminal data
     * into the activity's fields, answer the reader's requests, and post handler messages for the
     * UI side to act on.
     */
    final class QposListener implements QPOSService.QPOSServiceListener {

        @Override
        public final void onRequestWaitingUser() {
        }

        @Override
        public final void onQposIdResult(Hashtable<String, String> paramHashtable) {
            Object localObject = "";
            String posId = paramHashtable.get("posId");
            if (posId != null) {
                localObject = posId;
            }

            // A missing psamId or posId becomes "" rather than null, so later string use and
            // session storage never see null from this path.
            psamId = paramHashtable.get("psamId") == null ? "" : paramHashtable.get("psamId");
            SearchActivity.this.posId = paramHashtable.get("posId") == null ? "" : paramHashtable.get("posId");
            Logger.logWarn("onQposIdResult==========termid: " + SearchActivity.this.posId);

            // The value is the result of CommonUtils.isValidTerminalId. When it is false, message
            // 35 is posted and the method returns before anything is stored, so the session keeps
            // any earlier tid and pid.
            boolean isTidIllegal = CommonUtils.isValidTerminalId(SearchActivity.this.posId);
            Logger.logWarn("onQposIdResult==========isTidIllegal: " + isTidIllegal);

            if (!isTidIllegal) {
                handler.sendEmptyMessage(35);
                return;
            }

            // A valid id and psam id are saved in the session store under "tid" and "pid" before
            // message 28 is posted.
            BaseApplication.sessionStore.putValue("tid", SearchActivity.this.posId);
            BaseApplication.sessionStore.putValue("pid", psamId);
            handler.sendEmptyMessage(28);
        }

        @Override
        public final void onQposInfoResult(Hashtable<String, String> posInfoData) {
            Logger.logWarn("onQposInfoResult");
        }

        @Override
        public final void onRequestBatchData(String tlv) {
            Logger.logWarn("onRequestBatchData");
        }

        @Override
        public final void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData) {
            Logger.logInfo("onDoTradeResult");
            // NONE, BAD_SWIPE and NO_RESPONSE are only logged and start no further step, so the
            // screen keeps waiting for the card.
            if (result == DoTradeResult.NONE) {
                Logger.logWarn("DoTradeResult.NONE");
            } else if (result == DoTradeResult.ICC) {
                // For a chip card this posts 33 and starts EMV processing on the reader. The card
                // data then arrives later through onRequestOnlineProcess rather than here.
                handler.sendEmptyMessage(33);
                Logger.logWarn("DoTradeResult.ICC");
                ReaderHolder.reader.doEmvApp(QPOSService.EmvOption.START);
            } else if (result == DoTradeResult.NOT_ICC) {
                Logger.logWarn("DoTradeResult.NOT_ICC");
                handler.sendEmptyMessage(23);
            } else if (result == DoTradeResult.BAD_SWIPE) {
                Logger.logWarn("DoTradeResult.BAD_SWIPE");
            } else if (result == DoTradeResult.MCR) {
                // Swipe result. Values are copied from decodeData as given, so a missing key
                // leaves null in the field. This path sets icPayment to false and then posts
                // message 1, the same message the chip path sends once its data is ready.
                trackData = decodeData.get("trackblock");
                psamId = decodeData.get("psamId");
                posId = decodeData.get("posId");
                pinBlock = decodeData.get("pinblock");
                macBlock = decodeData.get("macblock");
                icPayment = false;

                Logger.logWarn("trackData received");
                Logger.logWarn("psamID:" + psamId);
                Logger.logWarn("terminalID:" + posId);
                Logger.logWarn("pinBlock received");
                Logger.logWarn("macString:" + macBlock);
                cardRead = true;
                handler.sendEmptyMessage(1);
            } else if (result == DoTradeResult.NO_RESPONSE) {
                Logger.logWarn("DoTradeResult.NO_RESPONSE");
            }
        }

        @Override
        public final void onError(QPOSService.Error error) {
            // Several errors share a message. TIMEOUT and CMD_TIMEOUT both post 15, UNKNOWN and
            // DEVICE_BUSY both post 7, DEVICE_RESET posts 19, and MAC_ERROR posts 27. Every other
            // error is only logged.
            Logger.logWarn("onError");
            if (error == QPOSService.Error.CMD_NOT_AVAILABLE) {
                Logger.logWarn("command_not_available");
            } else if (error == QPOSService.Error.TIMEOUT) {
                Logger.logWarn("device_no_response");
                handler.sendEmptyMessage(15);
            } else if (error == QPOSService.Error.DEVICE_RESET) {
                Logger.logWarn("device_reset");
                handler.sendEmptyMessage(19);
            } else if (error == QPOSService.Error.UNKNOWN) {
                Logger.logWarn("unknown_error");
                handler.sendEmptyMessage(7);
            } else if (error == QPOSService.Error.DEVICE_BUSY) {
                Logger.logWarn("device_busy");
                handler.sendEmptyMessage(7);
            } else if (error == QPOSService.Error.INPUT_OUT_OF_RANGE) {
                Logger.logWarn("out_of_range");
            } else if (error == QPOSService.Error.INPUT_INVALID_FORMAT) {
                Logger.logWarn("invalid_format");
            } else if (error == QPOSService.Error.INPUT_ZERO_VALUES) {
                Logger.logWarn("zero_values");
            } else if (error == QPOSService.Error.INPUT_INVALID) {
                Logger.logWarn("input_invalid");
            } else if (error == QPOSService.Error.CASHBACK_NOT_SUPPORTED) {
                Logger.logWarn("cashback_not_supported");
            } else if (error == QPOSService.Error.CRC_ERROR) {
                Logger.logWarn("crc_error");
            } else if (error == QPOSService.Error.COMM_ERROR) {
                Logger.logWarn("comm_error");
            } else if (error == QPOSService.Error.MAC_ERROR) {
                Logger.logWarn("mac_error");
                handler.sendEmptyMessage(27);
            } else if (error == QPOSService.Error.CMD_TIMEOUT) {
                Logger.logWarn("cmd_timeout");
                handler.sendEmptyMessage(15);
            }
        }

        @Override
        public final void onRequestTransactionResult(TransactionResult transactionResult) {
            // Only TERMINATED (32) and CANCEL (19) lead anywhere. CANCEL shares message 19 with a
            // device reset, and the other results are logged only.
            if (transactionResult == TransactionResult.APPROVED) {
                Logger.logWarn("TransactionResult.APPROVED");
            } else if (transactionResult == TransactionResult.TERMINATED) {
                Logger.logWarn("TransactionResult.TERMINATED");
                handler.sendEmptyMessage(32);
            } else if (transactionResult == TransactionResult.DECLINED) {
                Logger.logWarn("TransactionResult.DECLINED");
            } else if (transactionResult == TransactionResult.CANCEL) {
                Logger.logWarn("TransactionResult.CANCEL");
                handler.sendEmptyMessage(19);
            } else if (transactionResult == TransactionResult.CAPK_FAIL) {
                Logger.logWarn("TransactionResult.CAPK_FAIL");
            } else if (transactionResult == TransactionResult.NOT_ICC) {
                Logger.logWarn("TransactionResult.NOT_ICC");
            } else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
                Logger.logWarn("TransactionResult.SELECT_APP_FAIL");
            } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                Logger.logWarn("TransactionResult.DEVICE_ERROR");
            } else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
                Logger.logWarn("TransactionResult.CARD_NOT_SUPPORTED");
            } else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
                Logger.logWarn("TransactionResult.MISSING_MANDATORY_DATA");
            } else if (transactionResult == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
                Logger.logWarn("TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS");
            } else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
                Logger.logWarn("TransactionResult.INVALID_ICC_DATA");
            }
        }

        @Override
        public final void onRequestOnlineProcess(String tlv) {
        	Logger.logWarn("向服务器请求数据 onRequestOnlineProcess");
            // The tlv string must follow the byte layout that parseCardData reads. A shorter
            // string makes that parse throw out of this callback before any field is set.
            HashMap<String, String> tlvMap = parseCardData(tlv);
            trackData = tlvMap.get("trackblock");
            pinBlock = tlvMap.get("pinblock");
            macBlock = tlvMap.get("macblock");
            iccData = tlvMap.get("iccdata");
            // The chip path always reports the condition code "0". A swipe leaves iccCondCode at
            // whatever it held before, "" on a fresh activity.
            iccCondCode = "0";
            Logger.logWarn("iccData received");
            // cardSquNo is a hex string but is parsed as decimal, so "01" gives 1. A value with
            // hex letters, or null, throws. The catch then sets cardSeqNum to 0, its value on a
            // fresh activity.
            String seq = tlvMap.get("cardSquNo");
            try{
        	cardSeqNum = Integer.parseInt(seq);
            } catch(Exception e){ cardSeqNum = 0; }
            icPayment = true;
            // Answers the reader's online request with a fixed result string before posting
            // message 1. Card data is then handed on the same way as for a swipe.
            ReaderHolder.reader.sendOnlineProcessResult("8A023030");
            handler.sendEmptyMessage(1);
        }

        @Override
        public final void onRequestTime() {
            Logger.logWarn("onRequestTime");
            // Treats lastLoginTime as an offset in seconds to subtract from the phone clock. For
            // example, a value of 3600 sends the reader a time one hour behind the phone. The time
            // is formatted as 14 digits in the default time zone.
            long terminalTimeMillis = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L;
            String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(terminalTimeMillis);
            Logger.logWarn("terminalTime:" + dateStr);
            ReaderHolder.reader.sendTime(dateStr);
        }

        @Override
        public final void onRequestTransactionLog(String transactionLog) {
        }

        @Override
        public final void onRequestDisplay(Display displayMsg) {
            Logger.logWarn("onRequestDisplay");
            if (displayMsg == Display.CLEAR_DISPLAY_MSG) {
                Logger.logWarn("Display.CLEAR_DISPLAY_MSG");
            } else if (displayMsg == Display.PLEASE_WAIT) {
                Logger.logWarn("Display.PLEASE_WAIT");
            } else if (displayMsg == Display.REMOVE_CARD) {
                Logger.logWarn("Display.REMOVE_CARD");
            } else if (displayMsg == Display.TRY_ANOTHER_INTERFACE) {
                Logger.logWarn("Display.TRY_ANOTHER_INTERFACE");
            } else if (displayMsg == Display.PROCESSING) {
                Logger.logWarn("Display.PROCESSING");
            } else if (displayMsg == Display.MAG_TO_ICC_TRADE) {
                handler.sendEmptyMessage(31);
                Logger.logWarn("Display.MAG_TO_ICC_TRADE");
            }
        }

        @Override
        public final void onUpdatePosFirmwareResult(UpdateInformationResult updateInformationResult) {
        }

        @Override
        public final void onBluetoothBondTimeout() {
        }

        @Override
        public final void onPinKey_TDES_Result(String pinKey) {
        }

        @Override
        public final void onUpdateMasterKeyResult(boolean result, Hashtable<String, String> data) {
        }

        @Override
        public final void onEmvICCExceptionData(String tlv) {
        }

        @Override
        public final void onReturnSetMasterKeyResult(boolean b) {
        }

        @Override
        public final void onGetInputAmountResult(boolean arg0, String arg1) {
        }

        @Override
        public final void onBluetoothBonding() {
        }

        @Override
        public final void onBluetoothBonded() {
        }

        @Override
        public final void onBluetoothBondFailed() {
        }

        @Override
        public final void onReturnReversalData(String arg0) {
        }

        @Override
        public final void onWriteBusinessCardResult(boolean arg0) {
        }

        @Override
        public final void onRequestCalculateMac(String arg0) {

        }

        @Override
        public final void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {
        }

        @Override
        public final void onReturnPowerOffNFCResult(boolean arg0) {
        }

        @Override
        public final void onReturnPowerOnNFCResult(boolean arg0, String arg1,
												   String arg2, int arg3) {
        }

        @Override
        public final void onCbcMacResult(String result) {
        }

        @Override
        public final void onReadBusinessCardResult(boolean arg0, String arg1) {
        }

        @Override
        public final void onConfirmAmountResult(boolean arg0) {
        }

        @Override
        public final void onReturnSetSleepTimeResult(boolean arg0) {
        }

        @Override
        public final void onGetPosComm(int arg0, String arg1, String arg2) {
        }

        @Override
        public final void onRequestFinalConfirm() {
            // The final confirmation is always answered yes, so the reader never waits on the user
            // here.
            ReaderHolder.reader.finalConfirm(true);
        }

        @Override
        public final void onRequestIsServerConnected() {
            // Always reports the server as connected, so the reader goes on to request online
            // processing.
            ReaderHolder.reader.isServerConnected(true);
        }

        @Override
        final public void onRequestNoQposDetected() {
            handler.sendEmptyMessage(30);
        }

        @Override
        public final void onRequestQposConnected() {
            Logger.logInfoTag("ReaderActivity", "onRequestQposConnected");

            // flagAp is set once the terminal has been activated or its keys updated. A connection
            // then posts 13. Before that it posts 27, the same message MAC_ERROR sends.
            if (BaseApplication.flagAp) {
                handler.sendEmptyMessage(13);
            } else {
                handler.sendEmptyMessage(27);
            }
        }

        @Override
        public final void onRequestSetAmount() {
            // Card search runs as an INQUIRY with empty amount and cash-back strings. Only the
            // currency code comes from PayServerRequest.
            QPOSService.TransactionType type = QPOSService.TransactionType.INQUIRY;
            String amount = "";
            String cashBackAmount = "";
            String currencyCode = PayServerRequest.currencyCode;
            ReaderHolder.reader.setAmount(amount, cashBackAmount, currencyCode, type);
        }

        @Override
        final public void onRequestQposDisconnected() {
            // Posts 25 with arg1 = 1. onActivityResult posts the same code with arg1 = 8, so arg1
            // tells the handler where the message came from.
            handler.obtainMessage(25, 1, 0).sendToTarget();
        }

        @Override
        public final void onRequestSelectEmvApp(ArrayList<String> arg0) {
        }

        @Override
        public final void onRequestSetPin() {
        }

        @Override
        public final void onRequestSignatureResult(byte[] arg0) {
        }

        @Override
        public final void onRequestUpdateWorkKeyResult(UpdateInformationResult result) {
            // Any result other than UPDATE_SUCCESS is ignored, so a failed key update starts no
            // further step from this callback.
            if (result == UpdateInformationResult.UPDATE_SUCCESS) {
                Logger.logWarn("UPDATE_SUCCESS");
                // waits until the key request has stored its response
                while (serverResult == null) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reads the key version and token from the key-update response. The token is
                // decrypted against posId, and the key version is saved under posId, together with
                // the pid and tid.
                String key = (String) serverResult.get("key_version");
                String token = (String) serverResult.get("tck");
                BaseApplication app = BaseApplication.instance;
                BaseApplication.decryptAndStoreToken(posId, token);

                BaseApplication.sessionStore.putValue("pid", psamId);
                BaseApplication.sessionStore.putValue("tid", posId);
                BaseApplication.sessionStore.saveKeyVersion(posId, key);
                // Closes any shared dialog left open by the key flow before message 29 is posted,
                // and clears the holder so it is not closed twice.
                if (ReaderHolder.activeDialog != null) {
                    ReaderHolder.activeDialog.finish();
                    ReaderHolder.activeDialog = null;
                }
                handler.sendEmptyMessage(29);
                // These flags are set after message 29 is sent. Later reader connections then post
                // 13, and the pause and unplug dialogs stay hidden.
                cardRead = true;
                BaseApplication.flagAp = true;
            }
        }

        @Override
        public final void onReturnDownloadRsaPublicKey(HashMap<String, String> paramHashMap) {
        }

        @Override
        public final void onReturnGetPinResult(Hashtable<String, String> arg0) {
        }

        @Override
        public final void onReturnApduResult(boolean arg0, String arg1, int arg2) {
        }

        @Override
        public final void onReturnPowerOffIccResult(boolean arg0) {
        }

        @Override
        public final void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
        }

        @Override
        public final void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {

        }

        @Override
        public final void onReturnCustomConfigResult(boolean arg0, String arg1) {
        }

        @Override
        public final void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0) {
        }

        @Override
        public final void onLcdShowCustomDisplay(boolean arg0) {
        }

        @Override
        public final void onGetCardNoResult(String cardNo) {
            Logger.logInfo("onGetCardNoResult");
            Logger.logWarn("cardNo received");
            // The card number goes in msg.obj with what = 21, so the handler receives it as the
            // message payload.
            Message msg21 = handler.obtainMessage();
            msg21.what = 21;
            msg21.obj = cardNo;
            cardRead = true;
            handler.sendMessage(msg21);
        }

        @Override
        public final void onReturniccCashBack(Hashtable<String, String> arg0) {
        }
    }

    /**
     * Parses the reader's online-request hex into a map of hex or text fields, reading in this
     * order: a 2-byte ICC length and the ICC data, 2 bytes skipped, a length-prefixed track block,
     * fixed-size pin (12), psam id (8), pos id (10) and mac (8) blocks, five length-prefixed text
     * fields, 8 bytes skipped, and a length-prefixed card sequence number. No bounds are checked,
     * so input shorter than its lengths claim throws.
     */
    public static HashMap<String, String> parseCardData(String in) {
        byte[] tlvData = CommonUtils.hexToBytes(in);
        int iccDataLen = CommonUtils.bytesToInt(new byte[] { tlvData[0], tlvData[1] });
        byte[] iccData = new byte[iccDataLen];
        System.arraycopy(tlvData, 2, iccData, 0, iccDataLen);
        String iccDataStr = CommonUtils.bytesToHexString(iccData);
        // Skips the two bytes that follow the ICC data. For example, an ICC length of 16 fills
        // bytes 2 to 17, and reading goes on at byte 20.
        int index = 2 + iccDataLen + 2;

        byte[] trackBlockLenByte = new byte[1];
        trackBlockLenByte[0] = tlvData[index];
        index++;
        int trackBlockLen = CommonUtils.bytesToInt(trackBlockLenByte);
        byte[] trackBlockData = new byte[trackBlockLen + 1];
        // The copy starts one byte back, so the track block hex keeps its own length byte in
        // front. With the length byte at 20 holding 3, bytes 20 to 23 become 8 hex characters and
        // index moves to 24.
        System.arraycopy(tlvData, index - 1, trackBlockData, 0, trackBlockLen + 1);
        String trackBlock = CommonUtils.bytesToHexString(trackBlockData);
        index += trackBlockLen;

        // The fixed blocks follow straight after the track block. In the example above, the pin
        // block is bytes 24 to 35, the psam id 36 to 43, the pos id 44 to 53 and the mac 54 to 61.
        byte[] pinBlockData = new byte[12];
        System.arraycopy(tlvData, index, pinBlockData, 0, 12);
        String pinBlock = CommonUtils.bytesToHexString(pinBlockData);
        index += 12;

        byte[] psamIdData = new byte[8];
        System.arraycopy(tlvData, index, psamIdData, 0, 8);
        String psamId = CommonUtils.bytesToHexString(psamIdData);
        index += 8;

        byte[] posIdData = new byte[10];
        System.arraycopy(tlvData, index, posIdData, 0, 10);
        String posId = CommonUtils.bytesToHexString(posIdData);
        index += 10;

        byte[] macBlockData = new byte[8];
        System.arraycopy(tlvData, index, macBlockData, 0, 8);
        String macBlock = CommonUtils.bytesToHexString(macBlockData);
        index += 8;

        // 换成的纯文本信息
        byte[] formatIdLenData = new byte[1];
        formatIdLenData[0] = tlvData[index];
        index++;
        int formatIdLen = CommonUtils.bytesToInt(formatIdLenData);
        byte[] formatIdData = new byte[formatIdLen];
        System.arraycopy(tlvData, index, formatIdData, 0, formatIdLen);
        Logger.logWarn("test8");
        // These text fields are decoded with the platform default charset, not kept as hex as the
        // blocks above are.
        String formatId = new String(formatIdData);
        index += formatIdLen;

        byte[] pMaskedPanLenData = new byte[1];
        pMaskedPanLenData[0] = tlvData[index];
        index++;
        int pMaskedPanLen = CommonUtils.bytesToInt(pMaskedPanLenData);
        byte[] pMaskedPanData = new byte[pMaskedPanLen];
        Logger.logWarn("test9");
        System.arraycopy(tlvData, index, pMaskedPanData, 0, pMaskedPanLen);
        String maskedPAN = new String(pMaskedPanData);
        index += pMaskedPanLen;

        byte[] expiryDateLenData = new byte[1];
        expiryDateLenData[0] = tlvData[index];
        index++;
        int expiryDateLen = CommonUtils.bytesToInt(expiryDateLenData);
        byte[] expiryDateData = new byte[expiryDateLen];
        System.arraycopy(tlvData, index, expiryDateData, 0, expiryDateLen);
        String expiryDate = new String(expiryDateData);
        index += expiryDateLen;
        Logger.logWarn("test10");

        byte[] serviceCodeLenData = new byte[1];
        serviceCodeLenData[0] = tlvData[index];
        index++;
        int serviceCodeLen = CommonUtils.bytesToInt(serviceCodeLenData);
        byte[] serviceCodeData = new byte[serviceCodeLen];
        System.arraycopy(tlvData, index, serviceCodeData, 0, serviceCodeLen);
        String serviceCode = new String(serviceCodeData);
        index += serviceCodeLen;
        Logger.logWarn("test11");

        byte[] cardholderNameLenData = new byte[1];
        cardholderNameLenData[0] = tlvData[index];
        index++;
        int cardholderNameLen = CommonUtils.bytesToInt(cardholderNameLenData);
        byte[] cardholderNameData = new byte[cardholderNameLen];
        Logger.logWarn("test12");
        System.arraycopy(tlvData, index, cardholderNameData, 0, cardholderNameLen);
        String cardholderName = new String(cardholderNameData);
        index += cardholderNameLen;
        // Eight bytes after the cardholder name are skipped without being read.
        index += 8;
        // The length is a signed byte, so a value above 127 becomes negative and the array
        // allocation throws.
        byte cardSquNoLen = tlvData[index];
        Logger.logWarn("cardSquNoLen:" + cardSquNoLen);
        byte[] cardSquNoData = new byte[cardSquNoLen];
        System.arraycopy(tlvData, index + 1, cardSquNoData, 0, cardSquNoLen);
        // Kept as hex. onRequestOnlineProcess later parses this hex as a decimal number.
        String cardSquNo = CommonUtils.bytesToHexString(cardSquNoData);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("formatID", formatId);
        map.put("maskedPAN", maskedPAN);
        map.put("expiryDate", expiryDate);
        map.put("cardholderName", cardholderName);
        map.put("serviceCode", serviceCode);
        map.put("trackblock", trackBlock);
        map.put("psamId", psamId);
        map.put("posId", posId);
        map.put("pinblock", pinBlock);
        map.put("macblock", macBlock);
        map.put("iccdata", iccDataStr);
        map.put("cardSquNo", cardSquNo);
        return map;
    }

    static void updateKeys(SearchActivity activity, Message message) {
        // retries the key request while it times out, up to maxRetries attempts
        do {
            activity.retryCount++;
            activity.serverResult = new UpdateKeys(activity, activity.posId, activity.psamId).parseUpdateKeysResponse();
            // Any response that did not time out ends the loop at once. An error posts 9 and
            // success posts 10, both reusing the caller's message.
            if (!(Boolean) activity.serverResult.get("timeout")) {
                if ((Boolean) activity.serverResult.get("error")) {
                    message.what = 9;
                    activity.handler.sendMessage(message);
                } else {
                    Logger.logWarn("UPDATE_KEYS_SUCCESS");
                    message.what = 10;
                    activity.handler.sendMessage(message);
                }
                return;
            }
        } while (activity.retryCount + 1 <= activity.maxRetries);
        message.what = 9;
        activity.handler.sendMessage(message);
    }

    static void submitReaderTask(SearchActivity activity) {
        // Each submit helper only wraps the activity in its task and hands it to AsyncExecutor.
        // The work itself runs inside the task.
        AsyncExecutor.submit2(new SearchQposResetTask(activity));
    }

    static void openBalance(SearchActivity activity) {
        // Starts the balance screen and closes this one, so Back from the balance screen does not
        // return to the search.
        activity.startActivity(new Intent(activity, BalanceActivity.class));
        activity.finish();
    }

    static void showServerError(SearchActivity activity) {
        String respCode;
        String errorMessage;
        // A non-null respCode shows the server's "resperr" text, or, when that is null or empty,
        // the cached text for the code. No respCode at all means no answer came back, so the
        // server-timeout string is shown.
        if (activity.serverResult.get("respCode") != null) {
            respCode = (String) activity.serverResult.get("respCode");
            errorMessage = activity.serverResult.get("resperr") != null && !activity.serverResult.get("resperr").equals("")
                    ? (String) activity.serverResult.get("resperr") : BaseApplication.instance.getCacheValue(respCode);
        } else {
            respCode = "";
            errorMessage = activity.getResources().getString(R.string.server_timeout);
        }
        // Every code but "1117" (in any case) shows a toast and closes the screen. "1117" instead
        // opens dialog 2, whose button goes to SearchLoginClickListener.
        if (!respCode.equalsIgnoreCase("1117")) {
            ToastUtil.showShortToast(activity, errorMessage);
            activity.finish();
        } else {
            activity.showDialog(2);
        }
    }

    static void submitConnectTask(SearchActivity activity) {
        AsyncExecutor.submit2(new SearchConnectTask(activity));
    }

    static void submitQueryTask(SearchActivity activity) {
        AsyncExecutor.submit2(new SearchQueryTask(activity));
    }

    static void connectReader(SearchActivity activity) {
        // Fixes the transaction time and serial number before connecting. The session id is built
        // from them together with the user id, app id, group id and app code, with dashes removed
        // from the time.
        activity.txTime = CommonUtils.getTimeWithOffset();
        activity.serialNo = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
        activity.sessionId = BaseApplication.instance.userInfo.getUserId() + BaseApplication.sessionStore.getAppId()
                + BaseApplication.sessionStore.getGroupId() + PayServerConstants.APP_CODE + activity.serialNo
                + CommonUtils.removeDashes(activity.txTime);
        // Resets the shared connect state to -1 before connectBT, so a later state change can only
        // come from this connection attempt.
        ReaderHolder.connectState = -1;
        ReaderHolder.reader.connectBT(activity.readerAddress);
    }

    static void fillTradeInfo(SearchActivity activity) {
        // The new TradeInfo is discarded. The fields are written into the object onCreate placed
        // in BaseApplication.tradeInfo.
        new TradeInfo();
        TradeInfo info = BaseApplication.tradeInfo;
        info.setTrackdata(activity.trackData);
        info.setCardpin(activity.pinBlock);
        info.setMac(activity.macBlock);
        info.setIcccondcode(activity.iccCondCode);
        info.setIccData(activity.iccData);
        info.setClisn(activity.serialNo);
        info.setTxdtm(activity.txTime);
        // The amount is always "0", and the sequence number is zero-padded to a width of 3.
        info.setTxamt("0");
        info.setCardSeqNum(CommonUtils.formatZeroPadded(activity.cardSeqNum, 3));
        info.setIcPayment(activity.icPayment);
        BaseApplication.tradeInfo = info;
    }

    static void dealServerResponse(SearchActivity activity) {
        Message message = Message.obtain();
        Logger.logInfo("dealServerResponse:" + activity.serverResult.get("timeout") + "..."
                + activity.serverResult.get("error"));
        // A timeout and a server error both post 3. Only a reply that did not time out and carries
        // no error posts 2.
        if (!(Boolean) activity.serverResult.get("timeout")) {
            if ((Boolean) activity.serverResult.get("error")) {
                message.what = 3;
                Logger.logInfo("SEARCH_ERROR");
                activity.handler.sendMessage(message);
            } else {
                message.what = 2;
                Logger.logInfo("SEARCH_FINISH");
                activity.handler.sendMessage(message);
            }
        } else {
            message.what = 3;
            Logger.logInfo("SEARCH_ERROR");
            activity.handler.sendMessage(message);
        }
    }

    /**
     * Reads the saved reader address. With none saved, it opens the chooser with request code 1.
     * With one saved, it sets addressSaved so onResume can start the search.
     */
    final void checkReaderAddress() {

        addressSaved = false;
        readerAddress = BaseApplication.sessionStore.getBlueDeviceMac();
        // With no address the no-device timers are cancelled so they cannot fire while the user
        // picks a reader. onActivityResult sets new ones for results 3 and 5.
        if (readerAddress == null || "".equals(readerAddress)) {
            try {
                timeoutTimer.cancel();
                retryTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // lifeCycleSubmit records whether the chooser was shown. recordTradeLifeCycle uses it
            // to decide between sending the counter and incrementing it.
            ReaderHolder.lifeCycleSubmit = true;
            startActivityForResult(new Intent(this, ChooseDeviceActivity.class), 1);
        } else {
            ReaderHolder.lifeCycleSubmit = false;
            addressSaved = true;
        }
    }

    /**
     * Submits the enable task only on the first call while searching is true, then clears
     * searching, so later calls from onResume do not start a second search.
     */
    final void startBluetoothSearch() {
        if (searching) {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (bluetoothAdapter == null) {
                ToastUtil.showShortToast(this, getString(R.string.not_support_bluetooth));
                finish();
            }

            if (searching) {
            	
        	AsyncExecutor.submit2(new SearchEnableTask(this));

        	searching = false;
            }
        }

        // Shows the pause dialog once the search has begun, but only when no card has been read
        // and no blocking dialog is already up.
        if (pauseRequested && !searching) {
            if (!cardRead && !dialogShowing) {
                showDialog(3);
            }
        }
    }

    /**
     * Reacts to the HEADSET_PLUG broadcast. Its activity field has to be set before registration,
     * because onReceive uses it with no null check.
     */
    public class ReaderStatusReceiver extends BroadcastReceiver {
        SearchActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                // A plug-in while still searching sets appState to 1, removes any pending message
                // 16, and submits the retry task. It then clears searching so repeated plug events
                // start nothing new.
                if (intent.getIntExtra("state", 0) == 1) {
                    Logger.logDebug("Reader Found");
                    if (activity.searching) {
                        BaseApplication.appState = 1;
                        activity.handler.removeMessages(16);
                        AsyncExecutor.submit2(new SearchRetryRunnable(activity));

                        activity.searching = false;
                    }

                } else {
                    Logger.logDebug("Reader Disconnected");
                    // An unplug only shows dialog 1 once the search has started, no card has been
                    // read and no blocking dialog is showing. In all other cases it is ignored.
                    if (activity.cardRead || activity.searching || activity.dialogShowing) {
                        return;
                    }

                    activity.showDialog(1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the device chooser, is handled, and only with RESULT_OK and a data
        // intent. Any other combination falls through to the superclass call alone.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int result = data.getIntExtra("result", 0);
                    Logger.logWarn("result:" + result);
                    switch (result) {
                    // Result 1 closes the screen. Result 2 posts 25 with arg1 = 8. Results 3 and 5
                    // save the chosen address and start the search; they differ only in which
                    // timer they set. Any other value does nothing.
                    case 1:
                        finish();
                        break;
                    case 2:
                        Message msg25 = Message.obtain();
                        msg25.what = 25;
                        msg25.arg1 = 8;
                        handler.sendMessage(msg25);
                        break;
                    case 3:
                        readerAddress = data.getStringExtra("address");
                        Logger.logWarn("address:" + readerAddress);
                        BaseApplication.sessionStore.setBlueDeviceMac(readerAddress);

                        // checkReaderAddress cancelled retryTimer before opening the chooser, and a
                        // cancelled Timer cannot schedule again, so a fresh one is made. The catch
                        // makes sure startBluetoothSearch still runs either way.
                        try {
                            Logger.logWarn("定时器开启！！");
                            retryTimer = new Timer();
                            SearchNoDeviceTimerTask2 task = new SearchNoDeviceTimerTask2(this);
                            // After a reader is picked, the retry task runs in 40 seconds if
                            // nothing else cancels it first.
                            retryTimer.schedule(task, 40000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startBluetoothSearch();
                        break;
                    case 5:
                        try {
                            // checkReaderAddress cancelled timeoutTimer, with the timeoutTask that
                            // onCreate handed to it, so both are made afresh.
                            timeoutTimer = new Timer();
                            timeoutTask = new SearchNoDeviceTimerTask(this);
                            timeoutTimer.schedule(timeoutTask, 600000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The address is saved only after the new 600-second timer is armed, so a
                        // failing schedule still leaves the address stored and the search started.
                        readerAddress = data.getStringExtra("address");
                        Logger.logWarn("address:" + readerAddress);
                        BaseApplication.sessionStore.setBlueDeviceMac(readerAddress);

                        startBluetoothSearch();
                        break;
                    }
                }
            }
            break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void activateReader() {
        // Shows the card prompt, then cancels both no-device timers so neither fires while the
        // card is being read, then starts the trade task.
        showStatusView(VIEW_SWIP_CARD);

        try {
            timeoutTimer.cancel();
            retryTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncExecutor.submit2(new SearchTradeRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_reader_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras() must be non-null, so this screen has to be started with an intent that
        // carries a "type" extra.
        activityType = getIntent().getExtras().getInt("type");

        BaseApplication.appState = 2;

        // Arms the 60-second no-device task. A failing schedule is only logged, and the screen
        // carries on without that timeout.
        timeoutTask = new SearchNoDeviceTimerTask(this);
        try {
            timeoutTimer.schedule(timeoutTask, 60000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        linkingLayout = (LinearLayout)findViewById(R.id.linking_device_layout);
        helpLayout = (LinearLayout)findViewById(R.id.connect_help);
        swipLayout = (LinearLayout)findViewById(R.id.swip_or_insert_layout);
        descriptionText = (TextView)findViewById(R.id.tv_description);
        qposImage = (ImageView)findViewById(R.id.iv_QPOS);
        tipLayout = (LinearLayout)findViewById(R.id.reader_tip);
        tipText = (TextView)findViewById(R.id.tv_tip);

        findViewById(R.id.btn_back).setOnClickListener(
        		new SearchBackClickListener(this));

        // Every visit starts with a fresh TradeInfo. fillTradeInfo later writes into this one
        // object.
        BaseApplication.tradeInfo = null;
        BaseApplication.tradeInfo = new TradeInfo();

        switch (activityType) {
        case 5:
            loadingText = getString(R.string.check_balance_loading);
            break;
        default:
            break;
        }

        // The listener is registered before checkReaderAddress, so reader events that arrive while
        // the chooser is open still reach this activity.
        qposListener = new QposListener();
        ReaderHolder.reader.initListener(qposListener);
        
        checkReaderAddress();
        showStatusView(VIEW_INITIATING);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        // Set to true for every id, then put back to false in cases 5 to 11. Only dialogs 1 to 4
        // keep other dialogs from being shown. An unknown id returns null.
        dialogShowing = true;
        switch (id) {
        case 1:
            builder = new AlertDialog.Builder(this);
            dialog = builder.setMessage(R.string.reader_disconnect_retry_balance)
                    .setPositiveButton(R.string.gotit, new SearchFinishListener(this)).setCancelable(false)
                    .create();
            break;
        case 2:
            builder = new AlertDialog.Builder(this);
            // Uses the cached text for "1117", the same code that makes showServerError open this
            // dialog.
            String message = BaseApplication.instance.getCacheValue("1117");
            dialog = builder.setMessage(message)
                    .setPositiveButton(R.string.gotit, new SearchLoginClickListener(this)).setCancelable(false)
                    .create();
            break;
        case 3:
            builder = new AlertDialog.Builder(this);
            dialog = builder.setMessage(R.string.search_reader_pause)
                    .setPositiveButton(R.string.gotit, new SearchExitListener(this)).setCancelable(false)
                    .create();
            break;
        // Each dialog can't be cancelled, so the user has to press one of its buttons, and the
        // listener on that button decides what happens next.
        case 4:
            builder = new AlertDialog.Builder(this);
            String info = getString(R.string.active_pos_update_key_failed);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(info)
                    .setPositiveButton(R.string.ok, new SearchBackListener(this))
                    .setCancelable(false).create();

            break;
        case 5:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(R.string.cancel_swipe_tip)
                    .setPositiveButton(R.string.cancel_swipe, new SearchRetryListener(this))
                    .setNegativeButton(R.string.go_on_operate, new SearchNoopListener(this))
                    .setCancelable(false).create();
            break;
        case 6:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            String textm1 = getString(R.string.interrupt_swipe);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(textm1)
                    .setPositiveButton(R.string.ok, new SearchCancelListener(this))
                    .setCancelable(false).create();
            break;
        case 7:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            String textm2 = getString(R.string.not_icc);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(textm2)
                    .setPositiveButton(R.string.ok, new SearchCancelClickListener(this))
                    .setCancelable(false).create();
            break;
        case 8:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_useful_device)
                    .setPositiveButton(R.string.retry, new SearchRedoClickListener(this))
                    .setNegativeButton(R.string.cancel, new SearchFinishClickListener(this))
                    .setCancelable(false).create();
            break;
        case 9:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_qpos_deceted)
                    .setPositiveButton(R.string.retry, new SearchRebootListener(this))
                    .setNegativeButton(R.string.cancel, new SearchExitClickListener(this))
                    .setCancelable(false).create();
            break;
        case 10:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_qpos_deceted)
                    .setPositiveButton(R.string.retry, new SearchRetryDialogListener(this))
                    .setNegativeButton(R.string.cancel, new SearchFinishDialogListener(this))
                    .setCancelable(false).create();

            break;
        case 11:
            dialogShowing = false;
            builder = new AlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.tip)
                    .setMessage(R.string.qpos_get_tid_error)
                    .setPositiveButton(R.string.retry, new SearchReconnectDialogListener(this))
                    .setNegativeButton(R.string.cancel, new SearchCloseDialogListener(this))
                    .setCancelable(false).create();
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Bluetooth link when the screen goes away, but only if a shared reader exists,
        // and then marks the activity destroyed.
        if (ReaderHolder.reader != null) {
            ReaderHolder.reader.disconnectBT();
        }
        destroyed = true;
    }

    /**
     * Back finishes the screen only while still searching.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
            super.onKeyDown(keyCode, event);
            finish();
        }

        // Returning true consumes every key. Outside the search, Back and all other keys are
        // swallowed without effect.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is released on pause. Nothing here registers it again on resume.
        if (sReceiver != null && receiverRegistered) {
            unregisterReceiver(sReceiver);
            receiverRegistered = false;
        }

        if (BaseApplication.appState != 1) {
            int appState = BaseApplication.appState;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Test accounts never start the Bluetooth search on resume.
        if (BaseApplication.instance.userInfo.isTestAccount()) {
            return;
        }

        // Skips the search while the device chooser is still pending. Otherwise a first-time call
        // submits the enable task.
        if (addressSaved) {
            startBluetoothSearch();
        }
    }

    public final void recordTradeLifeCycle() {
        // When the chooser was shown, the current count is sent as an analytics event and the
        // count is reset to 1. Otherwise the count goes up by one, for example 4 becomes 5.
        if (ReaderHolder.lifeCycleSubmit) {
            int count = BaseApplication.sessionStore.getLifeCycleCount();
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("life_cycle_count", String.valueOf(count));
            AnalyticsHelper.onEventWithMap(this, "LIFE_CYCLE_TRADE_NO", eventMap);
            BaseApplication.sessionStore.setLifeCycleCount(1);
            Logger.logDebugTag("youmeng", "=======LIFE_CYCLE_TRADE_NO---submit : " + count);
        } else {
            int count = BaseApplication.sessionStore.getLifeCycleCount();
            BaseApplication.sessionStore.setLifeCycleCount(count + 1);
            Logger.logDebugTag("youmeng", "=======LIFE_CYCLE_TRADE_NO---plus : " + count);
        }

        // The pay-server task is submitted at most once, however many times this method is called.
        if (keyInitStarted == false) {
            keyInitStarted = true;
            AsyncExecutor.submit2(new SearchPayserverTask(this));
        }
    }

    public final void loginTerminal() {
        // Posts 5 before the blocking activation call, so the handler can react before the server
        // answers.
        handler.sendEmptyMessage(5);
        serverResult = new ActivateTerminal(this, BaseApplication.instance.userInfo.getUserAccount(),
                BaseApplication.instance.userInfo.getPassword(), psamId, posId, terminalSerial).parseActivationResponse();
        // A timeout posts 6 and changes nothing. An error also posts 6, and in addition clears the
        // saved reader address, pid and tid, so the next checkReaderAddress opens the chooser
        // again.
        if ((Boolean) serverResult.get("timeout")) {
            handler.sendEmptyMessage(6);

        } else if ((Boolean) serverResult.get("error")) {
            handler.sendEmptyMessage(6);
            BaseApplication.sessionStore.setBlueDeviceMac(null);
            BaseApplication.sessionStore.putValue("pid", null);
            BaseApplication.sessionStore.putValue("tid", null);

        } else {
            Logger.logWarn("need_update :" + serverResult.get("need_update"));
            // need_update must be present, because a missing value throws. "1" posts 34 and then 8
            // and skips storing the token. Any other value stores the token, pid and tid, sets
            // flagAp, and posts 29.
            if (((String) serverResult.get("need_update")).equals("1")) {
                handler.sendEmptyMessage(34);
                handler.sendEmptyMessage(8);
            } else {
                String token = (String) serverResult.get("tck");
                BaseApplication app = BaseApplication.instance;
                BaseApplication.decryptAndStoreToken(posId, token);

                BaseApplication.sessionStore.putValue("pid", psamId);
                BaseApplication.sessionStore.putValue("tid", posId);
                BaseApplication.flagAp = true;
                handler.sendEmptyMessage(29);
            }
        }
    }

    public final void showStatusView(final int status) {

        // Only the linking and help layouts are hidden first. The swipe and tip layouts are never
        // hidden here, so once shown they stay visible through later status changes.
        linkingLayout.setVisibility(View.GONE);
        helpLayout.setVisibility(View.GONE);
        switch (status) {
        case VIEW_INITIATING:
            linkingLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            break;

        case VIEW_LINKING:
            linkingLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            break;
        case VIEW_SWIP_CARD:
            swipLayout.setVisibility(View.VISIBLE);
            break;

        case VIEW_CONFIRM_PIN:
            // Confirm-PIN draws the same view as the swipe state by calling this method again.
            showStatusView(VIEW_SWIP_CARD);
            break;

        case VIEW_SWIP_CARD_ONLY:
            Logger.logWarn("VIEW_SWIP_CARD");
            swipLayout.setVisibility(View.VISIBLE);
            qposImage.setImageResource(R.drawable.swip_card_only);

            // An optional "text" extra overrides the default swipe prompt.
            String text = getIntent().getStringExtra("text");
            if (text == null) {
                descriptionText.setText(R.string.swip_card);
            } else {
                descriptionText.setText(text);
            }

            break;

        case VIEW_FALL_BACK:
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.reader_fallback);
            swipLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(R.string.insert_ic_card);
            qposImage.setImageResource(R.drawable.ic_card_only);
            break;

        // Shows only the tip layout. Anything already visible stays as it was.
        case VIEW_PERMISSION:
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.cyrabex_reader_tip);
            break;
        }
    }

    @Override
    protected void onStop() {
        // Only calls the superclass. Nothing in the search is paused or released here.
        super.onStop();
    }

}

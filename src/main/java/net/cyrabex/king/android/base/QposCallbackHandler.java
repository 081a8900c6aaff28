/*
 * Receives the QPOSService reader callbacks and turns them into work for the rest of the app: most
 * events become an empty or object-carrying Message on the caller-set handler, and card events are
 * unpacked into the shared BaseApplication.tradeInfo. setTradeParams supplies the serial, amount,
 * date and type first. An MCR read is handled inside onDoTradeResult, while a chip read goes from
 * onDoTradeResult through doEmvApp to onRequestOnlineProcess, which parses the reader's hex packet
 * and queues an IcCardWaitTask. The static sendOnlineResult and writeDataToICCard send the stored
 * transaction result back to the reader, and onRequestBatchData and onReturnReversalData act on
 * that same result afterwards. State is shared both through this object's fields and through
 * static flags on ReaderHolder, BaseApplication and AppGlobals, so the order in which callbacks
 * arrive decides what each one sees.
 */
package net.cyrabex.king.android.base;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dspread.xpos.QPOSService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import net.cyrabex.king.android.apis.payserver.IcNoticeRequest;
import net.cyrabex.king.android.apis.payserver.PayServerRequest;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ImageUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler field is public and the constructor leaves it null, so it must be assigned before
 * any callback that sends a message, or that callback throws NullPointerException.
 */
public final class QposCallbackHandler implements QPOSService.QPOSServiceListener {
   /**
    * Used only to report analytics events and to build the IC notice and reversal requests.
    */
   public Context context;
   public Handler handler;
   /**
    * Track, PIN and MAC blocks of the current card, filled either by the MCR branch of
    * onDoTradeResult or by onRequestOnlineProcess, then copied into tradeInfo.
    */
   private String trackBlock;
   private String pinBlock;
   private String macBlock;
   /**
    * Set by onQposIdResult and overwritten by the MCR branch of onDoTradeResult;
    * onRequestOnlineProcess copies this field into tradeInfo, not the PSAM block it parses itself.
    */
   private String psamId;
   /**
    * Terminal id from onQposIdResult; onRequestUpdateWorkKeyResult keys the token and key version
    * on it, so onQposIdResult must run before a work key update.
    */
   private String posId;
   /**
    * clisn, txamt and txdtm come from setTradeParams; clisn and txdtm start empty, while txamt
    * stays null until the first setTradeParams call.
    */
   private String clisn;
   private String txamt;
   private String txdtm;
   /**
    * pinOk and firstConnect start true, and handler is left for the caller to set.
    */
   public QposCallbackHandler(Context context) {
      this.txdtm = "";
      this.clisn = "";
      this.pinOk = true;
      this.firstConnect = true;
      this.context = context;
   }

   /**
    * Builds the path under external storage; it returns null only when createNewFile throws.
    */
   private static File createFile(String bmpFolderPath, String bmpName) {
      File file = new File(Environment.getExternalStorageDirectory(), bmpFolderPath + bmpName);
      // Creation runs only when the parent directory is absent. If it already exists, the File is
      // returned without createNewFile, and FileOutputStream creates the file when it opens it.
      if (!file.getParentFile().exists() && !file.exists()) {
         file.getParentFile().mkdirs();

         try {
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
            // Null tells onRequestSignatureResult to skip writing the bitmap and encode an empty
            // array instead.
            file = null;
         }
      }

      return file;
   }

   // tag 8A (authorisation response code): "00" approves, "05" declines
   static void sendOnlineResult() {
      // Only result codes 0 and 1 send anything; any other value returns without a call to the
      // reader.
      if (BaseApplication.transactionResult.getResult() == 0) {
         ReaderHolder.reader.sendOnlineProcessResult("8A023030");
      } else if (BaseApplication.transactionResult.getResult() == 1) {
         ReaderHolder.reader.sendOnlineProcessResult("8A023035");
      }
   }

   /**
    * When hasIccData is set, the stored ICC data is appended right after the 8A element and the
    * whole string is trimmed. Result 2 sends null, and any other result sends nothing.
    */
   static void writeDataToICCard(QposCallbackHandler callbackHandler) {
      // Unlike sendOnlineResult, this can attach the stored ICC data and also answers result 2.
      Logger.logWarn("writeDataToICCardForICNotic");
      if (BaseApplication.transactionResult.getResult() == 0) {
         // The success event checks the type on tradeInfo, while the failure event in the next
         // branch checks this handler's tradeType and fires only when ICC data is present.
         if (BaseApplication.tradeInfo.getType() == 1) {
            AnalyticsHelper.onEvent(callbackHandler.context, "IC_TRADE_SUCCESS_WRITE_SCRIPT");
         }
         // The ICC data is appended untrimmed and only the combined string is trimmed, so trailing
         // whitespace is removed but nothing between the 8A element and the data is.
         if (ReaderHolder.hasIccData) {
            Logger.logWarn("sendOnlineProcessResult \uff1a 8A023030"
                  + BaseApplication.tradeInfo.getIccData().trim());
            ReaderHolder.reader.sendOnlineProcessResult(("8A023030" + BaseApplication.tradeInfo.getIccData()).trim());
         } else {
            Logger.logWarn("sendOnlineProcessResult \uff1a 8A023030");
            ReaderHolder.reader.sendOnlineProcessResult("8A023030");
         }
      } else if (BaseApplication.transactionResult.getResult() == 1) {
         if (ReaderHolder.hasIccData) {
            if (callbackHandler.tradeType == 1) {
               AnalyticsHelper.onEvent(callbackHandler.context, "IC_TRADE_FAIL_SCRIPT");
            }
            Logger.logWarn("sendOnlineProcessResult \uff1a 8A023035"
                  + BaseApplication.tradeInfo.getIccData().trim());
            ReaderHolder.reader.sendOnlineProcessResult(("8A023035" + BaseApplication.tradeInfo.getIccData()).trim());
         } else {
            Logger.logWarn("sendOnlineProcessResult \uff1a 8A023035");
            ReaderHolder.reader.sendOnlineProcessResult("8A023035");
         }
      } else if (BaseApplication.transactionResult.getResult() == 2) {
         Logger.logWarnTag("IC_TEST", "TransactionResult.RESULT_UNKNOW");
         // For an unknown result, null is passed straight to the reader SDK.
         ReaderHolder.reader.sendOnlineProcessResult(null);
      }
   }

   /**
    * Sizes the buffer from File.length cast to int and fills it with one read. If the file cannot
    * be opened, an empty array is returned; if reading fails after sizing, the buffer is returned
    * as it stands.
    */
   private static byte[] readFileBytes(File filePath) {
      byte[] fileBytes = new byte[0];
      FileInputStream fis = null;
      try {
         fis = new FileInputStream(filePath);
         fileBytes = new byte[(int)filePath.length()];
         fis.read(fileBytes);
         fis.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (fis != null) {
            try {
               fis.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return fileBytes;
   }

   /**
    * Comparing offset with data.length - len avoids the int overflow that offset + len could
    * cause. With a 10-byte array, offset 8 and len 2 passes (8 <= 8) and len 3 fails; null,
    * negative offsets and negative lengths always fail.
    */
   private static boolean inBounds(byte[] data, int offset, int len) {
      return data != null && offset >= 0 && len >= 0 && offset <= data.length - len;
   }

   /**
    * Must run before the reader reports card data, because both card paths copy these values into
    * tradeInfo and onRequestSetAmount sends txamt to the reader.
    */
   public final void setTradeParams(String currentClisn, String currentTxamt, String currentTxdtm, int currentTradeType) {
      this.clisn = currentClisn;
      this.txamt = currentTxamt;
      this.txdtm = currentTxdtm;
      this.tradeType = currentTradeType;
   }

   /**
    * Filled by onRequestOnlineProcess: iccCondCode is always "0" there, and cardSeqNum is the
    * parsed card sequence number, 0 before any parse.
    */
   private String iccData;
   private String iccCondCode;
   private int cardSeqNum;
   /**
    * Only onRequestSetPin changes this, to false, and nothing in this class restores it, so after
    * the reader first asks for a PIN every later onRequestOnlineProcess on this handler sends 64
    * instead of 40.
    */
   private boolean pinOk;
   /**
    * Cleared by the first onQposIdResult with a valid terminal id; until then
    * onRequestQposConnected sends 53 and onQposIdResult sends 50.
    */
   private boolean firstConnect;
   private String pendingInput;
   /**
    * Package-private so the static writeDataToICCard can read it. Both card-data switches branch
    * on this field, while onRequestSetAmount and the script callbacks branch on tradeInfo's type.
    */
   int tradeType;
   /**
    * Volatile because setResultMap and the polling loop in onRequestUpdateWorkKeyResult run on
    * different threads; the loop consumes the map and sets it back to null.
    */
   private volatile HashMap<String, Object> resultMap;
   private boolean ready;
   public final void setResultMap(HashMap<String, Object> resultMap) {
      this.resultMap = resultMap;
   }

   @Override
   public final void onBluetoothBondFailed() {
      Logger.logDebug("========onBluetoothBondFailed========");
      this.handler.sendEmptyMessage(57);
   }

   @Override
   public final void onBluetoothBondTimeout() {
      Logger.logInfo("========onBluetoothBondTimeout========");
      AnalyticsHelper.onEvent(this.context, "BT_PAIR_FAIL");
      // Bond timeout, an UNKNOWN error and DEVICE_BUSY all send message 25.
      this.handler.sendEmptyMessage(25);
   }

   @Override
   public final void onBluetoothBonded() {
      Logger.logInfo("========onBluetoothBonded========");
   }

   @Override
   public final void onBluetoothBonding() {
      Logger.logWarn("========onBluetoothBonding========");
      AnalyticsHelper.onEvent(this.context, "START_BT_PAIR");
   }

   @Override
   public final void onCbcMacResult(String mac) {
   }

   @Override
   public final void onConfirmAmountResult(boolean isCorrect) {
   }

   /**
    * Branches on how the card was read: ICC starts EMV on the reader, and MCR copies the SDK's
    * hashtable into tradeInfo and sends 53. NONE, BAD_SWIPE and NO_RESPONSE are only logged.
    */
   @Override
   public final void onDoTradeResult(QPOSService.DoTradeResult result, Hashtable<String, String> hashtable) {
      Logger.logInfoTag("ReaderActivity", "onDoTradeResult:" + result);
      if(result == QPOSService.DoTradeResult.NONE) {
         Logger.logWarn("DoTradeResult.NONE");
      } else if(result == QPOSService.DoTradeResult.ICC) {
         // For type 1, tradeChannel records the path the trade took, 2 here and 1 for MCR; onError
         // and onRequestTransactionResult choose their analytics events from it.
         if (this.tradeType == 1) {
            ReaderHolder.tradeChannel = 2;
            AnalyticsHelper.onEvent(this.context, "IC_TRADE");
            Logger.logWarn("IC_TRADE");
         }
         this.handler.sendEmptyMessage(55);
         Logger.logWarn("DoTradeResult.ICC");
         // The hashtable is not read on this path; the chip data for it is parsed in
         // onRequestOnlineProcess.
         ReaderHolder.reader.doEmvApp(QPOSService.EmvOption.START);
      } else if(result == QPOSService.DoTradeResult.NOT_ICC) {
         Logger.logWarn("DoTradeResult.NOT_ICC");
         this.handler.sendEmptyMessage(46);
      } else if(result == QPOSService.DoTradeResult.BAD_SWIPE) {
         Logger.logWarn("DoTradeResult.BAD_SWIPE");
      } else if(result == QPOSService.DoTradeResult.MCR) {
         if (this.tradeType == 1) {
            ReaderHolder.tradeChannel = 1;
            AnalyticsHelper.onEvent(this.context, "NOTIC_TRADE");
            AnalyticsHelper.onEvent(this.context, "RECEIVE_NOTIC_DATA");
         }

         // Hashtable.get returns null for a missing key, and that null is stored and copied into
         // tradeInfo as is.
         trackBlock = hashtable.get("trackblock");
         psamId = hashtable.get("psamId");
         posId = hashtable.get("posId");
         pinBlock = hashtable.get("pinblock");
         macBlock = hashtable.get("macblock");
         BaseApplication.tradeInfo.setCardnum(hashtable.get("maskedPAN"));
         BaseApplication.tradeInfo.setPsamid(this.psamId);
         Logger.logWarn("trackData:" + this.trackBlock);
         Logger.logWarn("psamID:" + this.psamId);
         Logger.logWarn("terminalID:" + this.posId);
         // Only whether a PIN block exists is logged, never its value.
         Logger.logWarn("pinBlock:" + (this.pinBlock == null ? "null" : "******"));
         Logger.logWarn("macString:" + this.macBlock);
         // For types 1 and 14, the date, amount and serial are saved as one JSON string under
         // current_tradeinfo in the session store.
         if (this.tradeType == 1 || this.tradeType == 14) {
            try {
               JSONObject tradeJson = new JSONObject();
               tradeJson.put("txdtm", this.txdtm);
               tradeJson.put("txamt", this.txamt);
               tradeJson.put("clisn", this.clisn);
               Logger.logWarn("jsonObject:" + tradeJson.toString());
               BaseApplication.sessionStore.putValue("current_tradeinfo", tradeJson.toString());
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         int flag = this.tradeType;
         new TradeInfo();
         TradeInfo info = BaseApplication.tradeInfo;
         // The previous serial, business code and date are read before the setters below overwrite
         // them, so cases 11 and 12 can set them as the original-trade fields.
         String origClisn = info.getClisn();
         String origBusicd = info.getBusicd();
         String origTxdtm = info.getTxdtm();
         info.setTrackdata(this.trackBlock);
         info.setCardpin(this.pinBlock);
         info.setMac(this.macBlock);
         info.setClisn(this.clisn);
         info.setTxamt(this.txamt);
         info.setTxdtm(this.txdtm);
         // Types 1 and 14 point the original-trade fields at this same trade with business code
         // 000000, and type 14 also marks a trade as running.
         switch(flag) {
         case 1:
            BaseApplication.cardTradeFlag = true;
            BaseApplication.paymentFlag = true;
            BaseApplication.origTradeFlag = true;
            info.setOrigbusicd("000000");
            info.setOrigclisn(this.clisn);
            info.setOrigdtm(this.txdtm);
            break;
         // Type 5 zeroes the amount and clears the running, card and payment flags.
         case 5:
            info.setTxamt("0");
            AppGlobals.isTradeRunning = false;
            BaseApplication.cardTradeFlag = false;
            BaseApplication.paymentFlag = false;
            break;
         // Type 6 writes the original-trade fields to reversalTradeInfo instead of tradeInfo, with
         // business code 201000.
         case 6:
            BaseApplication.cardTradeFlag = true;
            BaseApplication.paymentFlag = true;
            BaseApplication.origTradeFlag = true;
            BaseApplication.reversalTradeInfo.setOrigbusicd("201000");
            BaseApplication.reversalTradeInfo.setOrigclisn(this.clisn);
            BaseApplication.reversalTradeInfo.setOrigdtm(this.txdtm);
            break;
         case 10:
            AppGlobals.isDebugMode = true;
            break;
         case 11:
            AppGlobals.isDebugMode = true;
            Logger.logWarn("busicd:" + origBusicd);
            info.setOrigbusicd(origBusicd);
            Logger.logWarn("clisn:" + origClisn);
            info.setOrigclisn(origClisn);
            Logger.logWarn("txdtm:" + origTxdtm);
            info.setOrigdtm(origTxdtm);
            break;
         case 12:
            AppGlobals.isDebugMode = true;
            BaseApplication.cardTradeFlag = true;
            Logger.logWarn("busicd:" + origBusicd);
            info.setOrigbusicd(origBusicd);
            Logger.logWarn("clisn:" + origClisn);
            info.setOrigclisn(origClisn);
            Logger.logWarn("txdtm:" + origTxdtm);
            info.setOrigdtm(origTxdtm);
            break;
         case 14:
            AppGlobals.isTradeRunning = true;
            BaseApplication.cardTradeFlag = true;
            BaseApplication.paymentFlag = true;
            BaseApplication.origTradeFlag = true;
            info.setOrigbusicd("000000");
            info.setOrigclisn(this.clisn);
            info.setOrigdtm(this.txdtm);
            break;
         default:
            break;
         }

         // Reassigns the same object that tradeInfo already holds.
         BaseApplication.tradeInfo = info;
         this.handler.sendEmptyMessage(53);
      } else if(result == QPOSService.DoTradeResult.NO_RESPONSE) {
         Logger.logWarn("DoTradeResult.NO_RESPONSE");
      }
   }

   @Override
   public final void onEmvICCExceptionData(String icdData) {
   }

   @Override
   public final void onError(QPOSService.Error errorState) {
      Logger.logWarn("onError");
      Logger.logInfoTag("ReaderActivity", "onError:" + errorState);
      if(errorState == QPOSService.Error.CMD_NOT_AVAILABLE) {
         Logger.logWarn("command_not_available");
      } else if(errorState == QPOSService.Error.TIMEOUT) {
         Logger.logWarn("device_no_response");
         if (this.tradeType == 1) {
            if (ReaderHolder.tradeChannel == 1) {
               AnalyticsHelper.onEvent(this.context, "NOTIC_TIMEOUT");
            } else if (ReaderHolder.tradeChannel == 2) {
               AnalyticsHelper.onEvent(this.context, "IC_TIMEOUT");
            }
         }

         // After a reader timeout, an unfinished trade sends 33, and a finished one sends 3 only
         // if its result is 0; otherwise nothing is sent. This is the only place in the class that
         // null-checks transactionResult.
         if(!ReaderHolder.tradeFinished) {
            Logger.logWarn("MSG_READER_TIMEOUT");
            this.handler.sendEmptyMessage(33);
         } else if(BaseApplication.transactionResult != null && BaseApplication.transactionResult.getResult() == 0) {
            this.handler.sendEmptyMessage(3);
         }
      } else if(errorState == QPOSService.Error.DEVICE_RESET) {
         Logger.logWarn("device_reset");
      } else if(errorState == QPOSService.Error.UNKNOWN) {
         Logger.logWarn("unknown_error");
         this.handler.sendEmptyMessage(25);
      } else if(errorState == QPOSService.Error.DEVICE_BUSY) {
         Logger.logWarn("device_busy");
         this.handler.sendEmptyMessage(25);
      } else if(errorState == QPOSService.Error.INPUT_OUT_OF_RANGE) {
         Logger.logWarn("out_of_range");
      } else if(errorState == QPOSService.Error.INPUT_INVALID_FORMAT) {
         Logger.logWarn("invalid_format");
      } else if(errorState == QPOSService.Error.INPUT_ZERO_VALUES) {
         Logger.logWarn("zero_values");
      } else if(errorState == QPOSService.Error.INPUT_INVALID) {
         Logger.logWarn("input_invalid");
      } else if(errorState == QPOSService.Error.CASHBACK_NOT_SUPPORTED) {
         Logger.logWarn("cashback_not_supported");
      } else if(errorState == QPOSService.Error.CRC_ERROR) {
         Logger.logWarn("crc_error");
      } else if(errorState == QPOSService.Error.COMM_ERROR) {
         Logger.logWarn("comm_error");
      } else if(errorState == QPOSService.Error.MAC_ERROR) {
         Logger.logWarn("mac_error");
         AnalyticsHelper.onEvent(this.context, "MAC_ERROR");
         // The flag lasts until the next valid onQposIdResult, which sends 49 instead of its usual
         // message and clears it.
         ReaderHolder.macErrorFlag = true;
         this.handler.sendEmptyMessage(53);
      } else if(errorState == QPOSService.Error.CMD_TIMEOUT) {
         Logger.logWarn("cmd_timeout");
         this.handler.sendEmptyMessage(33);
      }

   }

   @Override
   public final void onGetCardNoResult(String cardNo) {
      Logger.logInfoTag("ReaderActivity", "onGetCardNoResult");
      Logger.logWarn("cardNo:" + cardNo);
      // The card number travels as the message object under code 34.
      Message message = this.handler.obtainMessage();
      message.what = 34;
      message.obj = cardNo;
      this.ready = true;
      this.handler.sendMessage(message);
   }

   @Override
   public final void onGetInputAmountResult(boolean success, String amount) {
   }

   @Override
   public final void onGetPosComm(int mode, String amount, String posId) {
   }

   @Override
   public final void onLcdShowCustomDisplay(boolean isCustom) {
      Logger.logWarn("========onLcdShowCustomDisplay========");
   }

   @Override
   public final void onPinKey_TDES_Result(String pinKey) {
      Logger.logWarn("onPinKey_TDES_Result: " + pinKey);
   }

   @Override
   public final void onQposIdResult(Hashtable<String, String> posIdTable) {
      Logger.logInfoTag("ReaderActivity", "onQposIdResult");
      Logger.logWarn("onQposIdResult");
      // Message 31 goes out before the ids are parsed or checked, so it is sent even when the
      // terminal id is rejected.
      this.handler.sendEmptyMessage(31);
      // Missing ids become empty strings, so the length check and the stored values see "" rather
      // than null.
      this.posId = posIdTable.get("posId") == null ? "" : posIdTable.get("posId");
      this.psamId = posIdTable.get("psamId") == null ? "" : posIdTable.get("psamId");
      // Only an id of exactly 8 characters is re-encoded through CommonUtils.bytesToHexChars over
      // its default-charset bytes; other lengths, empty included, are kept as received.
      if(!TextUtils.isEmpty(this.psamId) && this.psamId.length() == 8) {
         this.psamId = CommonUtils.bytesToHexChars(this.psamId.getBytes());
      }

      Logger.logWarn("=====================psamid:" + this.psamId);
      Logger.logWarn("onQposIdResult==========termid: " + this.posId);
      boolean isTidValid = CommonUtils.isValidTerminalId(this.posId);
      Logger.logWarn("onQposIdResult==========isTidIllegal: " + isTidValid);
      // An invalid terminal id sends 59 and stores nothing, leaving firstConnect and macErrorFlag
      // as they were.
      if(!isTidValid) {
         this.handler.sendEmptyMessage(59);
      } else {
         BaseApplication.sessionStore.putValue("tid", this.posId);
         BaseApplication.sessionStore.putValue("pid", this.psamId);
         this.pendingInput = "";
         // The checks run in priority order: a pending MAC error wins over the first connection,
         // which wins over a reader reporting isKeyboard as "false", and anything else sends 41. A
         // Hashtable holds no null values, so get after containsKey cannot return null.
         if(ReaderHolder.macErrorFlag) {
            this.handler.sendEmptyMessage(49);
            ReaderHolder.macErrorFlag = false;
         } else if(this.firstConnect) {
            this.firstConnect = false;
            this.handler.sendEmptyMessage(50);
         } else if(posIdTable.containsKey("isKeyboard") && posIdTable.get("isKeyboard").equals("false")) {
            this.handler.sendEmptyMessage(64);
         } else {
            this.handler.sendEmptyMessage(41);
         }
      }
   }

   @Override
   public final void onQposInfoResult(Hashtable<String, String> posInfoTable) {
   }

   @Override
   public final void onReadBusinessCardResult(boolean success, String content) {
   }

   @Override
   public final void onRequestBatchData(String tlv) {
      Logger.logInfo("onRequestBatchData");
      int flag = BaseApplication.tradeInfo.getType();
      Logger.logWarn("tradeType : " + flag);
      // The listed types act on the script result, then fall through to default, so hasIccData
      // is cleared for every type.
      switch(flag) {
      case 1:
      case 6:
      case 10:
      case 11:
      case 12:
      case 14:
         Logger.logWarn("dealWriteICSuccess");
         // Message 3 is sent before the notice is considered. The notice runs only when ICC data
         // was stored and the reader reports an issuer script result.
         if(BaseApplication.transactionResult.getResult() == 0) {
            if (flag == 1) {
               AnalyticsHelper.onEvent(this.context, "IC_TRADE_SUCCESS_SCRIPT_SUCCESS");
            }

            this.handler.sendEmptyMessage(3);
            if(ReaderHolder.hasIccData && ReaderHolder.reader.isIssScriptRes()) {
               if (flag == 1) {
                  AnalyticsHelper.onEvent(this.context, "IC_TRADE_SUCCESS_SCRIPT_NOTICE");
               }

               // The reader's TLV replaces the stored ICC data before IcNoticeRequest is built.
               BaseApplication.tradeInfo.setIccData(tlv);
               IcNoticeRequest icNoticeRequest = new IcNoticeRequest(this.context);
               icNoticeRequest.parseIcNoticeResponse();
            }
         } else {
            // A non-zero result only records the type-1 analytics event and sends no message.
            if (flag == 1) {
               AnalyticsHelper.onEvent(this.context, "IC_TRADE_FAIL_SCRIPT_SUCCESS");
            }

         }
      default:
         ReaderHolder.hasIccData = false;
      }
   }

   @Override
   public final void onRequestCalculateMac(String calMac) {
      Logger.logWarn("获取的mac block：" + calMac);
      // The MAC computed by the reader replaces the one copied from the card data, and message 41
      // follows.
      BaseApplication.tradeInfo.setMac(calMac);
      this.handler.sendEmptyMessage(41);
   }

   @Override
   public final void onRequestDisplay(QPOSService.Display displayMsg) {
      Logger.logInfoTag("ReaderActivity", "onRequestDisplay");
      // Only PLEASE_WAIT and MAG_TO_ICC_TRADE reach the handler, as 39 and 56; the other prompts
      // are only logged.
      if(displayMsg == QPOSService.Display.CLEAR_DISPLAY_MSG) {
         Logger.logWarn("Display.CLEAR_DISPLAY_MSG");
      } else if(displayMsg == QPOSService.Display.PLEASE_WAIT) {
         Logger.logWarn("Display.PLEASE_WAIT");
         this.handler.sendEmptyMessage(39);
      } else if(displayMsg == QPOSService.Display.REMOVE_CARD) {
         Logger.logWarn("Display.REMOVE_CARD");
      } else if(displayMsg == QPOSService.Display.TRY_ANOTHER_INTERFACE) {
         Logger.logWarn("Display.TRY_ANOTHER_INTERFACE");
      } else if(displayMsg == QPOSService.Display.PROCESSING) {
         Logger.logWarn("Display.PROCESSING");
      } else if(displayMsg == QPOSService.Display.INPUT_PIN_ING) {
         Logger.logWarn("Display.INPUT_PIN_ING");
      } else if(displayMsg == QPOSService.Display.MAG_TO_ICC_TRADE) {
         this.handler.sendEmptyMessage(56);
         Logger.logWarn("Display.MAG_TO_ICC_TRADE");
         AnalyticsHelper.onEvent(this.context, "DISABLE_FALLBACK");
      }

   }

   @Override
   public final void onRequestFinalConfirm() {
      Logger.logInfoTag("ReaderActivity", "onRequestFinalConfirm");
      // Confirmation is always given as true, with no prompt shown here.
      ReaderHolder.reader.finalConfirm(true);
      Logger.logWarn("onRequestFinalConfirm");
   }

   @Override
   public final void onRequestIsServerConnected() {
      Logger.logWarn("onRequestIsServerConnected");
      Logger.logInfoTag("ReaderActivity", "onRequestIsServerConnected");
      // The reader is always told the server is connected, without any check.
      ReaderHolder.reader.isServerConnected(true);
   }

   @Override
   public final void onRequestNoQposDetected() {
      Logger.logInfoTag("ReaderActivity", "onRequestNoQposDetected");
      this.handler.sendEmptyMessage(54);
   }

   /**
    * Runs for the chip path after doEmvApp. The fields are walked in order with a moving pos, and
    * any length that would run past the array stops the method before tradeInfo is touched.
    */
   @Override
   public final void onRequestOnlineProcess(String tlv) {
      Logger.logInfoTag("ReaderActivity", "onRequestOnlineProcess");
      Logger.logWarn("向服务器请求数据 onRequestOnlineProcess");
      Logger.logWarn("terminalID : " + this.posId);
      Logger.logWarn(tlv);
      // 2-byte ICC data length and ICC data, 2 skipped bytes, the track block with its length byte,
      // fixed-size PIN, PSAM id, terminal id and MAC blocks, then length-prefixed text fields
      byte[] data = CommonUtils.hexToBytes(tlv);
      // The two-byte ICC length must exist before it is read.
      if (!inBounds(data, 0, 2)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      // The ICC length comes from the first two bytes through CommonUtils.bytesToInt; the next
      // check makes sure that many bytes follow them.
      int iccLen = CommonUtils.bytesToInt(new byte[]{data[0], data[1]});
      if (!inBounds(data, 2, iccLen)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] iccBytes = new byte[iccLen];
      System.arraycopy(data, 2, iccBytes, 0, iccLen);
      String iccHex = CommonUtils.bytesToHexString(iccBytes);
      // pos skips the two length bytes, the ICC data and the two unread bytes, so with iccLen 3
      // the ICC data is data[2..4] and pos is 7.
      int pos = iccLen + 2 + 2;
      if (!inBounds(data, pos, 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] lenBytes = new byte[1];
      int start = pos + 1;
      lenBytes[0] = data[pos];
      int len = CommonUtils.bytesToInt(lenBytes);
      // The track copy starts at the length byte itself, so trackHex begins with it and holds len
      // + 1 bytes. With pos 7 and a length of 20, it copies data[7..27], and the next block starts
      // at 28.
      if (!inBounds(data, start - 1, len + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] trackBytes = new byte[len + 1];
      System.arraycopy(data, start - 1, trackBytes, 0, len + 1);
      String trackHex = CommonUtils.bytesToHexString(trackBytes);
      pos = len + start;
      // One check covers the 12-byte PIN, 8-byte PSAM, 10-byte terminal and 8-byte MAC blocks plus
      // the next length byte, 39 bytes in all, so the four copies below need no checks of their
      // own.
      if (!inBounds(data, pos, 12 + 8 + 10 + 8 + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] pinBytes = new byte[12];
      System.arraycopy(data, pos, pinBytes, 0, 12);
      String pinHex = CommonUtils.bytesToHexString(pinBytes);
      pos += 12;
      byte[] psamBytes = new byte[8];
      System.arraycopy(data, pos, psamBytes, 0, 8);
      String psamHex = CommonUtils.bytesToHexString(psamBytes);
      pos += 8;
      byte[] posIdBytes = new byte[10];
      System.arraycopy(data, pos, posIdBytes, 0, 10);
      String posIdHex = CommonUtils.bytesToHexString(posIdBytes);
      pos += 10;
      byte[] macBytes = new byte[8];
      System.arraycopy(data, pos, macBytes, 0, 8);
      String macHex = CommonUtils.bytesToHexString(macBytes);
      pos += 8;
      lenBytes = new byte[1];
      start = pos + 1;
      lenBytes[0] = data[pos];
      len = CommonUtils.bytesToInt(lenBytes);
      // Each text field is a length byte followed by that many bytes. The check covers the field
      // and the following length byte, which the next step reads without a separate check.
      if (!inBounds(data, start, len + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] formatBytes = new byte[len];
      System.arraycopy(data, start, formatBytes, 0, len);
      Logger.logWarn("test8");
      // new String decodes with the platform default charset, as do the other text fields below.
      String formatId = new String(formatBytes);
      pos = len + start;
      lenBytes = new byte[1];
      start = pos + 1;
      lenBytes[0] = data[pos];
      len = CommonUtils.bytesToInt(lenBytes);
      if (!inBounds(data, start, len + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] panBytes = new byte[len];
      Logger.logWarn("test9");
      System.arraycopy(data, start, panBytes, 0, len);
      String maskedPan = new String(panBytes);
      pos = len + start;
      lenBytes = new byte[1];
      start = pos + 1;
      lenBytes[0] = data[pos];
      len = CommonUtils.bytesToInt(lenBytes);
      if (!inBounds(data, start, len + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] expiryBytes = new byte[len];
      System.arraycopy(data, start, expiryBytes, 0, len);
      String expiryDate = new String(expiryBytes);
      pos = len + start;
      Logger.logWarn("test10");
      lenBytes = new byte[1];
      start = pos + 1;
      lenBytes[0] = data[pos];
      len = CommonUtils.bytesToInt(lenBytes);
      if (!inBounds(data, start, len + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] serviceCodeBytes = new byte[len];
      System.arraycopy(data, start, serviceCodeBytes, 0, len);
      String serviceCode = new String(serviceCodeBytes);
      pos = len + start;
      Logger.logWarn("test11");
      lenBytes = new byte[1];
      start = pos + 1;
      lenBytes[0] = data[pos];
      len = CommonUtils.bytesToInt(lenBytes);
      // This check also covers the 8 bytes skipped after the name and the sequence-length byte
      // that follows them.
      if (!inBounds(data, start, len + 8 + 1)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] holderBytes = new byte[len];
      Logger.logWarn("test12");
      System.arraycopy(data, start, holderBytes, 0, len);
      String cardholderName = new String(holderBytes);
      // 8 bytes between the cardholder name and the card sequence number are skipped
      pos = len + start + 8;
      byte seqLen = data[pos];
      Logger.logWarn("cardSquNoLen:" + (int) seqLen);
      // seqLen is a signed byte, so a value above 127 reads as negative, and inBounds rejects it
      // before an array of that size is made.
      if (!inBounds(data, pos + 1, seqLen)) {
         Logger.logWarn("onRequestOnlineProcess: malformed data");
         return;
      }
      byte[] seqBytes = new byte[seqLen];
      System.arraycopy(data, pos + 1, seqBytes, 0, seqLen);
      String seqHex = CommonUtils.bytesToHexString(seqBytes);
      // The map only gathers the parsed fields for the lookups below and is dropped when the
      // method returns.
      HashMap fields = new HashMap();
      fields.put("formatID", formatId);
      fields.put("maskedPAN", maskedPan);
      fields.put("expiryDate", expiryDate);
      fields.put("cardholderName", cardholderName);
      fields.put("serviceCode", serviceCode);
      fields.put("trackblock", trackHex);
      fields.put("psamId", psamHex);
      fields.put("posId", posIdHex);
      fields.put("pinblock", pinHex);
      fields.put("macblock", macHex);
      fields.put("iccdata", iccHex);
      fields.put("cardSquNo", seqHex);
      this.trackBlock = (String)fields.get("trackblock");
      this.pinBlock = (String)fields.get("pinblock");
      this.macBlock = (String)fields.get("macblock");
      BaseApplication.tradeInfo.setCardnum((String)fields.get("maskedPAN"));
      // setPsamid takes the field set by onQposIdResult or the MCR path. The terminal id stored is
      // the one parsed here, and this.posId is left unchanged.
      BaseApplication.tradeInfo.setPsamid(this.psamId);
      BaseApplication.tradeInfo.setTermid((String)fields.get("posId"));
      String cardSquNo = (String)fields.get("cardSquNo");
      Logger.logInfoTag("IC_TEST", "trackData:" + this.trackBlock);
      Logger.logWarn("cardSquNo:" + cardSquNo);

      // The sequence number is parsed from the hex text. If parsing fails, cardSeqNum is set to 0,
      // its value before the first successful parse.
      try {
         // Integer.parseInt reads the hex text as decimal, so "01" gives 1 and "0A" throws.
         this.cardSeqNum = Integer.parseInt(cardSquNo);
      } catch (Exception e) {
         e.printStackTrace();
         this.cardSeqNum = 0;
      }

      this.iccData = (String)fields.get("iccdata");
      this.iccCondCode = "0";
      BaseApplication.tradeInfo.setIcccondcode(this.iccCondCode);
      int flag = this.tradeType;
      new TradeInfo();
      TradeInfo info = BaseApplication.tradeInfo;
      // The same capture-before-overwrite as the MCR path in onDoTradeResult. This path also sets
      // the card sequence, condition code, ICC data and IC-payment flag.
      String origClisn = info.getClisn();
      String origBusicd = info.getBusicd();
      String origTxdtm = info.getTxdtm();
      info.setTrackdata(this.trackBlock);
      info.setCardpin(this.pinBlock);
      info.setMac(this.macBlock);
      info.setClisn(this.clisn);
      info.setTxamt(this.txamt);
      info.setTxdtm(this.txdtm);
      // cardSeqNum is passed with width 3 to CommonUtils.formatZeroPadded, here and for the
      // reversal copy.
      info.setCardSeqNum(CommonUtils.formatZeroPadded(this.cardSeqNum, 3));
      info.setIcccondcode(this.iccCondCode);
      info.setIccData(this.iccData);
      info.setIcPayment(true);
      switch(flag) {
      case 1:
         BaseApplication.cardTradeFlag = true;
         BaseApplication.paymentFlag = true;
         BaseApplication.origTradeFlag = true;
         info.setOrigbusicd("000000");
         info.setOrigclisn(this.clisn);
         info.setOrigdtm(this.txdtm);
         break;
      case 5:
         info.setTxamt("0");
         AppGlobals.isTradeRunning = false;
         BaseApplication.cardTradeFlag = false;
         BaseApplication.paymentFlag = false;
         break;
      // Type 6 also copies the chip fields to reversalTradeInfo, so the reversal carries the same
      // card sequence, condition code and ICC data.
      case 6:
         BaseApplication.cardTradeFlag = true;
         BaseApplication.paymentFlag = true;
         BaseApplication.origTradeFlag = true;
         BaseApplication.reversalTradeInfo.setOrigbusicd("201000");
         BaseApplication.reversalTradeInfo.setOrigclisn(this.clisn);
         BaseApplication.reversalTradeInfo.setOrigdtm(this.txdtm);
         BaseApplication.reversalTradeInfo.setCardSeqNum(CommonUtils.formatZeroPadded(this.cardSeqNum, 3));
         BaseApplication.reversalTradeInfo.setIcccondcode(this.iccCondCode);
         BaseApplication.reversalTradeInfo.setIccData(this.iccData);
         BaseApplication.reversalTradeInfo.setIcPayment(true);
         break;
      case 10:
         AppGlobals.isDebugMode = true;
         break;
      case 11:
         AppGlobals.isDebugMode = true;
         Logger.logWarn("busicd:" + origBusicd);
         info.setOrigbusicd(origBusicd);
         Logger.logWarn("clisn:" + origClisn);
         info.setOrigclisn(origClisn);
         Logger.logWarn("txdtm:" + origTxdtm);
         info.setOrigdtm(origTxdtm);
         break;
      case 12:
         AppGlobals.isDebugMode = true;
         BaseApplication.cardTradeFlag = true;
         Logger.logWarn("busicd:" + origBusicd);
         info.setOrigbusicd(origBusicd);
         Logger.logWarn("clisn:" + origClisn);
         info.setOrigclisn(origClisn);
         Logger.logWarn("txdtm:" + origTxdtm);
         info.setOrigdtm(origTxdtm);
         break;
      case 14:
         AppGlobals.isTradeRunning = true;
         BaseApplication.cardTradeFlag = true;
         BaseApplication.paymentFlag = true;
         BaseApplication.origTradeFlag = true;
         info.setOrigbusicd("000000");
         info.setOrigclisn(this.clisn);
         info.setOrigdtm(this.txdtm);
         break;
      default:
         break;
      }

      BaseApplication.tradeInfo = info;
      if (this.tradeType == 1) {
         AnalyticsHelper.onEvent(this.context, "RECEIVE_IC_DATA");
         Logger.logWarn("RECEIVE_IC_DATA");
      }

      if (this.tradeType == 1 || this.tradeType == 14) {
         try {
            JSONObject tradeJson = new JSONObject();
            tradeJson.put("txdtm", this.txdtm);
            tradeJson.put("txamt", this.txamt);
            tradeJson.put("clisn", this.clisn);
            Logger.logWarn("jsonObject:" + tradeJson.toString());
            BaseApplication.sessionStore.putValue("current_tradeinfo", tradeJson.toString());
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // pinOk chooses between 40 and 64; see the field.
      if(this.pinOk)
         this.handler.sendEmptyMessage(40);
      else
         this.handler.sendEmptyMessage(64);

      // The wait task is queued only after the message is sent, and it receives this handler.
      AsyncExecutor.submit2(new IcCardWaitTask(this));
   }

   @Override
   public final void onRequestQposConnected() {
      Logger.logInfoTag("ReaderActivity", "onRequestQposConnected");
      // Reader mode 1 sends 31 first. Then a first connection, or a later one without an updated
      // work key, sends 53, and a later connection after a key update sends 50. firstConnect is
      // not cleared here.
      if(BaseApplication.sessionStore.getReaderMode() == 1) {
         this.handler.sendEmptyMessage(31);
      }
      AnalyticsHelper.onEvent(this.context, "BT_CONNECTION_SUCCESS");
      if(this.firstConnect) {
         this.handler.sendEmptyMessage(53);
      } else if(BaseApplication.workKeyUpdated) {
         this.handler.sendEmptyMessage(50);
      } else {
         this.handler.sendEmptyMessage(53);
      }

   }

   @Override
   public final void onRequestQposDisconnected() {
      Logger.logInfoTag("ReaderActivity", "onRequestQposDisconnected");
   }

   @Override
   public final void onRequestSelectEmvApp(ArrayList<String> appList) {
      Logger.logInfoTag("ReaderActivity", "onRequestSelectEmvApp多应用选择");
      // The first application is chosen whatever the list holds.
      ReaderHolder.reader.selectEmvApp(0);
   }

   @Override
   public final void onRequestSetAmount() {
      Logger.logInfoTag("ReaderActivity", "onRequestSetAmount");
      QPOSService.TransactionType type = QPOSService.TransactionType.GOODS;
      // Type 5 becomes INQUIRY, type 1 PAYMENT, types 8 and 9 TRANSFER, and every other type stays
      // GOODS.
      if(BaseApplication.tradeInfo.getType() == 5) {
         type = QPOSService.TransactionType.INQUIRY;
         // Clearing txamt keeps it empty in the field until the next setTradeParams.
         this.txamt = "";
      } else if(BaseApplication.tradeInfo.getType() == 1) {
         type = QPOSService.TransactionType.PAYMENT;
      } else if(BaseApplication.tradeInfo.getType() == 8 || BaseApplication.tradeInfo.getType() == 9) {
         type = QPOSService.TransactionType.TRANSFER;
      }

      Logger.logWarn("onRequestSetAmount:" + this.txamt);
      // The cashback amount is empty, and the currency is the static
      // PayServerRequest.currencyCode.
      ReaderHolder.reader.setAmount(this.txamt, "", PayServerRequest.currencyCode, type);
   }

   @Override
   public final void onRequestSetPin() {
      Logger.logWarn("onRequestSetPin: ");
      this.pinOk = false;
      this.handler.sendEmptyMessage(61);
   }

   /**
    * Decodes the reader's signature packet, writes it as a bitmap, reads the file back and stores
    * it encoded on tradeInfo, then hands the phone number to the handler.
    */
   @Override
   public final void onRequestSignatureResult(byte[] signatureData) {
      Logger.logWarn("onRequestSignatureResult");
      // Layout: width byte, height byte, two-byte compressed length, the compressed pixels, then a
      // phone length byte and the phone number.
      if (!inBounds(signatureData, 0, 4)) {
         Logger.logWarn("onRequestSignatureResult: malformed data");
         return;
      }
      int width = CommonUtils.bytesToInt(new byte[]{signatureData[0]});
      int height = CommonUtils.bytesToInt(new byte[]{signatureData[1]});
      Logger.logWarn("width: " + width + ",high: " + height);
      int compressedLen = CommonUtils.bytesToInt(new byte[]{signatureData[2], signatureData[3]});
      // The extra byte covers the phone length byte after the compressed data; with compressedLen
      // 100, the data is signatureData[4..103] and the phone length is at 104.
      if (!inBounds(signatureData, 4, compressedLen + 1)) {
         Logger.logWarn("onRequestSignatureResult: malformed data");
         return;
      }
      byte[] compressed = new byte[compressedLen];
      System.arraycopy(signatureData, 4, compressed, 0, compressedLen);
      int phoneOffset = compressedLen + 4;
      byte[] buffer = new byte[2048];
      // CommonUtils.expandZeroRuns writes the expanded pixels into a fixed 2048-byte buffer and
      // returns their count, which is then checked against that buffer.
      int pixelLen = CommonUtils.expandZeroRuns(compressed, buffer, compressedLen);
      if (!inBounds(buffer, 0, pixelLen)) {
         Logger.logWarn("onRequestSignatureResult: malformed data");
         return;
      }
      byte[] pixels = new byte[pixelLen];
      System.arraycopy(buffer, 0, pixels, 0, pixelLen);
      byte phoneLen = signatureData[phoneOffset];
      // phoneLen is a signed byte, so a negative value fails inBounds before the array is made.
      if (!inBounds(signatureData, phoneOffset + 1, phoneLen)) {
         Logger.logWarn("onRequestSignatureResult: malformed data");
         return;
      }
      byte[] phoneBytes = new byte[phoneLen];
      System.arraycopy(signatureData, phoneOffset + 1, phoneBytes, 0, phoneLen);
      String phone = new String(phoneBytes);
      Logger.logWarn("phoneLen: " + (int) phoneLen + ",phone: " + phone);
      // The bitmap goes to a fixed path under external storage and is read back, so each signature
      // overwrites the previous one.
      File bmpFile = createFile("/a13/", "a.bmp");
      byte[] bmpBytes;
      if (bmpFile == null) {
         bmpBytes = new byte[0];
      } else {
         FileOutputStream stream = null;
         try {
            // monochrome top-down BMP: 14-byte file header, 40-byte info header, 2-entry palette
            stream = new FileOutputStream(bmpFile);
            stream.write(new String("BM").getBytes());
            // File header: the size field, 4 reserved bytes, and pixel offset 62, which is 14 + 40
            // header bytes plus 2 palette entries of 4 bytes.
            stream.write(pixels.length + 62);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(62);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            // Info header: its size of 40, then the width, then the height.
            stream.write(40);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(width);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            // A negative height marks the rows as top-down. It is split into four little-endian
            // bytes by shifting, since write keeps only the low byte, so height 64 gives C0 FF FF
            // FF.
            int negHeight = -height;
            stream.write(negHeight);
            stream.write(negHeight >> 8);
            stream.write(negHeight >> 16);
            stream.write(negHeight >> 24);
            // One plane and 1 bit per pixel, then a zero compression field.
            stream.write(1);
            stream.write(0);
            stream.write(1);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            // Image size, followed by zeros for the resolution and colour-count fields.
            stream.write(pixels.length);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            // Palette entry 0 is white and entry 1 is black, each as blue, green, red and a
            // reserved zero.
            stream.write(255);
            stream.write(255);
            stream.write(255);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(pixels, 0, pixels.length);
            stream.flush();
            stream.close();
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
         // readFileBytes returns an empty array if the file cannot be read back.
         bmpBytes = readFileBytes(bmpFile);
      }
      // When the file could not be created, an empty array is still encoded and stored as the
      // signature.
      String signature = ImageUtils.encode(bmpBytes);
      BaseApplication.tradeInfo.setSignature(signature);
      this.ready = true;
      Message message = Message.obtain();
      message.what = 51;
      // The phone number goes to the handler as the object of message 51.
      message.obj = phone;
      this.handler.sendMessage(message);
   }

   @Override
   public final void onRequestTime() {
      Logger.logWarn("onRequestTime");

      // lastLoginTime is multiplied by 1000, so it is treated as seconds, and that offset is
      // subtracted from the current time. SimpleDateFormat takes the boxed long as milliseconds
      // and gives 14 digits in the default time zone.
      long time = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L;
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
      String terminalTime = format.format(time);
      Logger.logWarn("terminalTime:" + terminalTime);
      ReaderHolder.reader.sendTime(terminalTime);
   }

   @Override
   public final void onRequestTransactionLog(String log) {
   }

   @Override
   public final void onRequestTransactionResult(QPOSService.TransactionResult result) {
      Logger.logInfoTag("ReaderActivity", "onRequestTransactionResult");
      if(result == QPOSService.TransactionResult.APPROVED) {
         Logger.logWarn("TransactionResult.APPROVED");
      } else if(result == QPOSService.TransactionResult.TERMINATED) {
         if (this.tradeType == 1) {
            if (ReaderHolder.tradeChannel == 2) {
               AnalyticsHelper.onEvent(this.context, "IC_WAIT_PWD");
               Logger.logWarn("MobclickAgentT.onEvent-----IC_WAIT_PWD");
            } else if (ReaderHolder.tradeChannel == 1) {
               AnalyticsHelper.onEvent(this.context, "NOTIC_WAIT_PWD");
            }
         }

         // TERMINATED sends 3 for a finished trade with result 0 and 22 for an unfinished one; a
         // finished trade with any other result sends nothing.
         if(ReaderHolder.tradeFinished && BaseApplication.transactionResult.getResult() == 0) {
            this.handler.sendEmptyMessage(3);
         } else if(!ReaderHolder.tradeFinished) {
            this.handler.sendEmptyMessage(22);
         }

         Logger.logWarn("TransactionResult.TERMINATED");
      } else if(result == QPOSService.TransactionResult.DECLINED) {
         Logger.logWarn("TransactionResult.DECLINED");
      } else if(result == QPOSService.TransactionResult.CANCEL) {
         Logger.logWarn("TransactionResult.CANCEL");
         if (this.tradeType == 1) {
            // CANCEL sends 22 in every case. For type 1, channel -1 logs QPOS_CANCEL and channel 2
            // logs IC_QPOS_CANCEL; no code in this class assigns -1.
            if (ReaderHolder.tradeChannel == -1) {
               AnalyticsHelper.onEvent(this.context, "QPOS_CANCEL");
               Logger.logWarn("QPOS_CANCEL");
            } else if (ReaderHolder.tradeChannel == 2) {
               AnalyticsHelper.onEvent(this.context, "IC_QPOS_CANCEL");
               Logger.logWarn("IC_QPOS_CANCEL");
            }
         }

         this.handler.sendEmptyMessage(22);
      } else if(result == QPOSService.TransactionResult.CAPK_FAIL) {
         Logger.logWarn("TransactionResult.CAPK_FAIL");
      } else if(result == QPOSService.TransactionResult.NOT_ICC) {
         Logger.logWarn("TransactionResult.NOT_ICC");
         this.handler.sendEmptyMessage(46);
         if (this.tradeType == 1) {
            AnalyticsHelper.onEvent(this.context, "CARD_USE_WRONG");
         }
      } else if(result == QPOSService.TransactionResult.SELECT_APP_FAIL) {
         Logger.logWarn("TransactionResult.SELECT_APP_FAIL");
         // SELECT_APP_FAIL, DEVICE_ERROR and CARD_BLOCKED_OR_NO_EMV_APPS all send 63.
         this.handler.sendEmptyMessage(63);
      } else if(result == QPOSService.TransactionResult.DEVICE_ERROR) {
         Logger.logWarn("TransactionResult.DEVICE_ERROR");
         this.handler.sendEmptyMessage(63);
      } else if(result == QPOSService.TransactionResult.CARD_NOT_SUPPORTED) {
         Logger.logWarn("TransactionResult.CARD_NOT_SUPPORTED");
      } else if(result == QPOSService.TransactionResult.MISSING_MANDATORY_DATA) {
         Logger.logWarn("TransactionResult.MISSING_MANDATORY_DATA");
      } else if(result == QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
         this.handler.sendEmptyMessage(63);
         Logger.logWarn("TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS");
      } else if(result == QPOSService.TransactionResult.INVALID_ICC_DATA) {
         Logger.logWarn("TransactionResult.INVALID_ICC_DATA");
      } else {
         QPOSService.TransactionResult blockedResult = QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS;
      }

   }

   @Override
   public final void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult result) {
      if(result == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
         Logger.logWarn("UPDATE_SUCCESS");

         // Blocks the callback thread, checking every 200 ms, until another thread supplies the
         // map through setResultMap; an interrupt is logged and the wait goes on.
         while(this.resultMap == null) {
            try {
               Thread.sleep(200L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         String key_version = (String)this.resultMap.get("key_version");
         String tck = (String)this.resultMap.get("tck");
         // Clearing the map makes the next successful update wait for a fresh map instead of
         // reusing these values.
         this.resultMap = null;
         BaseApplication app = BaseApplication.instance;
         // Both calls key on posId, so onQposIdResult must already have set it.
         BaseApplication.decryptAndStoreToken(this.posId, tck);
         Logger.logWarn("onRequestUpdateWorkKeyResult==========termid: " + this.posId);
         BaseApplication.sessionStore.saveKeyVersion(this.posId, key_version);
         if(ReaderHolder.activeDialog != null) {
            ReaderHolder.activeDialog.finish();
            ReaderHolder.activeDialog = null;
         }
         this.handler.sendEmptyMessage(26);
         this.ready = true;
         // After this, onRequestQposConnected sends 50 on every connection except the first.
         BaseApplication.workKeyUpdated = true;
      } else {
         if (result == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
            Logger.logWarn("UPDATE_FAIL");
         } else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
            Logger.logWarn("UPDATE_PACKET_VEFIRY_ERROR");
         } else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
            Logger.logWarn("UPDATE_PACKET_LEN_ERROR");
         } else {
            Logger.logWarn("UPDATE_OTHER");
         }

         // Every failure kind sends 30 after its log line.
         handler.sendEmptyMessage(30);
      }
   }

   @Override
   public final void onRequestWaitingUser() {
      Logger.logInfoTag("ReaderActivity", "onRequestWaitingUser");
      Logger.logWarn("onRequestWaitingUser");
      this.handler.sendEmptyMessage(1);
   }

   @Override
   public final void onReturnApduResult(boolean success, String apdu, int apduLen) {
   }

   @Override
   public final void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> apduResults) {
   }

   @Override
   public final void onReturnCustomConfigResult(boolean success, String result) {
   }

   @Override
   public final void onReturnDownloadRsaPublicKey(HashMap<String, String> keyMap) {
   }

   @Override
   public final void onReturnGetPinResult(Hashtable<String, String> pinTable) {
      Logger.logWarn("onReturnGetPinResult");
      String pinBlockValue = pinTable.get("pinBlock");
      String pinInfo = "get pin result\npinKsn " + pinTable.get("pinKsn") + "\n";
      Logger.logInfo(pinInfo + "pinBlock" + (pinBlockValue == null ? "null" : "******") + "\n");
      Message message = Message.obtain();
      message.what = 62;
      // The whole table, PIN block included, is passed to the handler as message 62; only the log
      // masks the block.
      message.obj = pinTable;
      this.handler.sendMessage(message);
   }

   @Override
   public final void onReturnNFCApduResult(boolean success, String apdu, int apduLen) {
   }

   @Override
   public final void onReturnPowerOffIccResult(boolean success) {
   }

   @Override
   public final void onReturnPowerOffNFCResult(boolean success) {
   }

   @Override
   public final void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLen) {
   }

   @Override
   public final void onReturnPowerOnNFCResult(boolean success, String ksn, String atr, int atrLen) {
   }

   @Override
   public final void onReturnReversalData(String receipt) {
      Logger.logInfo("onReturnReversalData");
      // This uses the same type list and fall-through as onRequestBatchData, so hasIccData is
      // cleared for every type.
      int flag = BaseApplication.tradeInfo.getType();
      switch(flag) {
      case 1:
      case 6:
      case 10:
      case 11:
      case 12:
      case 14:
         if(BaseApplication.transactionResult.getResult() == 0) {
            if (flag == 1) {
               AnalyticsHelper.onEvent(this.context, "IC_TRADE_SUCCESS_SCRIPT_FAIL");
            }

            // Result 0 sends 5 and starts a ReversalRetryRequest built with
            // BaseApplication.EXC_RETRY_SUM and the trade type, before the script notice is
            // considered.
            this.handler.sendEmptyMessage(5);
            ReversalRetryRequest retryRequest = new ReversalRetryRequest(this, this.context, BaseApplication.EXC_RETRY_SUM, flag);
            retryRequest.startRequest();
            if(ReaderHolder.hasIccData && ReaderHolder.reader.isIssScriptRes()) {
               if(BaseApplication.transactionResult.getResult() == 0) {
                  if(BaseApplication.tradeInfo.getType() == 1) {
                     AnalyticsHelper.onEvent(this.context, "IC_TRADE_SUCCESS_SCRIPT_NOTICE");
                  }
               } else if(BaseApplication.transactionResult.getResult() == 1 && BaseApplication.tradeInfo.getType() == 1) {
                  AnalyticsHelper.onEvent(this.context, "IC_TRADE_FAIL_SCRIPT_NOTICE");
               }

               // Here the reader's receipt string replaces the stored ICC data for the notice.
               BaseApplication.tradeInfo.setIccData(receipt);
               IcNoticeRequest icNoticeRequest = new IcNoticeRequest(this.context);
               icNoticeRequest.parseIcNoticeResponse();
            }
         } else if(BaseApplication.tradeInfo.getType() == 1) {
            AnalyticsHelper.onEvent(this.context, "IC_TRADE_FAIL_SCRIPT_FAIL");
         }
      default:
         ReaderHolder.hasIccData = false;
      }
   }

   @Override
   public final void onReturnSetMasterKeyResult(boolean success) {
   }

   @Override
   public final void onReturnSetSleepTimeResult(boolean success) {
   }

   @Override
   public final void onReturniccCashBack(Hashtable<String, String> cashBackTable) {
      Logger.logWarn("========onReturniccCashBack========");
   }

   @Override
   public final void onSetParamsResult(boolean success, Hashtable<String, Object> params) {
   }

   @Override
   public final void onUpdateMasterKeyResult(boolean success, Hashtable<String, String> resultTable) {
   }

   @Override
   public final void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult result) {
   }

   @Override
   public final void onWriteBusinessCardResult(boolean success) {
   }
}

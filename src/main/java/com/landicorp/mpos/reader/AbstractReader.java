/*
 * Drives a card reader by turning caller requests into Android Messages queued on a private
 * HandlerThread, where CommandHandler does the device work (open, close, data exchange, raw send,
 * cancel, firmware download) through a CommunicationManagerBase. Every outcome is posted back to
 * the main looper, either to a stored listener or to one of the abstract processResultOn hooks.
 * Device replies arrive on ReaderCommunicationCallback, which forwards them to those hooks on the
 * main thread. init must run before open, close, send or request calls, because they use the
 * communication handler it creates without a null check. uninit quits that thread's looper and
 * drops both handlers and the context.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.bluetooth.comm.api.BluetoothLog;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.model.MPosContext;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the packet packing and the result hooks; this class only owns threading,
 * transport and listener storage.
 */
abstract class AbstractReader {
    private static final String DEBUG_TAG = "AbstractReader";

    /**
     * Worker thread for device I/O; each init quits the previous one before replacing it.
     */
    private HandlerThread mCommunicationHandlerThread = null;
    /**
     * Handler on the worker looper. It is null before init and after uninit, so only
     * cancelExchange and updateFirmware are safe to call in that state.
     */
    private Handler mCommunicationHandler = null;
    /**
     * Bound to the main looper; every result from the worker or the library callback is posted
     * through it, so hooks and listeners run on the main thread.
     */
    private Handler mMainHandler = null;
    private Context mContext = null;
    private ReaderCommunicationCallback mCommunicationCallback;
    /**
     * Set on the worker by takeDevice when an open message carries a DeviceInfo. While it is null,
     * open fails, raw send reports 16 and exchange reports error 16.
     */
    private CommunicationManagerBase mCommunicationManager;
    /**
     * Passed unchanged as the exchange timeout (message arg1) by the one-argument request.
     */
    private static int DEFAULT_TIMEOUT = 20000;
    /**
     * Reset to COMMAND_NONE by every init; subclasses read and write it through getmCommandId and
     * setmCommandId.
     */
    protected long mCommandId = COMMAND_NONE;
    /**
     * Gates the hex dumps of sent and received data; setShowLog also switches the library's
     * Bluetooth logging.
     */
    protected boolean isShowLog=false;
    protected final static long COMMAND_NONE = 0;
    /**
     * Reached with 16 when no manager exists, 18 when the exchange call returns nonzero, 22 when
     * request throws, or a library error code other than 12 and 13.
     */
    protected abstract void processResultOnError(int errorCode, String description);

    protected abstract void processResultOnTimeout();

    protected abstract void processResultOnReceive(byte[] data);

    protected abstract void processResultOnSendOK();

    protected abstract void processResultOnProgress(byte[] progress);

    protected abstract BasicPacker createInstructionPacker();

    public AbstractReader() {
    }

    /**
     * Always asks the Bluetooth manager instance, whatever channel is currently open, using the
     * context stored by init. It runs on the caller's thread.
     */
    public ArrayList<DeviceInfo> getBondedDevices()
    {
    	CommunicationManagerBase cm=com.landicorp.robert.comm.api.CommunicationManagerBase.getInstance(
    			com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, mContext);
    	return cm.getBondedDevices();
    }
    /**
     * Synchronized so that concurrent init calls cannot interleave thread replacement. It also
     * creates a fresh callback, sets the library debug level to 0 and registers the context with
     * MPosContext.
     */
    public synchronized void init(Context context) {
        if (mCommunicationHandlerThread != null) {
            // Quitting the old looper discards its pending messages, so commands queued before a
            // re-init are never handled.
            mCommunicationHandlerThread.quit();
        }
        mContext = context;
        mCommunicationHandlerThread =
                new HandlerThread("CommunicationWithDeviceThread");
        // The thread must be started before getLooper is called below, because getLooper waits for
        // the started thread's looper.
        mCommunicationHandlerThread.start();

        mCommunicationCallback = new ReaderCommunicationCallback();
        mCommunicationHandler =
                new CommandHandler(mCommunicationHandlerThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());

        mCommandId = COMMAND_NONE;
        Log.e(DEBUG_TAG,CommunicationManagerBase.getLibVersion());
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
        MPosContext.setContext(mContext);
    }

    public synchronized void uninit() {
    	// Needs a prior init, since it dereferences the thread. The manager is neither closed nor
    	// cleared, so isConnected still consults it afterwards.
    	mCommunicationHandlerThread.getLooper().quit();
        mCommunicationHandler = null;
        mMainHandler = null;
        mContext = null;
		
    }

    public synchronized void startSearchDev(CommunicationManagerBase.DeviceSearchListener callback,
                                            boolean isScanNew,
                                            boolean isScanBonded,
                                            long  searchTime) {
        // Search runs in the library against the context from init; results go straight to the
        // supplied listener, not through the worker.
        CommunicationManagerBase.searchDevices(
	            callback,isScanNew,isScanBonded,searchTime, mContext);
    }

    public synchronized void stopSearchDev() {
    	CommunicationManagerBase.stopSearchDevices();
    }

    public synchronized void openDevice(DeviceInfo device,
                                        BasicReaderListeners.OpenDeviceListener listener
                                        ) {
        // The listener lives in a shared field that the posted runnables read when they run. If a
        // second open is queued before the first reports, both results go to the newest listener.
        openDeviceListener = listener;
        Message message = Message.obtain();
        // 0: open device in master/slave mode
        message.what = 0;
        // Without a device, takeDevice keeps whatever manager an earlier open set, and the open is
        // attempted with a null identifier.
        if (device != null) {
            // The manager is replaced when the queued open runs on the communication thread.
            message.obj = device;
        }
        mCommunicationHandler.sendMessage(message);
    }

    /**
     * For example, MODE_DUPLEX queues what 5, and case 5 opens with the reader callback
     * registered. Master/slave queues 0, which opens without a callback.
     */
    public synchronized void openDevice(CommunicationManagerBase.CommunicationMode mode,
                                        DeviceInfo device,
                                        BasicReaderListeners.OpenDeviceListener listener) {
        openDeviceListener = listener;
        Message message = Message.obtain();
        // 0: master/slave open, 5: duplex open; any other mode keeps the default 0
        if (CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE == mode) {
            message.what = 0;
        } else if (CommunicationManagerBase.CommunicationMode.MODE_DUPLEX == mode) {
            message.what = 5;
        }

        if (device != null) {
            message.obj = device;
        }
        mCommunicationHandler.sendMessage(message);
    }

    public synchronized void closeDevice(BasicReaderListeners.CloseDeviceListener listener
                                         ) {
        // closeSucc is posted to this listener even when no manager exists.
        closeDeviceListener = listener;
        Message message = Message.obtain();
        // 1: close device
        message.what = 1;
        mCommunicationHandler.sendMessage(message);
    }

    public synchronized void cancelExchange() {
        Message message = Message.obtain();
        // 4: cancel the running exchange
        message.what = 4;
        // Checked so that cancelling before init or after uninit is a no-op instead of a crash.
        if (mCommunicationHandler != null) {
            mCommunicationHandler.sendMessage(message);
        }
    }

    /**
     * Messages run one at a time in arrival order on the worker looper; any what code that has no
     * case is ignored.
     */
    private final class CommandHandler extends Handler
    {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        /**
         * Replaces mCommunicationManager with the library instance for the device's channel and
         * returns the identifier to open. Any other obj leaves the manager untouched and yields
         * null.
         */
        private String takeDevice(Message msg) {
            if (msg.obj instanceof DeviceInfo) {
                DeviceInfo device = (DeviceInfo) msg.obj;
                mCommunicationManager = CommunicationManagerBase.getInstance(
                        device.getDevChannel(), mContext);
                return device.getIdentifier();
            }
            return null;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // open device (master/slave)
                    // obj is overwritten with the identifier string, so the cast in the open call
                    // below holds.
                    msg.obj = takeDevice(msg);
               	    // The manager is null here only if no open has ever supplied a device, or if
               	    // getInstance returned null.
               	    if (mCommunicationManager == null) {
               	        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openFail();
                                }
                            });
               	        }
               	        break;
               	    }

                    // A return of 0 means the device opened; any other value is reported as
                    // openFail.
                    if (mCommunicationManager.openDevice((String) msg.obj)== 0) {
                        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openSucc();
                                }
                            });
                        }
                    } else {
                        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                    }
                    break;
                case 5: // open device (duplex)
                    msg.obj = takeDevice(msg);
                    if (mCommunicationManager == null) {
                        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                        break;
                    }

                    // The duplex open registers mCommunicationCallback, so the device's replies
                    // reach onReceive without a per-exchange callback.
                    if (mCommunicationManager.openDevice((String) msg.obj, mCommunicationCallback, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX)
                            == 0) {
                        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openSucc();
                                }
                            });
                        }
                    } else {
                        if (openDeviceListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                    }
                    break;
                case 6: // raw send without response callback
                    // Only send queues what 6, so obj is always a List<Byte> and arg1 is always 1.
                    List<Byte> data =(List<Byte>) msg.obj;
            		byte []dd=com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray(data);

            		if (isShowLog){
						Log.d(DEBUG_TAG,"Send Data 2 M35:"+StringUtil.bytesToHexString(dd, dd.length));
		            }
            		// Failure codes match the exchange path: 16 when no manager exists, 18 when
            		// the exchange returns nonzero. Here they go to the send listener instead of
            		// processResultOnError.
            		if (mCommunicationManager == null) {
            		    if (sendListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    sendListener.sendFail(16);
                                }
                            });
            		    }
               	        break;
               	    }
               	    if (mCommunicationManager != null && ((mCommunicationManager.exchangeData
            			(data, msg.arg1))==0) )
               	    {
               	        if (sendListener != null) {
                            // sendListener is read when the runnable runs, so a send stored in the
                            // meantime receives this result.
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    sendListener.sendSucc();
                                }
                            });
               	        }
               	    } else{
               	        if (sendListener != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    sendListener.sendFail(18);
                                }
                            });
               	        }
               	    }
                    break;
                // Only failures are reported here. Success and replies come later through
                // mCommunicationCallback as onSendOK, onReceive, onTimeout or onError.
                case 2: // exchange data, answer arrives through the communication callback
                    data =(List<Byte>) msg.obj;
                	dd=com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray(data);
                
                	if (isShowLog){
                		Log.d(DEBUG_TAG,"Send Data 2 M35:"+StringUtil.bytesToHexString(dd, dd.length));
                	}
                	if (mCommunicationManager == null) {
                        // Posted rather than called directly, so processResultOnError always runs
                        // on the main thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                processResultOnError(16, MPosResultCode.getDescription(16));
                            }
                        });
                        break;
                	}
                	if (mCommunicationManager != null && (mCommunicationManager.exchangeData(data, msg.arg1,mCommunicationCallback)!=0) )
               	    {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                processResultOnError(18, MPosResultCode.getDescription(18));
                            }
                        });
               	    } 
                    break;
                case 1: // close device
                    // The manager reference is kept after closing, so a later open with a null
                    // device reuses it.
                    if (mCommunicationManager != null) {
                        mCommunicationManager.closeDevice();
                    }
                    if (closeDeviceListener != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                closeDeviceListener.closeSucc();
                            }
                        });
                    }
                    break;
				case 4: // cancel exchange
            	    // Calls into the manager from the worker; it does nothing if no device was
            	    // ever opened.
            	    if (mCommunicationManager != null) {
            	        mCommunicationManager.cancelExchange();
                    }
                    break;
                case 3: // firmware download
                	// The path travels in the Bundle and the DownloadCallback in obj. With no
                	// manager, the callback is never invoked.
                	String filepath=(String) msg.getData().get("filepath");
                	DownloadCallback downCall=(DownloadCallback) msg.obj;
                	if (mCommunicationManager!=null)
                		mCommunicationManager.downLoad(filepath, downCall);
            	    break;
            }
        }
    }

    /**
     * The library invokes these methods on its own thread; each one re-posts to the main looper so
     * the subclass hooks never run concurrently with main-thread code.
     */
    private final class ReaderCommunicationCallback implements CommunicationCallBack {
        @Override
        public final void onError(final int errorCode, final String description) {
        	 if (isShowLog){
                 Log.e("arg0==", errorCode+"");
             }
        	// errors 12 and 13 are not reported to the reader
        	if (errorCode == 12||errorCode == 13)
        		return;
            // description is passed through from the library unchanged, unlike the worker paths,
            // which look theirs up in MPosResultCode.
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    processResultOnError(errorCode, description);
                }
            });
        }

        @Override
        public final void onReceive(final byte[] msg) {
            if (isShowLog){
                // The hex dump logs the whole reply before it is handed to processResultOnReceive.
                Log.d(DEBUG_TAG,"Recv Data from M35:"+StringUtil.bytesToHexString(msg, msg.length));
            }
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    processResultOnReceive(msg);
                }
            });
        }

        @Override
        public final void onSendOK() {
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    processResultOnSendOK();
                }
            });
        }

        @Override
        public final void onTimeout() {
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    processResultOnTimeout();
                }
            });
        }

        @Override
        public final void onProgress(final byte[] progress) {
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    processResultOnProgress(progress);
                }
            });
        }

    }


    /**
     * Any exception from packing or queueing, such as a missing handler before init, is reported
     * as error 22. That report is a direct call on the caller's thread, not a post to the main
     * looper.
     */
    protected void request(AbstractPacket packetSelf) {
        try {
            request(packetSelf, DEFAULT_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            processResultOnError(22, MPosResultCode.getDescription(22));
            return;
        }
    }

    /**
     * This overload lets exceptions propagate. The packet bytes are queued as an exchange with the
     * given timeout.
     */
    protected void request(AbstractPacket packetSelf, int timeout) {
        byte [] data = packetSelf.toBytes();
        exchangeData(data, timeout);
    }
	/**
	 * These are per-command listener slots for subclasses. In this class only the open, close,
	 * send and cancel listeners are assigned.
	 */
	protected BasicReaderListeners. AddAidListener addAidListener;
	protected BasicReaderListeners.DeleteAidListener deleteAidListener;
	protected BasicReaderListeners.ClearAidsListener clearAidsListener;
	protected BasicReaderListeners.EMVProcessListener eMVProcessListener;
	protected BasicReaderListeners.LoadPinKeyListener loadPinKeyListener;
	protected BasicReaderListeners.SetTLVListener setTLVListener;
	protected BasicReaderListeners.SetTerminalInfoListener setTerminalInfoListener;
	protected BasicReaderListeners.ActiveM1CardListener activeM1CardListener;
	protected BasicReaderListeners.AuthM1CardListener authM1CardListener;
	protected BasicReaderListeners.AddDataToM1CardListener addDataToM1CardListener;
	protected BasicReaderListeners.SubDataFromM1CardListener subDataFromM1CardListener;
	protected BasicReaderListeners.CopyDataFromM1CardListener copyDataFromM1CardListener;
	protected BasicReaderListeners.ClearScreenAndBackLightOffListener clearScreenAndBackLightOffListener;
	protected BasicReaderListeners.GetSignImageListener getSignImageListener;
	protected BasicReaderListeners.LoadMasterKeyListener loadMasterKeyListener;
	protected BasicReaderListeners.LoadMacKeyListener loadMacKeyListener;
	protected BasicReaderListeners.LoadTrackKeyListener loadTrackKeyListener;
	protected BasicReaderListeners.CalcMacListener calcMacListener;
	protected BasicReaderListeners.GetRandomCodeListener getRandomCodeListener;
	protected BasicReaderListeners.CheckICCardOnListener checkICCardOnListener;
	protected BasicReaderListeners.GetUserDataListener getTraceNOListener;
	protected BasicReaderListeners.SetUserDataListener setTraceNOListener;
	protected BasicReaderListeners.ClearPubKeysListener clearPubKeysListener;
	protected BasicReaderListeners.AddPubKeyListener addPubKeyListener;
	protected BasicReaderListeners.DeletePubKeyListener deletePubKeyListener;
	protected BasicReaderListeners.AddPubKeyCipherListener addPubKeyCipherListener;
	protected BasicReaderListeners.InputPinListener inputPinListener;
	protected BasicReaderListeners.EncryptPinDataListener encryptPinDataListener;
	protected BasicReaderListeners.GetPANListener getPANListener;
	protected BasicReaderListeners.GetTrackDataPlainListener getTrackDataPlainListener;
	protected BasicReaderListeners.GetTrackDataCipherListener getTrackDataCipherListener;
	protected BasicReaderListeners.WaitingCardListener waitingCardListener;
	protected BasicReaderListeners.SendCommandListnener sendCommandListnener;
	protected BasicReaderListeners.WaitForInputDataListener waitForInputDataListener;
	protected BasicReaderListeners.GetDolDataListener getDolDataListener;
	protected BasicReaderListeners.GetCipherDataListener getCipherDataListener;
	protected BasicReaderListeners.ConfigDolListener configDolListener;
	protected BasicReaderListeners.GetSignatureDataListener getSignatureDataListener;
	protected BasicReaderListeners.EMVStopListener eMVStopListener;
	protected BasicReaderListeners.EMVCompleteListener eMVCompleteListener;
	protected BasicReaderListeners.StartEmvTradeListener startEmvTradeListener;
	protected BasicReaderListeners.EMVContinueTradeListener eMVContinueTradeListener;
	protected BasicReaderListeners.GetPANCipherListener getPANCipherListener;
	protected BasicReaderListeners.QpbocStartListener qpbocStartListener;
	protected BasicReaderListeners.FinalSelectListener finalSelectListener;
	protected BasicReaderListeners.DisplayLinesListener displayLinesListener;
	protected BasicReaderListeners.PrintListener printListener;
	protected BasicReaderListeners.TestCommunicationLinkListener testCommunicationLinkListener;
	protected BasicReaderListeners.BeepListener beepListener;
	protected BasicReaderListeners.PowerOffW1CardListener powerOffW1CardListener;
	protected BasicReaderListeners.ReadM1CardDataListener readM1CardDataListener;
	protected BasicReaderListeners.WriteM1CardDataListener writeM1CardDataListener;
	protected BasicReaderListeners.ClearScreenListener clearScreenListener;
	protected BasicReaderListeners.GetPrintStateListener getPrintStateListener;
	protected BasicReaderListeners.PowerUpICCardListener powerUpICCardListener;
	protected BasicReaderListeners.SendAPDUListener sendAPDUListener;
	protected BasicReaderListeners.PowerDownICCardListener powerDownICCardListener;
	protected BasicReaderListeners.LightOnListener lightOnListener;
	protected BasicReaderListeners.LightOffListener lightOffListener;
	protected BasicReaderListeners.WaitingCardUnplugListener waitingCardUnplugListener;
	protected BasicReaderListeners.SetDateTimeListener setDateTimeListener;
	protected BasicReaderListeners.GetDeviceInfoListener getDeviceInfoListener;
	protected BasicReaderListeners.GetDateTimeListener getDateTimeListener;
	protected BasicReaderListeners.CancelTradeListener cancelListener;
	protected BasicReaderListeners.LoadX509CrtListener loadX509CrtListener;
	protected BasicReaderListeners.GetTaximeterDataListener getTaximeterDataListener;
	protected BasicReaderListeners.QuerryKeyInfoListener querryKeyInfoListener;
	protected BasicReaderListeners.SendListener sendListener;
	
	
	protected BasicReaderListeners.  AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;
	protected BasicReaderListeners.  AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;
	protected BasicReaderListeners.  CreateKeyPairListtener      createKeyPairListtener         ;
	protected BasicReaderListeners.  DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
	protected BasicReaderListeners.  RequestRSAPinListener         requestRSAPinListener      ;
	protected BasicReaderListeners.  LoadSessionKeyListener       loadSessionKeyListener    ;
	protected BasicReaderListeners.  UpdateMasterKeyListener       updateMasterKeyListener    ;
	protected BasicReaderListeners. GetDeviceCapabilityListener   getDeviceCapabilityListener;
	protected BasicReaderListeners.  BackLightOnListener         backLightOnListener           ;
	protected BasicReaderListeners.  BackLightOffListener         backLightOffListener         ;
	protected BasicReaderListeners.  GetDeviceElectricityListener getDeviceElectricityListener       ;
	protected BasicReaderListeners.  EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener ;
	protected BasicReaderListeners.  ResetDeviceListener         resetDeviceListener        ;  
	protected BasicReaderListeners.  SetBackLightLevelListener         setBackLightLevelListener      ;	
	
	protected BasicReaderListeners.GetDeviceKeyBoardListener keyBoardInputListener;
	protected BasicReaderListeners.CreateQrCodeImageListener    createQrCodeImageListener    ;
	protected BasicReaderListeners.LoadQrCodePublicKeyListener  loadQrCodePublicKeyListener  ;
	protected BasicReaderListeners.DeleteAllOfflineFlowListener  deleteAllOfflineFlow  ;
	protected BasicReaderListeners.PackAndEncDataListener  packAndEncDataListener  ;
	
	protected BasicReaderListeners.DeleteOfflineFlowListener deleteOfflineFlowListener;
	protected BasicReaderListeners.GetOfflineFlowNumListener getOfflineFlowNum;
	protected BasicReaderListeners.ReadReversalListener readReversalListener;
	protected BasicReaderListeners.WriteReversalListener writeReversalListener;
	protected BasicReaderListeners.ClearReversalListener clearReversalListener;
	protected BasicReaderListeners.ReadOfflineFlowListener readOfflineFlowListener;
	/**
	 * Read by the worker's posted runnables at run time, not when the open message was queued.
	 */
	protected BasicReaderListeners.OpenDeviceListener openDeviceListener;
	protected BasicReaderListeners.CloseDeviceListener closeDeviceListener;

    /**
     * Not synchronized, and silently dropped before init or after uninit because of the handler
     * check.
     */
    public void updateFirmware(String filepath, DownloadCallback dc){
        Message msg = Message.obtain();
        // 3: firmware download
        msg.what = 3;
        msg.obj  = dc;
        Bundle bd=new Bundle();
        bd.putString("filepath", filepath);
        msg.setData(bd);
        if (mCommunicationHandler != null) {
            mCommunicationHandler.sendMessage(msg);
        }
    }
	public void breakOpenProcess()
	{
		// Called directly on the caller's thread rather than queued, so it does not wait behind
		// messages on the worker.
		if (mCommunicationManager!=null)
			mCommunicationManager.breakOpenProcess();
	}

    public void setShowLog(boolean b) {
        this.isShowLog = b;
		// Also toggles the library's Bluetooth logging, which is process-wide.
		BluetoothLog.setBluetoothLog(b);
    }
	protected long getmCommandId() {
		return mCommandId;
	}

	protected void setmCommandId(long mCommandId) {
		this.mCommandId = mCommandId;
	}

	protected ReaderCommunicationCallback getmCommunicationCallback() {
		return mCommunicationCallback;
	}

	protected void setmCommunicationCallback(
			ReaderCommunicationCallback mCommunicationCallback) {
		this.mCommunicationCallback = mCommunicationCallback;
	}

	/**
	 * Replacing the handler redirects every later command; CommandHandler itself is private, so a
	 * replacement must interpret the what codes on its own.
	 */
	protected Handler getmCommunicationHandler() {
		return mCommunicationHandler;
	}

	protected void setmCommunicationHandler(Handler mCommunicationHandler) {
		this.mCommunicationHandler = mCommunicationHandler;
	}

	protected HandlerThread getmCommunicationHandlerThread() {
		return mCommunicationHandlerThread;
	}

	protected void setmCommunicationHandlerThread(
			HandlerThread mCommunicationHandlerThread) {
		this.mCommunicationHandlerThread = mCommunicationHandlerThread;
	}

	protected CommunicationManagerBase getmCommunicationManager() {
		return mCommunicationManager;
	}

	/**
	 * A manager set here is used by the next exchange or send, and it is replaced by the next open
	 * that carries a device.
	 */
	protected void setmCommunicationManager(
			CommunicationManagerBase mCommunicationManager) {
		this.mCommunicationManager = mCommunicationManager;
	}

	protected Handler getmMainHandler() {
		return mMainHandler;
	}

	protected void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}

	public Context getmContext() {
		return mContext;
	}

	protected void setmContext(Context mContext) {
		this.mContext = mContext;
	}
    /**
     * Boxes each byte because the manager takes a List<Byte>; for example, {0x02, 0x00, 0x03}
     * becomes a three-element list in the same order. An empty array still queues an empty
     * exchange.
     */
    protected void  exchangeData(byte[] data, int timeout) {
		List<Byte> list = new ArrayList<Byte>();
		for (int i =0;i<data.length;i++) {
			list.add(data[i]);
		}
		exchangeData(list,timeout);
	}
	
	/**
	 * Queues what 2 with the timeout in arg1. The worker sends it with mCommunicationCallback so
	 * the reply reaches the hooks.
	 */
	private void  exchangeData(List<Byte> dataList, int timeout) {
		Message message = Message.obtain();
		// 2: exchange data with the device
		message.what = 2;
		message.obj = dataList;
		message.arg1 = timeout;
		mCommunicationHandler.sendMessage(message);
	}
	
	/**
	 * The timeout for a raw send is fixed at 1, unlike request's default of 20000. The result goes
	 * to sendCallback rather than the processResultOn hooks.
	 */
	public void send(byte[] data, BasicReaderListeners.SendListener sendCallback) {
		List<Byte> list = new ArrayList<Byte>();
		for (int i =0;i<data.length;i++) {
			list.add(data[i]);
		}
		// Stored before queueing so the worker's result runnable finds it.
		this.sendListener=sendCallback;
		Message message = Message.obtain();
		// 6: raw send
		message.what = 6;
		message.obj = list;
		message.arg1 = 1;
		mCommunicationHandler.sendMessage(message);
	}
    
    /**
     * The cancel listener is only stored here. The worker's cancel case never posts to it, so any
     * notification depends on the subclass hooks.
     */
    public synchronized void cancelTrade(BasicReaderListeners.CancelTradeListener cancelListener
            ) {
        this.cancelListener = cancelListener;
	    cancelExchange();
    }
	public boolean isConnected() {
	    // Returns false until some open has supplied a device; after that it asks the manager,
	    // even after close or uninit.
	    return (mCommunicationManager == null ? false : mCommunicationManager.isConnected());
	}

    public synchronized void openDevice(Context context, DeviceInfo device,
                                        BasicReaderListeners.OpenDeviceListener listener
    ) {
        // init quits any previous worker first, discarding commands still queued there, before
        // this open is queued on the new thread.
        init(context);
        openDevice(device, listener);
    }
}

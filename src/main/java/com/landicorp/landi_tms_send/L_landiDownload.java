/*
 * Sends files to a device over a connected Bluetooth socket using a framed request-and-reply
 * protocol. The constructor wraps the socket's streams in ExchangeThread and starts two Looper
 * threads whose handlers receive parsed frames, timer expiries and write errors. downLoad reads a
 * file and classifies it by its first 16 bytes or by an NLP ending. It then sends a 'p' message
 * with a CRC, passes each contained file to downLoadSingleFile for a handshake and a
 * sector-by-sector transfer, and ends with a closing message. Every step goes through
 * downloadSendData, which blocks on mSendFrameBlockConditione; the caller then waits on
 * mDownLoadCondition and reads mDownloadState to decide whether to go on. UnPackBluetoothFrame
 * reassembles incoming bytes and posts each frame to mCtrlHandler, and downloadEnd stops the
 * timers and loopers.
 */
package com.landicorp.landi_tms_send;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.bluetooth.comm.api.CRC16;
import com.landicorp.bluetooth.comm.api.CommData;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.bluetooth.comm.api.FrameParseException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class L_landiDownload {
	/**
	 * Values for mDeviceState. The shown code sets CONNECTED when construction finishes and in
	 * resetSendVar, SENDING when downloadSendData starts a send, RECVING when a complete frame
	 * arrives while CONNECTED, and DISCONNECT after a failed connect or in resetOpenVar.
	 */
	private static final int STATE_DISCONNECT = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_SENDING = 3;
	private static final int STATE_RECVING = 4;
	private static final int STATE_CANCEL = 5;
	private static final int STATE_CLOSING = 6;
	private int mDeviceState;		
	
	/**
	 * connectDevice starts this thread and, on failure, cancels it and sets this field to null;
	 * the thread's own failure path does the same.
	 */
	SetupConnectionThread mSetupConnectionThread = null;
	
	/**
	 * Result handed from SetupConnectionThread to connectDevice. The thread sets it before opening
	 * the condition, so connectDevice sees the thread's result when block returns early; after the
	 * 60 s limit it still holds the false set before the thread started.
	 */
	boolean mSetupConnectionSuccess = false;
	ConditionVariable mSetupConnectionCondition = null;
	private final static int REPEAT_TIMES_MAX = 3;
	private final static String VERSION = "1.1.2.0410";
	
	private final static String DEBUG_TAG = "landiDownload";
	
	/**
	 * Frame delimiters: UnPackBluetoothFrame requires STX as the first byte and ETX as the last
	 * byte of every frame it accepts.
	 */
	private static final byte STX = 0x02;
	private static final byte ETB = 0x17;
	private static final byte ETX = 0x03;
	
	/**
	 * Error types stored in the FrameParseException that UnPackBluetoothFrame throws; the parser
	 * raises the STX, type, length, LRC and ETX codes.
	 */
	public final static int FRAME_STX_ERROR = -1;	
	public final static int FRAME_LENGTH_ERROR = -2;
	public final static int FRAME_TYPE_ERROR = -3;
	public final static int FRAME_LRC_ERROR = -4;
	public final static int FRAME_ETX_ERROR = -5;
	public final static int FRAME_NOT_OVER = 1;
	public final static int FRAME_REPEAT = 11;
	public final static int FRAME_IGNORE_ERROR = -11;
	public final static int FRAME_NUMBER_ERROR = -12;
	public final static int FRAME_PROTOCOL_ERROR = -13;
	public final static int FRAME_DATA_ERROR = -14;
	public final static int FRAME_SUB = 12;
	
	public final static int MESSAGE_READ = 2;
	
	/**
	 * Results returned by downLoad and downLoadSingleFile. Handshake and send failures return the
	 * literal -2 and a missing file returns -3, so callers see those numbers as well as the named
	 * codes.
	 */
	public final static int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE = -1;
	public final static int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS = -2;
	public final static int DOWNLOAD_ERROR_HANDSHARK_FAILED = -3;
	public final static int DOWNLOAD_ERROR_FILEPATH_WRONG = -4;
	public final static int DOWNLOAD_ERROR_FILE_OPERATE_FAILED = -5;
	public final static int DOWNLOAD_ERROR_DEVICE_NOT_OPEN = -6;
	public final static int DOWNLOAD_ERROR_IS_DOWNLOADING_STATE = -7;		
	public final static int DOWNLOAD_ERROR_NO_RESPOND_ACK = -8;
	public final static int DOWNLOAD_ERROR_WRONG_FRAM = -9;
	public final static int DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE = -10;		
	public final static int DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED = -11;
	public final static int DOWNLOAD_ERROR_HANDSHARK_TIMEOUT = -12;
	public final static int DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR = -13;
	public final static int DOWNLOAD_ERROR_UNKNOWN_ERROR = -14;	
	
	
	/**
	 * Static, so one handler is shared by every instance: each constructor sets it to null, and
	 * each CtrlThread overwrites it once its Looper is ready. Sends, timer tasks and the parser
	 * all check it for null before posting.
	 */
	static Handler mCtrlHandler = null;
	CtrlThread mCtrlThread = null;
	UnpackDataThread mUnpackDataThread = null;
	
	/**
	 * Assigned on UnpackDataThread after Looper.prepare, so it is null until that thread gets that
	 * far and again after downloadEnd.
	 */
	public Handler mUnpackDataHandler = null;
	/**
	 * Outcome of the step the download thread is waiting on. After every wait on
	 * mDownLoadCondition, a switch on this value lets only DOWNLOAD_RECEIVE (handshake replies) or
	 * DOWNLOAD_SEND_OK (data and control messages) continue; every other value ends the download.
	 */
	enum DownLoadState
	{
		DOWNLOAD_START,DOWNLOAD_END,DOWNLOAD_SEND_OK,DOWNLOAD_RECEIVE,DOWNLOAD_TIMEOUT,DOWNLOAD_ERROR;
	}
	/**
	 * Parser position within a frame, in the order the bytes arrive. It is kept in curUnpackState
	 * between calls, so one frame can span several reads.
	 */
	enum FrameState
	{
		STX,FRAMETYPE,FRAMENUMBER_HI,FRAMENUMBER_LO,FRAMELENGTH_HI,FRAMELENGTH_LO,FRAMEDATA,FRAMELRC,FRAMEETX;
	}
	/**
	 * A short, so a length byte pair above 0x7FFF reads as negative, and UnPackBluetoothFrame
	 * rejects it.
	 */
	private short frameLength;
	private int frameNumber;
	/**
	 * Parser state: position, bytes not yet consumed, data of the frame being built, the frame
	 * itself and the running LRC. UnPackBluetoothFrame and the constructor change these only while
	 * holding unpackObjectLock_data.
	 */
	FrameState curUnpackState = FrameState .STX;
	ArrayList<Byte> rawDataList = new ArrayList<Byte>();	
	ArrayList<Byte> dataList = new ArrayList<Byte>();
	L_CommFrame commFrame = null;
	byte calcLRC = 0x00;
	private Object unpackObjectLock = new Object();
	Object unpackObjectLock_data = new Object();
	private Object socketObjectLock = new Object();
	boolean mOpenState = false;
	/**
	 * Set by downloadSendData when a send starts; while it is true, a second send is refused with
	 * -1. resetSendVar and resetOpenVar clear it.
	 */
	boolean mSendingState = false;
	
	
	private final int MODE_MASTERSLAVE=0;
	private final int MODE_DUPLEX=1;
	int commMode=MODE_MASTERSLAVE;
	int mRcvDataFrameNumNow = 75536;	
	int mRcvDataFrameNumLast = mRcvDataFrameNumNow;
	/**
	 * Serialises the start of a send with the posts that the timer tasks and the parser make to
	 * mCtrlHandler, and guards the write of lrcError.
	 */
	Lock mSendingLock = null;
	private Lock msocketLock = null;
	/**
	 * Every send recomputes both values; the values shown here are the ones resetOpenVar and
	 * resetSendVar restore.
	 */
	long mAckTimeout = 1000;
	private long mDataTimeout = 5000;
	boolean lrcError = false;
	boolean lastStateIsConnected = false;
	int repeatCount = 0;
	Timer mWaitAckTimeoutTimer = null;
	Timer mWaitDataTimeoutTimer = null;
	
	CommData commdata = null;
	
	/**
	 * When true, downloadSendData also arms the data timer. Handshake steps set it to true; the
	 * CRC, bulk and closing messages set it to false, so only the ack timer runs for them.
	 */
	private boolean needWaitDataTimeout = true;
	
	/**
	 * downloadSendData closes this after writing the frame and then blocks on it with no time
	 * limit, so a send returns only after something opens it.
	 */
	ConditionVariable mSendFrameBlockConditione = new ConditionVariable();
	static private boolean readBlockFlag = false;
	
	int repeatCount_wrongACK=0;
	/**
	 * True while a download holds this instance, and downLoad refuses a new download while it is
	 * set. Failure paths and downloadEnd clear it; a successful end of downLoad leaves it set.
	 */
	boolean downloadFlag = false;
	boolean downloadSendFramFlag=false;
	/**
	 * Each accepted downLoad replaces it with a new ConditionVariable. downLoadSingleFile waits on
	 * it, so that method must run inside downLoad.
	 */
	ConditionVariable mDownLoadCondition = null;
	/**
	 * Reply bytes that downLoadSingleFile inspects after a handshake wait: index 0 is the reply
	 * code, 1 and 2 are a CRC high and low byte, and 3 and 4 are a big-endian frame number. Zeroed
	 * before each download and each file.
	 */
	byte[] downloadRcvData = new byte[512];
	/**
	 * Payload of the closing message that downLoad sends after every file has been transferred.
	 */
	private byte[] downloadFinishData={0x60,0x55,0x55,0x55,0x55};
	DownLoadState mDownloadState = DownLoadState.DOWNLOAD_START;
	int mDeviceState_temp = -1;
	/**
	 * Files are counted in 4096-byte sectors, and each sector is sent as two 2048-byte bulks. A
	 * 10000-byte file gives (10000 + 4095) / 4096 = 3 sectors, which is six bulks; the last two
	 * carry 1808 bytes and 0 bytes.
	 */
	private final int SECTOR_SIZE=4096;
	private final int BULK_SIZE=2048;
	private final int DOWNLOAD_VENDOR_LANDI=0;
	private final int DOWNLOAD_VENDOR_NEWLAND=1;
	/**
	 * downLoad chooses this from the file name. A name ending in NLP or nlp selects the NEWLAND
	 * path, which skips header classification.
	 */
	private int downloadVendor=DOWNLOAD_VENDOR_LANDI;
	private List<Byte> dataArray = new ArrayList<Byte>();
	int downloadRcvLen=0;
	/**
	 * File types. downLoadSingleFile sends a letter for each: CTRL C, USER U, PARA P, FONT D,
	 * USCFG G, DBCFG H, PROMPT O, NEWLAND N. UNS has no letter; it is a container whose entries
	 * are downloaded one by one.
	 */
	public final static int USER=1;
	public final static int CTRL=0;
	public final static int PARA=2;
	public final static int UNS=3;
	public final static int FONT=4;
	public final static int USCFG=5;
	public final static int DBCFG=6;
	public final static int PROMPT=7;
	public final static int NEWLAND=50;
	
	DownloadCallback dlCallback = null;
	DownloadCallback dlCallback_temp = null;
	/**
	 * Sector counts for progress. AllFileTotalFrame is the total over the whole download, and
	 * currentDownloadFrame counts the sectors of container entries already finished.
	 */
	int AllFileTotalFrame=0;
	private int currentDownloadFrame=0;
	private boolean isUnsFileDownload=false;
	/**
	 * Hold the two progress values for the notifier thread that is started right after they are
	 * set.
	 */
	int tempValue1=0;
	int tempValue2=0;
	ExchangeThread mExchangeThread;
	/**
	 * Takes a socket that is already connected and does not connect it. It resets the state,
	 * initialises L_FrameUtil and starts the threads, and it ends with mOpenState true and the
	 * device CONNECTED, so downLoad can be called once it returns.
	 */
	public  L_landiDownload(BluetoothSocket socket, String deviceName){
		
		L_BluetoothLog.d(DEBUG_TAG,"landiDownload version="+VERSION);
		
		mCtrlThread = null;
		mUnpackDataThread = null;
		
		commFrame = null;
		calcLRC = 0x00;
		mOpenState = false;
		
		mSendingState = false;
		lrcError = false;				
		frameLength = 0;

		mCtrlHandler = null;
		lastStateIsConnected = false;
		
		mUnpackDataHandler = null;
		
		repeatCount = 0;
		mWaitAckTimeoutTimer = null;
		mWaitDataTimeoutTimer = null;
		commdata = null;
		needWaitDataTimeout = true;
		mSendFrameBlockConditione = new ConditionVariable();
		readBlockFlag = false;
		
		repeatCount_wrongACK=0;
		downloadFlag = false;
		downloadSendFramFlag=false;
		curUnpackState = FrameState .STX;
		mSendingLock = new ReentrantLock();
		msocketLock = new ReentrantLock();
		rawDataList.clear();	
		dataList.clear();
		commFrame = new L_CommFrame(); 
		
		try
		{
			// With the fixed seed 256, java.util.Random gives the same sequence on every
			// construction, so framNum has the same value each time. The remainder of a negative
			// nextInt is negative, and the byte cast keeps its low eight bits.
			Random framRandomValue = new Random(256);
			byte framNum = (byte)(framRandomValue.nextInt() % 256);
			L_BluetoothLog.d(DEBUG_TAG,"creator fun--framNum ="+framNum);
			// Passes BULK_SIZE and framNum to L_FrameUtil, whose PackBluetoothFrame later frames
			// every send; any exception here is only printed.
			L_FrameUtil.init(BULK_SIZE, (short)framNum,(short)0,(byte)1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		// Resets the parser under its lock, so it starts at STX with empty buffers and a zero LRC.
		synchronized(unpackObjectLock_data)
		{
			curUnpackState = FrameState .STX;
			rawDataList.clear();	
			dataList.clear();
			commFrame = new L_CommFrame(); 
			calcLRC = 0x00;
		}
		// Only the streams and write of this thread are used; its run returns at once.
		mExchangeThread = new ExchangeThread(socket);
		mExchangeThread.start();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		L_BluetoothLog.e(DEBUG_TAG,"creat CtrlThread");
		mCtrlThread = new CtrlThread();
		mCtrlThread.start();
		L_BluetoothLog.e(DEBUG_TAG,"creat UnpackDataThread");
		mUnpackDataThread = new UnpackDataThread();
		mUnpackDataThread.start();
		// mCtrlHandler and mUnpackDataHandler are assigned inside the new threads after
		// Looper.prepare, so they are null until those threads get that far. This pause gives them
		// time before the instance is marked open.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mOpenState = true;
		mSendingState = false;
		setDeviceState(STATE_CONNECTED);
	}
	/**
	 * Connects the socket on SetupConnectionThread and waits up to 60 s for the result. Returns 0
	 * on success. On failure or timeout it marks the device disconnected, cancels the thread,
	 * which closes the socket, pauses 100 ms and returns -2.
	 */
	private int connectDevice(BluetoothSocket socket){
		int ret = 0;
		
		mSetupConnectionSuccess = false;
		mSetupConnectionCondition = new ConditionVariable();
		
		mSetupConnectionThread = new SetupConnectionThread(socket);
		mSetupConnectionThread.start();
		
		mSetupConnectionCondition.block(60000); //60s
		mSetupConnectionCondition.close();
		mSetupConnectionCondition = null;
		
		if(mSetupConnectionSuccess){
			L_BluetoothLog.e(DEBUG_TAG, "connecting bluetooth success");
		}
		else{
			setDeviceState(STATE_DISCONNECT);
			if(mSetupConnectionThread!=null){
				mSetupConnectionThread.cancelConnect();
				mSetupConnectionThread=null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			L_BluetoothLog.e(DEBUG_TAG, "connecting bluetooth failed");
			ret = -2;
		}
		return ret;
	}
	
	/**
	 * Transfers one file in four steps. It sends a handshake naming the type, reads a reply
	 * holding a CRC and a frame number, sends a second handshake with this file's CRC and size,
	 * and then sends the data in 4096-byte sectors. Sectors below the reply's frame number are
	 * skipped when the reply's CRC matches this file's CRC. Returns 0 after the last sector, or a
	 * negative code; every failure resets the shared download flags.
	 */
	private int downLoadSingleFile(byte[] rawFileData,int fileType,int fileSize)
	{
		L_BluetoothLog.w(DEBUG_TAG, "downLoadSingleFile begin,type="+fileType);
		mDownloadState = DownLoadState.DOWNLOAD_START;
		// The data timer stays off while the request is built and is switched on just before the
		// first handshake send.
		needWaitDataTimeout = false;
		downloadSendFramFlag=false;
		downloadRcvLen = 0;
		for(int i=0;i<downloadRcvData.length;i++)
		{
			downloadRcvData[i] = 0;
		}
		dataArray.clear();
		// The first handshake is 'P' followed by the type letter, two bytes in all. UNS, -1 and
		// any other value fall to the last branch and are rejected before anything is sent.
		dataArray.add((byte)'P');
		if(fileType==CTRL)
		{
			dataArray.add((byte)'C');
		}
		else if(fileType==USER)
		{
			dataArray.add((byte)'U');
		}
		else if(fileType==PARA)
		{
			dataArray.add((byte)'P');
		}
		else if(fileType==FONT)
		{
			dataArray.add((byte)'D');
		}
		else if(fileType==USCFG)
		{
			dataArray.add((byte)'G');
		}
		else if(fileType==DBCFG)
		{
			dataArray.add((byte)'H');
		}
		else if(fileType == PROMPT)
		{
			dataArray.add((byte)'O');
		}
		else if(fileType==NEWLAND){
			dataArray.add((byte)'N');
		}
		else
		{
			L_BluetoothLog.e(DEBUG_TAG, "no surport type--2");
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			new ErrorNotifierNeg1A(this).start();
			return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;		
		}
		//timeout 5s
		needWaitDataTimeout = true;
		// With needWaitDataTimeout true, the data timer is armed for max(5000, 1500) = 5000 ms. A
		// result below zero means the device is not open or a send is already running.
		if(downloadSendData(dataArray, 5000) < 0)
		{	
			L_BluetoothLog.e(DEBUG_TAG, "downloadSendData failed--1");
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			new ErrorNotifierNeg3A(this).start();
			return -2;			
		}
		else
		{
			// The wait lasts at most 10 s. If it ends by time alone, mDownloadState still holds
			// DOWNLOAD_START, and the default branch rejects that.
			L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--1");
			//timeout 10s
			mDownLoadCondition.block(10000);
			mDownLoadCondition.close();
			L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--1");
			L_BluetoothLog.d(DEBUG_TAG, "1--mDownloadState="+mDownloadState);
			switch(mDownloadState)
			{
				case DOWNLOAD_RECEIVE:
					break;
				case DOWNLOAD_TIMEOUT:
				{
					L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--1");
					dataArray.clear();			
					downloadFlag = false;
					downloadSendFramFlag=false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					new ErrorNotifierNeg3B(this).start();
					return -2;
				}
				case DOWNLOAD_ERROR:
				{
					L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--1");
					dataArray.clear();			
					downloadFlag = false;
					downloadSendFramFlag=false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					new ErrorNotifierNeg3C(this).start();
					return -2;
				}
				default:
				{
					L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--1");
					dataArray.clear();			
					downloadFlag = false;
					downloadSendFramFlag=false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					new ErrorNotifierNeg3D(this).start();
					return -2;
				}
			}			
		}
   	
		// The first reply byte must be 0x50, which is 'P', the same code as the request.
		if(downloadRcvData[0]!=0x50)
		{
			//handshake failed
			L_BluetoothLog.d(DEBUG_TAG, "hand shake failed,tmprcv!=0x50");
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			new ErrorNotifierNeg3E(this).start();
			return -2;			
		}
		byte rcv_CRC16_hi=downloadRcvData[1];
		byte rcv_CRC16_low=downloadRcvData[2];	
		int rcvFrameno=0;
		// Big-endian frame number with each byte masked to 0..255: bytes 0x01 and 0x02 give 258.
		// 0xFFFF is read as 0, so every sector is sent.
		rcvFrameno = (downloadRcvData[3]*256&0x0000FF00)+(downloadRcvData[4]&0x000000FF);
		if(rcvFrameno==0x0000FFFF)
			rcvFrameno = 0;
		L_BluetoothLog.d(DEBUG_TAG, "downLoad: rcv_CRC16_hi = "+rcv_CRC16_hi+",rcv_CRC16_low="+rcv_CRC16_low+",rcvFrameno="+rcvFrameno);	
		dataArray.clear();
		//handshake successful
		//0x06,crc_hi,crc_low,size_hi,size_m2,size_m1,size_lo
		byte[] tmp = new byte[20];
		tmp[0]=0x06;
		CRC16 crc1 = new CRC16();
		// CRC16 over exactly the bytes passed in; for a PARA file this is the truncated copy.
		short data_crc16 = crc1.getCrc(rawFileData);
		byte data_CRC16_low = (byte)(data_crc16&0x00FF);
		byte data_CRC16_hi = (byte)((data_crc16>>8)&0x00FF);
		L_BluetoothLog.d(DEBUG_TAG, "downLoad: data_CRC16 = "+(data_crc16&0xffff)+",data_CRC16_hi="+(data_CRC16_hi&0xff)+",data_CRC16_low="+(data_CRC16_low&0xff));
		
		
		int CRCFlag = 0 ;
		
		// CRCFlag 1 forces every sector to be sent. When the CRCs are equal, the reply's frame
		// number decides where sending resumes.
		if((data_CRC16_hi!=rcv_CRC16_hi)||(data_CRC16_low!=rcv_CRC16_low))
		{
			CRCFlag = 1 ;
		}
		tmp[1] = data_CRC16_hi;
		tmp[2] = data_CRC16_low;
		// Sector count, rounded up: 5000 bytes give (5000 + 4095) / 4096 = 2.
		int totalFrame = (fileSize+4096-1)/4096;
		L_BluetoothLog.d(DEBUG_TAG, "downLoad: size = "+fileSize+",totalframe="+totalFrame+",rcvFrameno="+rcvFrameno);
		
		// Size as four big-endian bytes: 5000 is 0x00001388, sent as 00 00 13 88.
		tmp[3]=(byte)((fileSize>>24)&0xFF);
		tmp[4]=(byte)((fileSize>>16)&0xFF);
		tmp[5]=(byte)((fileSize>>8)&0xFF);
		tmp[6]=(byte)(fileSize&0xFF);
				
		// Only the first seven of the 20 bytes are sent: 0x06, CRC high, CRC low and the four size
		// bytes.
		for(int i=0;i<7;i++)
		{
			dataArray.add(tmp[i]);
		}

		needWaitDataTimeout = true;
		if(downloadSendData(dataArray, 5000)<0)//wait 5s
		{
			//send data failed
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;	
			new ErrorNotifierNeg3F(this).start();
			return -2;
		}	
		else
		{			
			L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--2");
			mDownLoadCondition.block(10000);//time out 10s
			mDownLoadCondition.close();
			L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--2");
			L_BluetoothLog.d(DEBUG_TAG, "2--mDownloadState="+mDownloadState);
			switch(mDownloadState)
			{
			case DOWNLOAD_RECEIVE:
			{
				break;
			}
			
			case DOWNLOAD_TIMEOUT:
			{
				L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--1");
				dataArray.clear();			
				downloadFlag = false;
				downloadSendFramFlag=false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				new ErrorNotifierNeg3G(this).start();
				return -2;
			}
			case DOWNLOAD_ERROR:
			{
				L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--1");
				dataArray.clear();			
				downloadFlag = false;
				downloadSendFramFlag=false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				new ErrorNotifierNeg3H(this).start();
				return -2;
			}
			default:
			{
				L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--1");
				dataArray.clear();			
				downloadFlag = false;
				downloadSendFramFlag=false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				new ErrorNotifierNeg3I(this).start();
				return -2;
			}
			}
		}
		// The second reply must start with 0x06, the same code as the request.
		if(downloadRcvData[0]!=0x06)
		{
			//handshake failed
			L_BluetoothLog.d(DEBUG_TAG, "hand shake failed,tmprcv!=0x06");
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			new ErrorNotifierNeg3J(this).start();
			return -2;			
		}			
		
		// An interrupt during this pause ends the file with DOWNLOAD_ERROR_NO_RESPOND_ACK.
		try
		{
			Thread.sleep(100);
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
			
			{
				L_BluetoothLog.d(DEBUG_TAG, "downLoad IOException--2");
				dataArray.clear();			
				downloadFlag = false;
				downloadSendFramFlag=false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;	
				new ErrorNotifierNeg14A(this).start();
				return DOWNLOAD_ERROR_NO_RESPOND_ACK;
			}
			
		}
		// Each bulk is a 4-byte header followed by up to 2048 data bytes.
		byte[] dataBuf=new byte[BULK_SIZE];
		byte[] dataBuf_bulk=new byte[BULK_SIZE+4];		
		int h = 0;
		int i=0;
		int j = 0;
		int len1 = 0;
		int leftToSend = 0;			
		int sendLen = 0;					
		leftToSend=fileSize;
		for(i=0;i<totalFrame;i++)	
		{
			//send file data
			L_BluetoothLog.d(DEBUG_TAG, "downLoad: totalFrame="+totalFrame+",rcvFrameno="+rcvFrameno+",i="+i);												
			// Two passes per sector, with h = 0 and h = 2048; each pass builds one bulk.
			for(h=0;h<SECTOR_SIZE;h+=BULK_SIZE)
			{
					downloadSendFramFlag=true;
					// Takes a full bulk or whatever is left. This is 0 when the file ended in the
					// first half of its last sector.
					len1 = leftToSend>BULK_SIZE?BULK_SIZE:leftToSend;								
					L_BluetoothLog.d(DEBUG_TAG, "downLoad: h=0,sendLen="+sendLen+",sendLeft="+leftToSend);					
				
				// The copy and the sendLen advance happen before the skip check, so skipped
				// sectors still move the file position. With matching CRCs and rcvFrameno 3,
				// sectors 0 to 2 are copied but not sent, and sending starts at byte 12288.
				for(j=0;j<len1;j++)
				{
					dataBuf[j]=rawFileData[j+sendLen];
				}				
				sendLen+=j;					
				leftToSend=fileSize-sendLen;		
			
				//frames the device already holds are skipped when the CRC matches
				if((CRCFlag==1)||(i>=rcvFrameno))
				{	
					// Bytes 0 and 1 hold the sector index, high byte first: sector 300 gives 1 and
					// 44.
					dataBuf_bulk[0]=(byte)(i/0x100);
					dataBuf_bulk[1]=(byte)(i%0x100);					
					// Byte 2 marks the last bulk of a sector: the second half, or any bulk shorter
					// than 2048. For a 5000-byte file, sector 1 sends 904 bytes flagged 1 and then
					// a header-only bulk of 0 bytes, also flagged 1.
					if(h==BULK_SIZE||j<BULK_SIZE)
						dataBuf_bulk[2]=1;
					else
						dataBuf_bulk[2]=0;
					dataBuf_bulk[3]=0;					
					
					System.arraycopy(dataBuf, 0, dataBuf_bulk, 4, j);
					dataArray.clear();
					for(int k=0;k<j+4;k++)
					{
						dataArray.add(dataBuf_bulk[k]);
					}
		   	
			 		// Only the ack timer runs for bulks. The 1000 ms passed below is raised to the
			 		// 1500 ms ack timeout in mDataTimeout, but no data timer is armed.
			 		needWaitDataTimeout = false;
			 		// timeout 1s
					if(downloadSendData(dataArray,1000)<0)
					{
						L_BluetoothLog.d(DEBUG_TAG, "downloadSendData failed--2");
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;
						new ErrorNotifierNeg14B(this).start();
						return DOWNLOAD_ERROR_FILE_OPERATE_FAILED;			
					}	
					else
					{
						L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--3");
						mDownLoadCondition.block(10000);
						mDownLoadCondition.close();
						L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--3");
						L_BluetoothLog.d(DEBUG_TAG, "3--mDownloadState="+mDownloadState);
						// A bulk must end in DOWNLOAD_SEND_OK. The failure branches here reset the
						// flags and return DOWNLOAD_ERROR_FILE_OPERATE_FAILED without starting a
						// notifier thread.
						switch(mDownloadState)
						{
						case DOWNLOAD_SEND_OK:
						{	
							break;							
						}
						
						case DOWNLOAD_TIMEOUT:
						{
							L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--3");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
						}
						case DOWNLOAD_ERROR:
						{
							L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--3");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
						}
						default:
						{
							L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--3");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
						}
						}						
					}
				}
			 }
			
			
			 // Progress is reported once for each sector actually sent, after both its bulks. For
			 // a container entry the second value is the sectors of earlier entries; otherwise it
			 // is this file's sector count.
			 if((CRCFlag==1)||(i>=rcvFrameno))
			 {	    
				//report progress
				if(isUnsFileDownload)
				{
					tempValue1=i;
					tempValue2=currentDownloadFrame;
					new ProgressNotifierWithOffset(this).start();
				}
				else
				{
					 tempValue1=i;
					 tempValue2=totalFrame;
					 new ProgressNotifier(this).start();
				}				 
			 }
		}	
		
		
		// Every failure inside the loop returns, so reaching this point means i equals totalFrame
		// and the result is 0.
		return (i==totalFrame)?0:DOWNLOAD_ERROR_NO_RESPOND_ACK;
	}
	/**
	 * Starts one framed send and blocks until mSendFrameBlockConditione opens. Returns -2 if the
	 * device is not open, -1 if a send is already in progress, and otherwise 0 once unblocked. The
	 * 0 says nothing about the reply; callers learn that from mDownloadState.
	 */
	private int downloadSendData(List<Byte> mData,long dataTimeout){
		int result = 0;
		
		mSendingLock.lock();
		L_BluetoothLog.e(DEBUG_TAG, "exchange timeout:"+dataTimeout);
		if(!mOpenState){
			L_BluetoothLog.e(DEBUG_TAG, "exhangeData Device is not open");
			mSendingLock.unlock();
			result = -2; //device is not open
		}
		else{
			if(!mSendingState){
				L_BluetoothLog.d(DEBUG_TAG, "Enter Sending!");
				mSendingState = true;
				setDeviceState(STATE_SENDING);
				
				int i=0;
				byte[] t = new byte[mData.size()];
				for(i=0;i<mData.size();i++)
				{
					t[i]=mData.get(i);
				}
				// Integer division: 1500 ms plus 1000 ms for each full 3072 bytes. The largest
				// payload this class builds is a 2052-byte bulk, and 2052 / 3072 = 0, so every
				// send here gets 1500 ms; 6144 bytes would get 3500 ms.
				mAckTimeout = mData.size()/(1024*3)*1000 +1500;//1s more per 3K of data
				L_BluetoothLog.d(DEBUG_TAG, "mAckTimeout = "+mAckTimeout);
				// Cancelling the previous timer keeps an expiry left from an earlier send from
				// firing during this one.
				if(mWaitAckTimeoutTimer != null){
					mWaitAckTimeoutTimer.cancel();
					mWaitAckTimeoutTimer = null;
				}
				mWaitAckTimeoutTimer = new Timer();
				mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);				
				
				// The data wait is never shorter than the ack wait: a 1000 ms request becomes 1500
				// ms, and a 5000 ms request stays 5000 ms.
				if(dataTimeout>mAckTimeout)
					mDataTimeout = dataTimeout;
				else
					mDataTimeout = mAckTimeout;
				if(needWaitDataTimeout){
					if(mWaitDataTimeoutTimer != null){
						mWaitDataTimeoutTimer.cancel();
						mWaitDataTimeoutTimer = null;
					}
					mWaitDataTimeoutTimer = new Timer();
					mWaitDataTimeoutTimer.schedule(new WaitDataTimeoutTask(), mDataTimeout);
				}
				
				
				// Payload type 'D'; exchangeData frames it and writes it on the calling thread.
				commdata = new CommData((byte)'D', mData);
				exchangeData(commdata);
				
				// mSendingLock is released before blocking, so the timer tasks and the parser,
				// which take it to post, can run while this thread waits.
				mSendFrameBlockConditione.close();
				mSendingLock.unlock();	
				
				L_BluetoothLog.w(DEBUG_TAG, "mSendFrameBlockConditione block");
				mSendFrameBlockConditione.block();//wait until the response or an error opens it
				L_BluetoothLog.e(DEBUG_TAG, "mSendFrameBlockConditione block and close...");
			}
			else{
				L_BluetoothLog.e(DEBUG_TAG, "exchanging data,can't enter exchanging data");
				mSendingLock.unlock();
				result = -1; //device is busy;
			}
		}
		return result;
	}
	/**
	 * Packs the data into a frame with L_FrameUtil and writes it through ExchangeThread, and
	 * always returns 0. An IOException is reported by write to mCtrlHandler. A
	 * NullPointerException, for example from a stream that could not be obtained, starts a
	 * notifier thread instead.
	 */
	final int exchangeData(CommData commdata){
		L_CommFrame frame = null;
		try
		{
			frame = L_FrameUtil.PackBluetoothFrame(commdata);
			mExchangeThread.write(frame.toByteArray());
		}
		catch(NullPointerException e)
		{
			L_BluetoothLog.e(DEBUG_TAG, "exchangeData(CommData commdata)--NullPointerException");
			new DelayedErrorNotifierNeg14(this).start();
	    }
		
		return 0;
	}
	
	final class CtrlThread extends Thread
	{	
		/**
		 * Both names refer to the enclosing instance.
		 */
		final L_landiDownload download = L_landiDownload.this, landiDownload = download;
		@Override
		public final void run() {
			
    		Looper.prepare();
	        // The handler exists only after Looper.prepare has run on this thread; until then
	        // mCtrlHandler is null, and code that checks it skips its posts.
	        mCtrlHandler = new ControlHandler(this);
    		Looper.loop();    		
		}
	}
	
	/**
	 * Connects the socket away from the caller's thread and reports through
	 * mSetupConnectionSuccess and mSetupConnectionCondition; connectDevice creates the condition
	 * before starting the thread.
	 */
	final class SetupConnectionThread extends Thread{
		private BluetoothSocket socket;
		
		@SuppressLint("NewApi")
		public SetupConnectionThread(BluetoothSocket socket){
			this.socket = socket;
		}
		
		/**
		 * Tries msocketLock for up to 1 s and then closes the socket. The socket is closed even if
		 * the lock was not obtained, and the lock is released only if it was.
		 */
		public final void cancelConnect(){
			try {
				L_BluetoothLog.d(DEBUG_TAG, "SetupConnectionThread--cancel()");
		    	boolean mutexLockResult = false;
		    	try {
					mutexLockResult = msocketLock.tryLock(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				L_BluetoothLog.d(DEBUG_TAG, "SetupConnectionThread--cancel()--get socketObjectLock");
				if(socket != null){
					socket.close();
					socket = null;
				}
				if(mutexLockResult)
					msocketLock.unlock();
			} catch (IOException e) {
				L_BluetoothLog.e(DEBUG_TAG, "unable to close socket,socket during connection failure", e);
	    	} 
		}
		
		@SuppressLint("NewApi")
		@Override
		public final void run() {
			L_BluetoothLog.i(DEBUG_TAG, "BEGIN ConnectThread ");

			boolean connectResult = false;
			try {
				// A null socket counts as a failed connect and reaches the failure branch below.
				if(socket == null){
					L_BluetoothLog.e(DEBUG_TAG, "mmSocket == null--1--");
				}
				else{
					// Waits 3 s before connecting; an interrupt during the wait counts as a failed
					// connect.
					Thread.sleep(3000);
					L_BluetoothLog.d(DEBUG_TAG, "BEGIN mmSocket.connect()");
					// This is a blocking call and will only return on a
			        // successful connection or an exception
					socket.connect();
					connectResult = true;
				}
			} catch (IOException e) {
				L_BluetoothLog.e(DEBUG_TAG, "connect failed--1--IOException--message="+e.getMessage());
				connectResult = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				L_BluetoothLog.e(DEBUG_TAG, "connect failed--1--InterruptedException");
				connectResult = false;
			} catch (IllegalArgumentException e){
				e.printStackTrace();				
				connectResult = false;
			} catch(NullPointerException e){
				e.printStackTrace();				
				L_BluetoothLog.e(DEBUG_TAG, "connect failed--2--NullPointerException");
				connectResult = false;
			}
			
			// On failure, the thread closes the socket through cancelConnect and releases
			// connectDevice with a false result.
			if(!connectResult){
				L_BluetoothLog.e(DEBUG_TAG, "connect failed");
				
				if(mSetupConnectionThread!=null){
					mSetupConnectionThread.cancelConnect();
				}
				mSetupConnectionThread=null;
				mSetupConnectionSuccess = false;
				mSetupConnectionCondition.open();
			}
			else{
				L_BluetoothLog.e(DEBUG_TAG, "connect ok");
				mSetupConnectionSuccess = true;
				mSetupConnectionCondition.open();
			}
		}
	}

	/**
	 * Holds the socket's streams and writes frames through the output stream; this thread does no
	 * reading.
	 */
	final class ExchangeThread extends Thread{
		private final InputStream inputStream;
		private final OutputStream outputStream;
		private BluetoothSocket socket;
		
		public ExchangeThread(BluetoothSocket socket){
			L_BluetoothLog.d(DEBUG_TAG, "create ExchangeThread");
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the input and output streams, using temp objects
			// because member streams are final
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				L_BluetoothLog.e(DEBUG_TAG, "temp sockets not created", e);
			}

			// If the streams could not be obtained, the fields stay null; write then throws
			// NullPointerException, which exchangeData catches.
			inputStream = tmpIn;
			outputStream = tmpOut;
		}
		@Override
		public final void run() {}
		
		/**
		 * Writes a whole frame on the caller's thread. An IOException becomes a message with arg1
		 * 20 to mCtrlHandler; if the handler is null, the error is only logged.
		 */
		public final void write(byte[] buffer){
			try{
		    	outputStream.write(buffer);
			}catch (IOException e){
		    	L_BluetoothLog.e(DEBUG_TAG, "Exception during write", e);
		    	if (mCtrlHandler != null) {
		    		Message msg = mCtrlHandler.obtainMessage();
		    		msg.arg1 = 20; //write exception
		    		msg.obj = null;
		    		msg.sendToTarget();
		    	}
			}
		}
	}
	
 final int getDeviceState(){
	 return mDeviceState;
 }
 /**
  * Puts the send settings back to their defaults and marks the instance closed and disconnected,
  * so downLoad and downloadSendData then refuse to run.
  */
 private void resetOpenVar(){	 
		mAckTimeout = 1000;

		mDataTimeout = 5000;
		setDeviceState(STATE_DISCONNECT);
		
		mSendingState = false;
		mOpenState = false;
 }

/**
 * Same defaults as resetOpenVar, but the instance stays open and returns to CONNECTED. Clearing
 * mSendingState lets the next send through.
 */
final void resetSendVar(){	 
	mAckTimeout = 1000;
	mDataTimeout = 5000;

	setDeviceState(STATE_CONNECTED);
	
	mSendingState = false;
 }
 
 final void setDeviceState(int state){
	 mDeviceState = state;
 }

 /**
  * Runs the Looper for mUnpackDataHandler; the handler is created on this thread after
  * Looper.prepare.
  */
 final class UnpackDataThread extends Thread{		
		final L_landiDownload download = L_landiDownload.this;
		@Override
		public final void run() {
			Looper.prepare();
			
			mUnpackDataHandler = new UnpackMessageHandler(this);
					
			Looper.loop();
		}
 }

 /**
  * A byte-at-a-time state machine whose state survives between calls, so a frame split across
  * calls resumes where it stopped. Layout: STX, type, number (2 bytes big-endian), length (2 bytes
  * big-endian), data, LRC, ETX. The LRC is the XOR of every byte from type through the last data
  * byte; STX and ETX are not included. Format errors throw FrameParseException carrying a
  * FRAME_* code, and the parser state and remaining buffered bytes are left as they are.
  */
 public void UnPackBluetoothFrame(byte[] rawData,int rawDataLength){
	 /*
		 * rawDataList : 用来缓存下位机传上来的数据；
		 * STX         : 包头；
		 * Frametype   : 帧类型；
		 * FrameNumber : 帧序号；
		 * FrameLength : 帧长度
		 * FrameData   : 帧数据
		 * FrameLRC    : 异或值
		 * ETX         : 包尾；
		 * FrameState  : 帧接收步骤；
		 * frame       : 解析得到的数据成帧；
		 * */
	 synchronized(unpackObjectLock_data){
		 // New bytes go to the end of rawDataList, behind any left over from an earlier call, and
		 // the loop consumes from the front.
		 for (int i = 0; i < rawDataLength; i++){
			 rawDataList.add(rawData[i]);
		 }
		 
		   
		 L_BluetoothLog.d(DEBUG_TAG,"UnPackBluetoothFrame, rawDataList.size="+rawDataList.size()+",curUnpackState="+ curUnpackState);
		 int state = 0;
		 
		 // Each pass consumes one byte, except in FRAMEDATA when the data is already complete, as
		 // in a zero-length frame, where it only moves on to FRAMELRC. The loop ends when the
		 // buffer is empty, even in the middle of a frame.
		 while(rawDataList.size()!= 0){ 
			 switch (curUnpackState)
	    	 { 
	    		 case STX: 
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "STX");
	    			 // A wrong first byte is not removed, so it is still at the front of
	    			 // rawDataList when the exception leaves.
	    			 if (rawDataList.get(0) == STX){
	    				 commFrame.setSTX(rawDataList.get(0));
	    				 rawDataList.remove(0);
	    				 curUnpackState = FrameState.FRAMETYPE;
	    		     }else{ 
		    			 L_BluetoothLog.d(DEBUG_TAG, "STX is wrong!");
		    			 FrameParseException e = new FrameParseException("STX is wrong!");
		    			 e.setErrorType( FRAME_STX_ERROR);
		    			 throw e;
	    		     } 
	    			 break;
	    		 }
	    		 case FRAMETYPE:
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMETYPE");
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMETYPE="+rawDataList.get(0));
	    			 // Accepted type bytes are P, S, A, N, M, D and C. The type byte is the first
	    			 // byte folded into the LRC.
	    			 if (rawDataList.get(0) == (byte)'P'|| rawDataList.get(0) == (byte)'S' || rawDataList.get(0) == (byte)'A' || rawDataList.get(0) == (byte)'N'|| rawDataList.get(0) == (byte)'M'|| rawDataList.get(0) == (byte)'D'|| rawDataList.get(0) == (byte)'C'){
	    				 calcLRC ^= rawDataList.get(0);
	    				 commFrame.setFrameType(rawDataList.get(0));
	    				 rawDataList.remove(0);
	    				 curUnpackState = FrameState.FRAMENUMBER_HI;
	    			 }else { 
			    		 L_BluetoothLog.d(DEBUG_TAG, "FrameType is wrong!");
			    		 FrameParseException e = new FrameParseException("FrameType is wrong!");
			    		 e.setErrorType( FRAME_TYPE_ERROR);
			    		 throw e;
		    		 }
	    			 break;
	    		 }
	    		 case FRAMENUMBER_HI:
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMENUMBER_HI,FRAMENUMBER_HI="+(rawDataList.get(0)&0xFF));
	    			 calcLRC ^= rawDataList.get(0);
	    			 frameNumber = 0;
	    			 // High byte of the frame number, masked so a negative byte does not spread
	    			 // its sign: 0x81 gives 0x8100.
	    			 frameNumber = (rawDataList.get(0) << 8) & 0x0000FF00;
	    			 rawDataList.remove(0);
	    			 curUnpackState = FrameState.FRAMENUMBER_LO;
	    			 break;
	    		 }
	    		 case FRAMENUMBER_LO:
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMENUMBER_LO,FRAMENUMBER_LO="+(rawDataList.get(0)&0xFF));
	    			 frameNumber = frameNumber | (rawDataList.get(0) & 0x000000FF);
	    			 L_BluetoothLog.d(DEBUG_TAG, "RcvFrameNumber="+frameNumber);
	    			 calcLRC ^= rawDataList.get(0);
	    			 rawDataList.remove(0);
	    			 commFrame.setFrameNumber(frameNumber);
	    			 curUnpackState = FrameState.FRAMELENGTH_HI;
	    			 break;
	    		 }
	    		 case FRAMELENGTH_HI:
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMELENGTH_HI");
	    			 calcLRC ^= rawDataList.get(0);
	    			 frameLength = 0;
	    			 // The high length byte is shifted into the short: 0x12 then 0x34 gives 0x1234
	    			 // = 4660. A high byte of 0x80 or above makes the value negative.
	    			 frameLength = (short)((rawDataList.get(0) << 8));
	    			 rawDataList.remove(0);
	    			 curUnpackState = FrameState.FRAMELENGTH_LO;
	    			 break;
	    		 }
	    		 case FRAMELENGTH_LO:
	    		 {
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMELENGTH_LO");
	    			 frameLength |= (rawDataList.get(0) & 0x00FF);
	    			 L_BluetoothLog.d(DEBUG_TAG, "frameLength="+frameLength);
	    			 // Because the value is a short, the accepted lengths are 0 to 0x7FFF. The low
	    			 // byte is folded into the LRC and removed only after this check passes.
	    			 if(frameLength < 0 || frameLength > 0xFFFE){
	    				 L_BluetoothLog.d(DEBUG_TAG, "FrameLength is wrong!");
	    				 FrameParseException e = new FrameParseException("FrameLength is wrong!");
	    				 e.setErrorType(FRAME_LENGTH_ERROR);
    					 throw e;
	    			 }
	    			 calcLRC ^= rawDataList.get(0);
	    			 rawDataList.remove(0);
	    			 commFrame.setFrameLength(frameLength);
	    			 curUnpackState = FrameState.FRAMEDATA;
	    			 break;
	    		 }

	    		 case FRAMEDATA: 
	    		 {
	    			 // Each pass moves one data byte into dataList. When the count reaches the
	    			 // length, the state moves to FRAMELRC in the same pass.
	    			 if (dataList.size() < commFrame.getFrameLength()){
	    				 calcLRC ^= rawDataList.get(0);
	    				 dataList.add(rawDataList.get(0));
	    				 rawDataList.remove(0);
	    			 }
	    			 if (dataList.size() ==(int) commFrame.getFrameLength())  //finish reading the FrameData
	    			 {
	    				 L_BluetoothLog.d(DEBUG_TAG, "FRAMEDATA--read all data="+dataList.size());
	    				 commFrame.setFrameData(dataList);
	    				 curUnpackState = FrameState.FRAMELRC;
	    			 }
	    			 break;
	    		 }
	    		 case FRAMELRC:
	    		 {
		    		 L_BluetoothLog.d(DEBUG_TAG, "FRAMELRC");
		    		 byte compareLrc = rawDataList.get(0); 
		    		 rawDataList.remove(0);
		    		 
		    		 L_BluetoothLog.d(DEBUG_TAG, " calcLRC:" + (calcLRC & 0xFF) + " compareLRC:" + (compareLrc & 0xFF));
		    		 // On a mismatch, the LRC byte has already been removed, and lrcError is set
		    		 // under mSendingLock before the throw.
		    		 if (calcLRC != compareLrc) {
		    			 FrameParseException e = new FrameParseException("FrameLRC is wrong!"+" calcLRC:" + (calcLRC & 0xFF) + " compareLRC:" + (compareLrc & 0xFF));
		    			 mSendingLock.lock();
		    			 lrcError = true;
		    			 mSendingLock.unlock();
		    			 e.setErrorType( FRAME_LRC_ERROR);
		    			 throw e;
	    			 }
		    		 commFrame.setFrameLRC(compareLrc);
		    		 // The LRC is cleared here, before ETX is checked, so the next frame's XOR
		    		 // starts at zero.
		    		 calcLRC = 0x00;
		    		 curUnpackState = FrameState.FRAMEETX;
		    		 break;	
	    		 }
	    		 case FRAMEETX: 
	    		 { 
	    			 L_BluetoothLog.d(DEBUG_TAG, "FRAMEETX");
	    			 if (rawDataList.get(0) == ETX){
	    				 commFrame.setETX(rawDataList.get(0));
	    				 rawDataList.remove(0);
	    			 }else{ 
	    				 L_BluetoothLog.d(DEBUG_TAG, "ETX is wrong!");
	    				 FrameParseException e = new FrameParseException("ETX is wrong!");
	    				 e.setErrorType( FRAME_ETX_ERROR);
		    			 throw e;
	    			 } 
	    			 L_BluetoothLog.d(DEBUG_TAG, "rawDataList size="+rawDataList.size());
	    			 
	    				 // dataList is cleared and reused for the next frame, so the posted
	    				 // CommData gets its own copy.
	    				 ArrayList<Byte> list = new ArrayList<Byte>();
	    				 for (int i = 0; i < dataList.size(); i++){
	    					 list.add(dataList.get(i));
	    				 }
	    					 
	    				 CommData data = new CommData(commFrame.getFrameType(), list);
	    				 data.setFrameNum(commFrame.getFrameNumber());
	    				 dataList.clear();
	    				 curUnpackState = FrameState.STX;
	    				 commFrame = new L_CommFrame();
	    				 // The lock is held while the device state changes and the message is
	    				 // posted, so neither a send starting in downloadSendData nor a timer post
	    				 // can interleave.
	    				 mSendingLock.lock();
	    				 if (mCtrlHandler != null){
	    					 // Only a CONNECTED device moves to RECVING; lastStateIsConnected
	    					 // records that it was connected.
	    					 if (getDeviceState() == STATE_CONNECTED){
	    						 setDeviceState(STATE_RECVING);//receiving
	    						 lastStateIsConnected = true;
	    					 }
	    					 
	    					 L_BluetoothLog.d(DEBUG_TAG, "UnPackBluetoothFrame-send data handle event");
	    					 Message msg = mCtrlHandler.obtainMessage();
	    					 // state is never changed in this method, so every frame message
	    					 // carries arg1 0 with the CommData in obj. If mCtrlHandler is null,
	    					 // the frame is dropped.
	    					 msg.arg1 = state;// command received
	    					 msg.obj = data;
	    					 msg.sendToTarget();
	    				 }
	    				 mSendingLock.unlock();

	    			 break;
	    		 }
	    	 }
		 
		 }
		 
 	 }
 	}
	
	/**
	 * Downloads one file to the device and returns 0 when every contained file and the closing
	 * message succeed. It reads the whole file into memory, classifies it, sends a 'p' message
	 * with a CRC, transfers each file through downLoadSingleFile and ends with downloadFinishData.
	 * It blocks the calling thread throughout.
	 */
	public int downLoad(String fileName,DownloadCallback dlCallback)
	{	
		int fileNum = 0;	
		int k = 0;
		int ret = 0;
		downloadVendor = DOWNLOAD_VENDOR_LANDI;
		// Stored in dlCallback_temp before any check; dlCallback is replaced only once a download
		// is accepted below.
		dlCallback_temp = dlCallback;
		if(mOpenState==false)//if device is not open
		{
			L_BluetoothLog.e(DEBUG_TAG, "downLoad: Device is not open");
			dataArray.clear();			
			downloadFlag = false;
			downloadSendFramFlag=false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;	
			new TempErrorNotifierNeg6(this).start();
			return DOWNLOAD_ERROR_DEVICE_NOT_OPEN;
		}
		else
		{
			if(downloadFlag==false)
			{
				mDownLoadCondition = new ConditionVariable();
				this.dlCallback = dlCallback;
				downloadFlag = true;
				mDownloadState = DownLoadState.DOWNLOAD_START;
				needWaitDataTimeout = false;
				downloadSendFramFlag=false;				
				downloadRcvLen = 0;
				
				for(int i=0;i<downloadRcvData.length;i++)
				{
					downloadRcvData[i] = 0;
				}
				
				
				 L_BluetoothLog.d(DEBUG_TAG, "downLoad: filePath="+fileName);
					// Only the ending is checked, so any name ending in NLP or nlp takes the
					// NEWLAND path.
					if (fileName.endsWith("NLP")|| fileName.endsWith("nlp")) { 
						L_BluetoothLog.w(DEBUG_TAG, "newLand download--0");

						downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
					}
					FileInputStream is = null;
					try
					{
						is = new FileInputStream(fileName);
					}
					catch (FileNotFoundException e1) {
						e1.printStackTrace();
						{
							L_BluetoothLog.d(DEBUG_TAG, "downLoad FileNotFoundException--1");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							new ErrorNotifierNeg4(this).start();
							return -3;
						}				
					}
					
					int size=0;
					try
					{
						// available() is taken as the whole file size. The read below must return
						// exactly that many bytes, otherwise the download fails.
						size = is.available();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
	
						L_BluetoothLog.d(DEBUG_TAG, "downLoad IOException--1");
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;
						
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						new ErrorNotifierNeg5A(this).start();
						return DOWNLOAD_ERROR_FILEPATH_WRONG;
					}
					byte[] rawFileData=new byte[size];
					int fileLen1 = 0;					
					try
					{
						fileLen1=is.read(rawFileData);
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
						L_BluetoothLog.e(DEBUG_TAG, "downLoad: is.read failed--IOException--");
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;
						
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						new ErrorNotifierNeg5B(this).start();
						return DOWNLOAD_ERROR_FILEPATH_WRONG;
					}
					if(fileLen1!=size)//read file  and check whether success
					{					
						//read file failure					
						L_BluetoothLog.e(DEBUG_TAG, "downLoad: file size!=readLen,size="+size+",readLen="+fileLen1);
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;
						
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						new ErrorNotifierNeg5C(this).start();
						return DOWNLOAD_ERROR_FILEPATH_WRONG;
					}			
					// The 16-byte header must be present; shorter files are rejected before
					// anything is sent.
					if((fileLen1<16))
					{
						//file len not enough
						L_BluetoothLog.e(DEBUG_TAG, "fileLen<16, no surport this file");
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;						
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						new ErrorNotifierNeg1B(this).start();
						return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
					}
					
					
					try
					{
						is.close();//close file
					} 
					catch (IOException e)
					{
						e.printStackTrace();
						L_BluetoothLog.e(DEBUG_TAG, "downLoad: is.close() failed--IOException--11--");
						dataArray.clear();			
						downloadFlag = false;
						downloadSendFramFlag=false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;						
						new ErrorNotifierNeg5D(this).start();
						return DOWNLOAD_ERROR_FILEPATH_WRONG;
					}
					byte[] fileTyebyte=new byte[16];
					
					int downloadType = -1;
					if(downloadVendor == DOWNLOAD_VENDOR_LANDI)
					{
						for(int i=0;i<16;i++)
						{
							fileTyebyte[i]=rawFileData[i];
						}
						try
						{
							// The first 16 bytes are decoded as UTF-8 and searched for type
							// markers. The first match wins, in the order CTRL, USER, PAR,
							// LANDI-UNS, FONT, USCFG, DBCFG, PMPT.
							String fileTypeString=new String(fileTyebyte,new String("UTF-8"));					
							L_BluetoothLog.d(DEBUG_TAG, "fileTypeString="+fileTypeString);					
							if(fileTypeString.contains("CTRL"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is CTRL file");
								downloadType=CTRL;
							}
							else if(fileTypeString.contains("USER"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is USER file");
								downloadType=USER;
							}
							else if(fileTypeString.contains("PAR"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is PARA file");
								downloadType=PARA;
							}
							else if(fileTypeString.contains("LANDI-UNS"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is UNS file");
								downloadType=UNS;
							}
							else if(fileTypeString.contains("FONT"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is FONT file");
								downloadType=FONT;
							}
							else if(fileTypeString.contains("USCFG"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is USCFG file");
								downloadType=USCFG;
							}
							else if(fileTypeString.contains("DBCFG"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is DBCFG file");
								downloadType=DBCFG;
							}
							else if(fileTypeString.contains("PMPT"))
							{
								L_BluetoothLog.d(DEBUG_TAG, "file is PROMPT file");
								downloadType=PROMPT;
							}
							else{
								L_BluetoothLog.e(DEBUG_TAG, "no surport type--0");
								dataArray.clear();			
								downloadFlag = false;
								downloadSendFramFlag=false;
								downloadRcvLen = 0;
								needWaitDataTimeout = true;
								mDownloadState = DownLoadState.DOWNLOAD_END;
								new ErrorNotifierNeg1C(this).start();
								return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;		
							}
						}
						catch(UnsupportedEncodingException e)
						{
							// With downloadType -1, the file takes the single-file path, and
							// downLoadSingleFile rejects the type after the 'p' message.
							e.printStackTrace();		
							L_BluetoothLog.e(DEBUG_TAG, "download:UnsupportedEncodingException");
							downloadType = -1;
						}
					}
					else if(downloadVendor == DOWNLOAD_VENDOR_NEWLAND)
					{
						downloadType=NEWLAND;
					}
					
					if(downloadType == UNS)
					{
						isUnsFileDownload=true;
						int fileLen=0;
						// The container header needs at least 20 bytes: the CRC at 16 and 17 and
						// the entry count at 18 and 19.
						if(fileLen1<20)
						{
							L_BluetoothLog.e(DEBUG_TAG, "download:uns header too short,fileLen="+fileLen1);
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;						
							new ErrorNotifierNeg13(this).start();
							return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
						}
						// The stored CRC is low byte first; the 'p' message below sends it high
						// byte first.
						byte uns_CRC16_low=rawFileData[16];
						byte uns_CRC16_hi=rawFileData[17];
						
						int fileOffSet=0;
						// Entry count, little-endian: byte 18 = 0x03 and byte 19 = 0x00 give 3.
						int fileNum1 = (rawFileData[19]*256&0x0000FF00)+(rawFileData[18]&0x000000FF);
						L_BluetoothLog.d(DEBUG_TAG, "download:rawFileData[16]="+rawFileData[16]+",rawFileData[17]="+rawFileData[17]+",rawFileData[18]="+rawFileData[18]+",rawFileData[19]="+rawFileData[19]);
						L_BluetoothLog.d(DEBUG_TAG, "download:((int)rawFileData[18])&0xff="+(rawFileData[18]&0x000000FF));
						L_BluetoothLog.d(DEBUG_TAG, "download:fileNum="+fileNum1);
						L_BluetoothLog.d(DEBUG_TAG, "download:uns_CRC16_hi="+uns_CRC16_hi+",uns_CRC16_low="+uns_CRC16_low);
						
						
						// The CRC covers everything from byte 18, the count, to the end of the
						// file.
						byte[]rawData1=new byte[fileLen1-18];
						for(int i=18;i<fileLen1;i++)
						{
							rawData1[i-18]=rawFileData[i];
						}
								
						CRC16 crc2 = new CRC16();
						short _uns_CRC16 = crc2.getCrc(rawData1);
						byte _uns_CRC16_low = (byte)(_uns_CRC16&0x00FF);
						byte _uns_CRC16_hi = (byte)((_uns_CRC16>>8)&0x00FF);
						L_BluetoothLog.d(DEBUG_TAG, "download:cac_uns_CRC16_hi="+(_uns_CRC16_hi&0x000000FF)+",cac_uns_CRC16_low="+(_uns_CRC16_low&0x000000FF)+",cac_uns_CRC16="+(_uns_CRC16&0x0000FFFF));

						
						if((_uns_CRC16_low!=uns_CRC16_low)||(_uns_CRC16_hi!=uns_CRC16_hi))
						{
							L_BluetoothLog.e(DEBUG_TAG, "download:uns CRC wrong");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;						
							new ErrorNotifierNeg13(this).start();
							return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;							
						}
						
						AllFileTotalFrame = 0;
						currentDownloadFrame = 0;
						
						// First pass over the entry table. It checks every entry and sums the
						// sectors before anything is sent, so a bad table fails without contacting
						// the device.
						for(k=0;k<fileNum1;k++)//calculate all file total frame
						{
							// Entry k occupies bytes 128 + 32k to 159 + 32k, and only its first
							// eight bytes are read, so the check is that byte 135 + 32k exists.
							// For k = 0, the file needs at least 136 bytes.
							if(k*32+135>=fileLen1)
							{
								L_BluetoothLog.e(DEBUG_TAG, "download:k="+k+",uns file table out of range");
								dataArray.clear();			
								downloadFlag = false;
								downloadSendFramFlag=false;
								downloadRcvLen = 0;
								needWaitDataTimeout = true;
								mDownloadState = DownLoadState.DOWNLOAD_END;
								new ErrorNotifierNeg2A(this).start();
								return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
							}
							// The offset is little-endian in the entry's first four bytes and the
							// length in the next four: offset bytes 00 02 00 00 give 0x200 = 512.
							int temp=(rawFileData[k*32+131]*256*256*256&0xFF000000)+(rawFileData[k*32+130]*256*256&0x00FF0000)+(rawFileData[k*32+129]*256&0x0000FF00)+(rawFileData[k*32+128]&0x000000FF);
							fileOffSet=temp;
							int temp1=(rawFileData[k*32+135]*256*256*256&0xFF000000)+(rawFileData[k*32+134]*256*256&0x00FF0000)+(rawFileData[k*32+133]*256&0x0000FF00)+(rawFileData[k*32+132]&0x000000FF);
							fileLen=temp1;
							L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",fileOffSet="+fileOffSet+",fileLen="+fileLen);
							// Written as a subtraction, so a large length cannot overflow offset +
							// length. Requiring at least 16 bytes keeps the 16 header bytes read
							// next inside the file.
							if(fileOffSet<0||fileLen<16||fileOffSet>fileLen1-fileLen)
							{
								L_BluetoothLog.e(DEBUG_TAG, "download:k="+k+",uns file entry out of range");
								dataArray.clear();			
								downloadFlag = false;
								downloadSendFramFlag=false;
								downloadRcvLen = 0;
								needWaitDataTimeout = true;
								mDownloadState = DownLoadState.DOWNLOAD_END;
								new ErrorNotifierNeg2A(this).start();
								return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
							}
							
							for(int i=0;i<16;i++)
							{
								fileTyebyte[i]=rawFileData[i+fileOffSet];
							}
							
							try
							{
								String fileTypeString=new String(fileTyebyte,new String("UTF-8"));					
								L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",fileTypeString="+fileTypeString);					
								if(fileTypeString.contains("CTRL"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is CTRL file");
								}
								else if(fileTypeString.contains("USER"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is USER file");
								}
								else if(fileTypeString.contains("PAR"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is PARA file");
									// PARA entries are sent with at most 0x2000 bytes, so their
									// sector count is at most 2.
									if(fileLen>0x2000)
									{
										L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",PARA file--fileLen="+fileLen+",set it to "+0x2000);
										fileLen =  0x2000;
									}
									else
									{
										L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",PARA file--fileLen="+fileLen);
									}
								}
								else if(fileTypeString.contains("FONT"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is FONT file");
								}
								else if(fileTypeString.contains("USCFG"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is USCFG file");
								}
								else if(fileTypeString.contains("DBCFG"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is DBCFG file");
								}
								else if(fileTypeString.contains("PMPT"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",file is PROMPT file");
								}
								else{
									L_BluetoothLog.e(DEBUG_TAG, "download:k="+k+",no surport type--0");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									new ErrorNotifierNeg2A(this).start();
									return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;		
								}
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();		
								L_BluetoothLog.e(DEBUG_TAG, "download:i=0,UnsupportedEncodingException--11");
							}
							// Example: a 10000-byte USER entry and a 9000-byte PARA entry capped
							// to 8192 give 3 + 2 = 5 sectors.
							int singleFileTotalFrame = (fileLen+SECTOR_SIZE-1)/SECTOR_SIZE;
							AllFileTotalFrame += singleFileTotalFrame; 
							L_BluetoothLog.d(DEBUG_TAG, "download:k="+k+",fileLen="+fileLen+",singleFileTotalFrame="+singleFileTotalFrame);
						}
						L_BluetoothLog.d(DEBUG_TAG, "download:AllFileTotalFrame="+AllFileTotalFrame);
						// 'p' with the container CRC, high byte first; the reply must be
						// DOWNLOAD_SEND_OK. The failure branches here return -2 without a notifier
						// thread.
						dataArray.clear();
						dataArray.add((byte)'p');
						dataArray.add(uns_CRC16_hi);
						dataArray.add(uns_CRC16_low);
						downloadSendFramFlag=true;
						needWaitDataTimeout = false;
						if(downloadSendData(dataArray, 1000)<0)
						{
							L_BluetoothLog.d(DEBUG_TAG, "downloadSendData failed--222222");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							new ErrorNotifierNeg3K(this).start();
							return -2;			
						}				
						else
						{
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--3333333");
							mDownLoadCondition.block(10000);
							mDownLoadCondition.close();
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--333333333");
							L_BluetoothLog.d(DEBUG_TAG, "333333--mDownloadState="+mDownloadState);
							switch(mDownloadState)
							{
								case DOWNLOAD_SEND_OK:
								{
									break;
								}
								case DOWNLOAD_TIMEOUT:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
								case DOWNLOAD_ERROR:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
								default:
								{
									L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
							}							
						}
						
						// Second pass, relying on the bounds checked in the first: each entry is
						// copied out, classified again and downloaded. A failure breaks the loop
						// with k short of the count, and downLoad reports that as a failure.
						for(k=0;k<fileNum1;k++)
						{
							int temp=(rawFileData[k*32+131]*256*256*256&0xFF000000)+(rawFileData[k*32+130]*256*256&0x00FF0000)+(rawFileData[k*32+129]*256&0x0000FF00)+(rawFileData[k*32+128]&0x000000FF);
							fileOffSet=temp;
							int temp1=(rawFileData[k*32+135]*256*256*256&0xFF000000)+(rawFileData[k*32+134]*256*256&0x00FF0000)+(rawFileData[k*32+133]*256&0x0000FF00)+(rawFileData[k*32+132]&0x000000FF);
							fileLen=temp1;
							
							L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",fileOffSet="+fileOffSet+",fileLen="+fileLen);
							
							byte[]rawData=new byte[fileLen];
					
							for(int j=fileOffSet;j<fileOffSet+fileLen;j++)
							{
								rawData[j-fileOffSet]=rawFileData[j];
							}
					
							for(int i=0;i<16;i++)
							{
								fileTyebyte[i]=rawData[i];
							}
							
							downloadType = -1;
							try
							{
								String fileTypeString=new String(fileTyebyte,new String("UTF-8"));					
								L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",fileTypeString="+fileTypeString);					
								if(fileTypeString.contains("CTRL"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is CTRL file");
									downloadType=CTRL;
								}
								else if(fileTypeString.contains("USER"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is USER file");
									downloadType=USER;
								}
								else if(fileTypeString.contains("PAR"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is PARA file");
									downloadType=PARA;
									if(fileLen>0x2000)
									{
										L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",PARA file--fileLen="+fileLen+",set it to "+0x2000);
										fileLen =  0x2000;
									}
									else
									{
										L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",PARA file--fileLen="+fileLen);
									}
								}
								else if(fileTypeString.contains("FONT"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is FONT file");
									downloadType=FONT;
								}
								else if(fileTypeString.contains("USCFG"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is USCFG file");
									downloadType=USCFG;
								}
								else if(fileTypeString.contains("DBCFG"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is DBCFG file");
									downloadType=DBCFG;
								}
								else if(fileTypeString.contains("PMPT"))
								{
									L_BluetoothLog.d(DEBUG_TAG, "download:i="+k+",file is PROMPT file");
									downloadType=PROMPT;
								}
								else{
									L_BluetoothLog.e(DEBUG_TAG, "download:i="+k+",no surport type--0");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									new ErrorNotifierNeg2B(this).start();
									return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;		
								}
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();		
								L_BluetoothLog.e(DEBUG_TAG, "download:i="+k+",UnsupportedEncodingException--11");
							}
							//when downloadType==PARA,truncate file if file len >0x2000
							if(downloadType==PARA)
							{						
								// fileLen was capped to 0x2000 during classification, so this copy
								// holds at most two sectors.
								byte[]rawData2=new byte[fileLen];
								for(int i=0;i<fileLen;i++)
								{
									rawData2[i]=rawData[i];
								}
								ret = downLoadSingleFile(rawData2, downloadType, fileLen);
								if(ret==0)
								{
									
								}
								else
								{
									break;
								}
							}
							else
							{					
								ret = downLoadSingleFile(rawData, downloadType, fileLen);
								if(ret==0)
								{
									
								}
								else
								{
									break;
								}
							}
							
						    // Advances the progress offset by the sectors of the entry just sent,
						    // using the capped length for PARA.
						    currentDownloadFrame += (fileLen+SECTOR_SIZE-1)/SECTOR_SIZE;
						}
						fileNum = fileNum1;
					}
					else
					{
						L_BluetoothLog.d(DEBUG_TAG, "download: not uns file");
						
						// For a single file, the 'p' message carries the CRC of the whole file as
						// read.
						CRC16 crc3 = new CRC16();
						short _crc16 = crc3.getCrc(rawFileData);
						byte _crc16_low = (byte)(_crc16&0x00FF);
						byte _crc16_hi = (byte)((_crc16>>8)&0x00FF);
						L_BluetoothLog.d(DEBUG_TAG, "downLoad:0x70+crc-- data_CRC16 = "+(_crc16&0xffff)+",data_CRC16_hi="+(_crc16_hi&0xff)+",data_CRC16_low="+(_crc16_low&0xff));
						

						dataArray.clear();
						dataArray.add((byte)'p');
						dataArray.add(_crc16_hi);
						dataArray.add(_crc16_low);
						
						downloadSendFramFlag=true;						
						needWaitDataTimeout = false;
						
						if(downloadSendData(dataArray,1000)<0)//1s
						{
							L_BluetoothLog.d(DEBUG_TAG, "downloadSendData failed--3333333");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							new ErrorNotifierNeg3L(this).start();
							return -2;			
						}		
						else
						{
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--44444444");
							mDownLoadCondition.block(10000);
							mDownLoadCondition.close();
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--44444444444");
							L_BluetoothLog.d(DEBUG_TAG, "444444444--mDownloadState="+mDownloadState);
							switch(mDownloadState)
							{
								case DOWNLOAD_SEND_OK:
								{
									break;
								}
								case DOWNLOAD_TIMEOUT:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
								case DOWNLOAD_ERROR:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
								default:
								{
									L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--3");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return -2;
								}
							}
						}
						
						// Progress for a single file is reported against its own sector count.
						currentDownloadFrame = 0;
						isUnsFileDownload=false;
						//if file is para file and file len > 0x2000,use file len=0x2000
						if(downloadType==PARA)
						{
							// A PARA file longer than 0x2000 bytes is cut to its first 0x2000
							// bytes, which also caps the progress total at 2.
							int fileLen = size;
							if(fileLen>0x2000)
							{
								L_BluetoothLog.d(DEBUG_TAG, "download:PARA file--size="+size+",set it to "+0x2000);
								fileLen = 0x2000;
							}
							else
							{
								L_BluetoothLog.d(DEBUG_TAG, "download:PARA file--fileLen="+fileLen);
							}
							AllFileTotalFrame = (fileLen+SECTOR_SIZE-1)/SECTOR_SIZE;
							L_BluetoothLog.d(DEBUG_TAG, "download:AllFileTotalFrame="+AllFileTotalFrame);
							byte[]rawData=new byte[fileLen];
							for(int i=0;i<fileLen;i++)
							{
								rawData[i]=rawFileData[i];
							}
							ret = downLoadSingleFile(rawData,downloadType, fileLen);		
							
							// k counts files sent, 1 on success and 0 on failure, and is compared
							// with fileNum below.
							k = (ret==0)?1:0;
							fileNum = 1;
						}
						else
						{							
							AllFileTotalFrame = (size+SECTOR_SIZE-1)/SECTOR_SIZE;
							L_BluetoothLog.d(DEBUG_TAG, "download:AllFileTotalFrame="+AllFileTotalFrame);
							ret = downLoadSingleFile(rawFileData,downloadType, size);		
							k = (ret==0)?1:0;
							fileNum = 1;
						}
					}
					
					//after downloading the files
					L_BluetoothLog.d(DEBUG_TAG, "download:fileNum="+fileNum+",i="+k);
					// The download succeeded only if k reached fileNum; otherwise the last
					// downLoadSingleFile result is returned. A container with a count of 0 also
					// passes and goes straight to the closing message.
					if(fileNum==k)
					{
						//success to download all files
						dataArray.clear();						
						// The five fixed closing bytes go out with only the ack timer armed, and
						// the reply must be DOWNLOAD_SEND_OK.
						for(int i=0;i<downloadFinishData.length;i++)
						{
							dataArray.add(downloadFinishData[i]);
						}						
						//timeout 1s
						downloadSendFramFlag=true;
						needWaitDataTimeout = false;
						
						if(downloadSendData(dataArray,1000)<0)//1s for send data timeout
						{
							L_BluetoothLog.d(DEBUG_TAG, "downloadSendData failed--5");
							dataArray.clear();			
							downloadFlag = false;
							downloadSendFramFlag=false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							new ErrorNotifierNeg14C(this).start();
							return DOWNLOAD_ERROR_NO_RESPOND_ACK;			
						}
						else
						{
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition block--5");
							mDownLoadCondition.block(10000);
							mDownLoadCondition.close();
							L_BluetoothLog.d(DEBUG_TAG, "mDownLoadCondition close--5");
							L_BluetoothLog.d(DEBUG_TAG, "4--mDownloadState="+mDownloadState);
							switch(mDownloadState)
							{
								case DOWNLOAD_SEND_OK:
								{
									break;
								}
								case DOWNLOAD_TIMEOUT:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_TIMEOUT--5");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return DOWNLOAD_ERROR_NO_RESPOND_ACK;
								}
								case DOWNLOAD_ERROR:
								{
									L_BluetoothLog.e(DEBUG_TAG, "DOWNLOAD_ERROR--5");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return DOWNLOAD_ERROR_NO_RESPOND_ACK;
								}
								default:
								{
									L_BluetoothLog.e(DEBUG_TAG, "default--DOWNLOAD_ERROR--5");
									dataArray.clear();			
									downloadFlag = false;
									downloadSendFramFlag=false;
									downloadRcvLen = 0;
									needWaitDataTimeout = true;
									mDownloadState = DownLoadState.DOWNLOAD_END;
									return DOWNLOAD_ERROR_NO_RESPOND_ACK;
								}
							}
						}			
						L_BluetoothLog.d(DEBUG_TAG, "Download successful");
						new DownloadCompleteNotifier(this).start();
						
						// downloadFlag stays set on success, so further downLoad calls on this
						// instance are refused until downloadEnd clears it.
						return 0;		
					}					
					L_BluetoothLog.d(DEBUG_TAG, "Download failed--"+k+" files downloaded");
					return ret;
			}
			else
			{
				// Another download holds the instance; nothing is reset, so that download
				// continues undisturbed.
				L_BluetoothLog.e(DEBUG_TAG, "downLoad:  is downloading state,you cann't download again");
				new TempErrorNotifierNeg7(this).start();
				return DOWNLOAD_ERROR_IS_DOWNLOADING_STATE; //is downloading state,you cann't download again
			}			
		}			
	}
	
	/**
	 * Fires mAckTimeout after a send starts and posts arg1 5 to mCtrlHandler under mSendingLock.
	 * The next send and downloadEnd both cancel it.
	 */
	final class WaitAckTimeoutTask extends TimerTask{
		@Override
		public final void run() {
			
			mSendingLock.lock();			
			if(mCtrlHandler!=null)
            {
				L_BluetoothLog.d(DEBUG_TAG, "WaitAckTimeoutTask-send ack timeout error handle event");
	        	Message msg = mCtrlHandler.obtainMessage();
		    	msg.arg1 = 5; //ack timeout
		    	msg.obj = null;
		    	msg.sendToTarget();
            }
			mSendingLock.unlock();
		}
	}
	
	/**
	 * Same as the ack timer, but for the data wait, and it posts arg1 14. downloadSendData arms it
	 * only when needWaitDataTimeout is true.
	 */
	private final class WaitDataTimeoutTask extends TimerTask{
		@Override
		public final void run() {
			mSendingLock.lock();			
			if(mCtrlHandler!=null)
            {
	        	Message msg = mCtrlHandler.obtainMessage();
		    	msg.arg1 = 14; //data timeout
		    	msg.obj = null;
		    	msg.sendToTarget();
            }
			mSendingLock.unlock();
		}
	}
	
	
	 /**
	  * Stops the timers, quits both Looper threads and resets the download flags. mOpenState is
	  * not changed and the socket is not closed here, so afterwards frames and timer events find
	  * no handler and are dropped.
	  */
	 public void downloadEnd() {
		 L_BluetoothLog.e(DEBUG_TAG, "downloadEnd begin");		
			if (mWaitDataTimeoutTimer != null) {
		    		mWaitDataTimeoutTimer.cancel();
		    		mWaitDataTimeoutTimer = null;
		    	}
		    	if (mWaitAckTimeoutTimer != null) {
		    		mWaitAckTimeoutTimer.cancel();
		    		mWaitAckTimeoutTimer = null;
		    	}
		    	
		    	if(mCtrlHandler!=null){
		    		// removeMessages(0) removes messages whose what is 0. That covers every
		    		// message this class posts, because obtainMessage leaves what at 0 and only
		    		// arg1 is set.
		    		mCtrlHandler.removeMessages(0);
		    		mCtrlHandler.getLooper().quit();
		    		mCtrlHandler=null;
		    		mCtrlThread = null;
		    	}
		    	if(mUnpackDataHandler!=null){
					mUnpackDataHandler.removeMessages(0);
					mUnpackDataHandler.getLooper().quit();
					mUnpackDataHandler = null;
					mUnpackDataThread = null;
				}
		    	// Only the reference is dropped; the streams stay open.
		    	if(mExchangeThread != null){
					mExchangeThread = null;
				}
		    	dataArray.clear();			
				downloadFlag = false;
				downloadSendFramFlag=false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;				
		  L_BluetoothLog.e(DEBUG_TAG, "downloadEnd end");		
	}	
}

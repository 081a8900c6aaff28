/*
 * Runs on a Handler's looper as the control side of the link, acting on result codes in arg1 and
 * updating the shared manager state reached through owner.manager while it holds mSendingLock.
 * Code 0 brings a decoded CommData that is handled by device state. Code 20 means the link
 * dropped, and any other code is treated as an error. Application callbacks are never made here
 * directly but through small Thread subclasses, mostly started after the lock is released. Most of
 * them are skipped while downloadFlag is set.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;

import com.landicorp.landi_tms_send.L_CommFrame;

/**
 * @Description: 
 *  处理蓝牙数据的收发结果及蓝牙连接断开.<br>
*/

final class CtrlHandler extends Handler{
	private static final String LogTag = "BluetoothCommManager_noAck";

	/**
	 * Context that gives access to the manager whose fields this handler reads and rewrites; the
	 * callback threads reach the manager through it as well.
	 */
	final BluetoothManager_noAck.CtrlContext owner;
	
	CtrlHandler(BluetoothManager_noAck.CtrlContext ctrlContext) {
		this.owner = ctrlContext;
	}

	/**
	 * Takes mSendingLock on entry; the branches below release it themselves, so the state checks
	 * and field updates all happen with the lock held.
	 */
	@Override
	public final void handleMessage(Message msg) {
		BluetoothLog.e(LogTag, "CtrlThread handleMessage result:"+msg.arg1);
		owner.manager.mSendingLock.lock();
		BluetoothLog.e(LogTag, "CtrlThread  lock 1");
		// arg1 of 0 means unpacking succeeded and obj holds the decoded CommData.
		if(msg.arg1==0)//解包成功
		{
			CommData recvCommData = (CommData)msg.obj;
			if(recvCommData == null)
			{
				BluetoothLog.e(LogTag, "recvCommData==null");
			}
						
			BluetoothLog.e(LogTag,"Device state:"+owner.manager.getDeviceState());
			// What a good frame means depends on the state: states 0 to 3 only release the lock
			// and drop it; states 4, 5 and 6 act on it.
			switch(owner.manager.getDeviceState())
			{
			case 0:
				owner.manager. mSendingLock.unlock();
				break;
			case 1:
				owner.manager.mSendingLock.unlock();
				break;
			case 2://STATE_CONNECTED
				owner.manager.mSendingLock.unlock();
				break;
			case 3://STATE_SENDING
				owner.manager.mSendingLock.unlock();
				break;
			case 4://STATE_RECVING,处理数据
				if(recvCommData==null)
				{
					BluetoothLog.w(LogTag, "recvCommData==null in ctrl thread");
				}
				if(recvCommData.getData()==null)
				{
					BluetoothLog.w(LogTag,"recvCommData.getData()==null in ctrl thread");
				}
				BluetoothLog.w(LogTag,"SUCCESS STATE_RECVING");				
				//记录框号
				owner.manager.mRcvDataFrameNumNow = recvCommData.getFrameNum();
				BluetoothLog.w(LogTag,"SUCCESS STATE_RECVING,FrameNum= " + owner.manager.mRcvDataFrameNumNow);	
				// Types 65, 78 and 80 fall to the last else and are discarded; the rest split into
				// 68, 77 and any other type, which is treated as a state error.
				if(recvCommData.getType() != 65
						&& recvCommData.getType() != 78
						&& recvCommData.getType() != 80)
				{
					// Type 68 carries the payload delivered through onReceive; it ends the wait,
					// so the send variables are reset and the data timeout timer is cancelled.
					if(recvCommData.getType()==68)
					{
						if(owner.manager.lastStateIsConnected)
						{
							BluetoothLog.w(LogTag, "lastStateIsConnected" + "=" + "true" + "" + ",set it false--2" ); 
							owner.manager.lastStateIsConnected = false;
						}
						//正常读到数据
						byte[] recvData = new byte[recvCommData.getData().size()];
						for(int index = 0 ; index < recvCommData.getData().size() ; index++)
						{
							recvData[index] = recvCommData.getData().get(index);
						}
						//记录上次的框号
	                	owner.manager.mRcvDataFrameNumLast = owner.manager.mRcvDataFrameNumNow;
				
						//重置包发送发送的相关变量
						//重置等待数据超时定时器
						owner.manager.resetSendVar();
						// Cancelling and nulling the timer keeps a wait that has already been
						// answered from timing out later.
						if(owner.manager.mWaitDataTimeoutTimer != null)
						{
							//如果超时时间到之前，收到数据则取消相应的超时定时器
							owner.manager.mWaitDataTimeoutTimer.cancel();
							owner.manager.mWaitDataTimeoutTimer = null;
						}
                		owner.manager. mSendingLock.unlock();
                			
                        BluetoothLog.w(LogTag,"downloadFlag="+owner.manager.downloadFlag+",commMode="+owner.manager.commMode);
						// While downloadFlag is set, the data is consumed here and no application
						// callback runs.
						if(owner.manager.downloadFlag == false)
						{
							// In mode 0 a frame is delivered only during an exchange, and
							// isExchanging is cleared first, so a second frame after it is not
							// delivered again.
							if(owner.manager.commMode==0)//MODE_MASTERSLAVE
							{
								BluetoothLog.w(LogTag,"CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="+owner.manager.isExchanging);
	                			if(owner.manager.isExchanging)
	                			{
	                				//接收方通知接收切换线程,进行接收内容回调.
	                				owner.manager.isExchanging = false;
                           			ReceiveCallbackThread callbackThread = new ReceiveCallbackThread(this,recvData);
                           			callbackThread.start();                         				
	                			}
							}
							else if(owner.manager.commMode==1)//MODE_DUPLEX
							{
								BluetoothLog.w(LogTag,"CtrlThead:commMode=MODE_DUPLEX");
								DuplexReceiveThread recvThread = new DuplexReceiveThread(this,recvData);								
								recvThread.start();                         				
							}
						}
					}
					else if(recvCommData.getType() == 77)
					{
						if(owner.manager.lastStateIsConnected)
						{
							BluetoothLog.w(LogTag, "lastStateIsConnected" + "=" + "true" + "" + ",set it false--3" ); 
							owner.manager.lastStateIsConnected = false;
						}
						byte[] recvData = new byte[recvCommData.getData().size()];
						for(int index = 0 ; index < recvCommData.getData().size() ; index++)
						{
							recvData[index] = recvCommData.getData().get(index);
						}
						//释放占用的临界区资源
						owner.manager.mSendingLock.unlock();
						if(owner.manager.downloadFlag == false)
						{
							if(owner.manager.commMode==0)//MODE_MASTERSLAVE
							{
	                			if(owner.manager.isExchanging)
	                			{
	                				MasterSlaveProgressThread progressThread = new MasterSlaveProgressThread(this,recvData);
	                				progressThread.start();                         				
	                			}
							}
							else if(owner.manager.commMode==1)//MODE_DUPLEX
							{
								DuplexProgressThread progressThread = new DuplexProgressThread(this,recvData);
	                			progressThread.start();                         				
							}
						}
					}
					else
					{
						if(owner.manager.lastStateIsConnected)
						{
							BluetoothLog.w(LogTag, "lastStateIsConnected" + "=" + "true" + "" + ",set it false--4" ); 
							owner.manager.lastStateIsConnected = false;
						}
						//包中State位出错，处在错误状态
						//通知应用层
						//中止超时定时器
						if(owner.manager.mWaitDataTimeoutTimer != null)
						{
							owner.manager.mWaitDataTimeoutTimer.cancel();
							owner.manager.mWaitDataTimeoutTimer = null;
						}
						
						//直接重置所有与包收发相关的变量
						owner.manager.resetSendVar();
                		owner.manager.mSendingLock.unlock();
						
						if(owner.manager.downloadFlag == false)
						{
							if(owner.manager.isExchanging)
							{
                				//设置交换标志位为假,真正交换结束.
                				owner.manager.isExchanging = false;
							}
                			RecvStateErrorThread errorThread = new RecvStateErrorThread(this);
                			errorThread.start();                         				
						}
					}
				}
				else//收到COMMAND/NAK/PARAMATER帧,丢弃.
				{
					BluetoothLog.w(LogTag,"COMMAND/NAK/PARAMATER ABANDON");
					if(owner.manager.lastStateIsConnected)
					{
						BluetoothLog.w(LogTag, "lastStateIsConnected" + "=" + "true" + "" + ",set it false--1" ); 
						owner.manager.lastStateIsConnected = false;
						owner.manager.setDeviceState(2);
					}
					owner.manager.mSendingLock.unlock();
				}
				break;
			case 5://cancel
				// Reply type 67, the same type byte used for the CANCEL command resent below,
				// confirms the cancel.
				if(recvCommData.getType() == 67)
				{
					BluetoothLog.e(LogTag, "cancel success!");
					//重置包发送发送的相关变量
					owner.manager.resetSendVar();
					owner.manager.mSendingLock.unlock();
					if(owner.manager.downloadFlag == false)
					{
						//取消成功事件回调给应用
						CancelSuccessThread callbackThread = new CancelSuccessThread(this);
						callbackThread.start();
					}
				}
				else
				{
					BluetoothLog.e(LogTag, "cancell failed!");
					
					// mCancelCount counts failed cancel replies across retries; if it was 0 when
					// the cancel began, failures 1 and 2 resend CANCEL and the third gives up and
					// reports code 13.
					owner.manager.mCancelCount++;
					if(owner.manager.mCancelCount > 2)
					{
						//重置包发送发送的相关变量
						owner.manager.resetSendVar();
						owner.manager.mSendingLock.unlock();
						
						if(owner.manager.downloadFlag == false)
						{
							//取消失败事件回调给应用
							CancelLimitThread callbackThread = new CancelLimitThread(this);
							callbackThread.start();
						}
					}
					else
					{
						//重置超时时间
						owner.manager. mAckTimeout = 1000L;
						//重传CANCEL命令--无数据域.
                         CommData cancelAckData = new CommData((byte) 67, null);
						owner.manager.exchangeData(cancelAckData);
						owner.manager.mSendingLock.unlock();
					}
				}
				break;
			case 6://shutdown
				// Shutdown follows the cancel pattern with type 83 and mShutDownCount; both
				// success and giving up open mShutDownCondition so that whoever waits on it can
				// continue.
				if(recvCommData.getType() == 83)
				{
					BluetoothLog.e(LogTag, "shutdown success!");

					owner.manager.mSendingLock.unlock();
					owner.manager.mShutDownCondition.open();
				}
				else
				{
					BluetoothLog.e(LogTag, "shutdown failed!");
					
					owner.manager.mShutDownCount++;
					if(owner.manager.mShutDownCount > 2)
					{
						owner.manager.mSendingLock.unlock();
						
						owner.manager.mShutDownCondition.open();
					}
					else
					{
						//重置超时时间
						owner.manager.mAckTimeout = 1000L;
						//重传SHUTDOWN命令--无数据域.
                        CommData shutDownData = new CommData((byte) 83, null);
						owner.manager.exchangeData(shutDownData);
						owner.manager.mSendingLock.unlock();
					}
				}
				break;
			default:
            	break;
			}//end of switch
		}
		else if(msg.arg1 == 20)//蓝牙连接断开
		{
			BluetoothLog.e(LogTag, "ctrl thread--disconnect,deviceState=" + owner.manager.getDeviceState());
			owner.manager.mSendingLock.unlock();
			
			// A drop during download is reported through dlCallback_temp with -11 instead of the
			// ordinary callback.
			if(owner.manager.downloadFlag)
			{
				BluetoothLog.e(LogTag, "ctrl thread--disconnect,is download");
				DownloadErrorThread downloadErrorThread= new DownloadErrorThread(this);
				downloadErrorThread.start();
			}
			else
			{
				BluetoothLog.e(LogTag, "ctrl thread--disconnect,is not download");
				DisconnectedThread disconnectedThread= new DisconnectedThread(this);
				disconnectedThread.start();
			}
			owner.manager.closeResource();
		}
		else//解包失败或其他错误
		{
			// Any other arg1 is an error code; ResultCode takes it as its code and autoDespriction
			// builds the text from the same code, which ErrorCallbackThread later passes to
			// onError.
			ResultCode result = new ResultCode(8, "Unknown Error, call closeResource and open device again.");
			result.setCode(msg.arg1);
			result.autoDespriction(msg.arg1);
			
			// Code 7 comes from UnpackHandler when a frame fails to parse; the partial frame, LRC
			// and lists are discarded so that parsing starts again by searching for STX.
			if(msg.arg1 == 7)//帧格式错误
			{
				BluetoothLog.e(LogTag, "ctrlThead--FRAMEFORMAT ERROR,code="+msg.arg1);
				// mSendingLock is released while unpackObjectLock_data is held and taken again
				// afterwards, so the switch below still finds it held and releases it.
				owner.manager.mSendingLock.unlock();
				//清理解包相关的变量
	        	synchronized(owner.manager.unpackObjectLock_data)
	        	{
	        		owner.manager.curUnpackState = BluetoothManager_noAck.UnpackState.STX;//查找STX
	        		owner.manager.rawDataList.clear();
	        		owner.manager.dataList.clear();
	        		BluetoothLog.e(LogTag, "ctrlThead--FRAMEFORMAT ERROR,frameNum ="+owner.manager. commFrame.getFrameNumber());
	        		owner.manager.commFrame = new L_CommFrame();
		            owner.manager. calcLRC = 0;
	        	}
	        	owner.manager.mSendingLock.lock();
			}
			
			BluetoothLog.w(LogTag,"DeviceState="+owner.manager.getDeviceState());
			// The error is then judged by device state; states 0 and 1 only release the lock.
			switch(owner.manager.getDeviceState())
			{
			case 0:
				owner.manager. mSendingLock.unlock();
				break;
			case 1:
				owner.manager.mSendingLock.unlock();
				break;
			case 2://STATE_CONNECTED
				// While connected, a frame error only clears lrcError.
				if(msg.arg1 == 7)
				{
					BluetoothLog.w(LogTag,"STATE_CONNECTED--lrcError="+owner.manager.lrcError);
					if(owner.manager.lrcError)
					{
						BluetoothLog.w(LogTag,"STATE_CONNECTED--LRC ERROR,send NAK");
						owner.manager.lrcError = false;
					}					
	        		owner.manager. mSendingLock.unlock();
				}
				else
				{
	        		owner.manager.mSendingLock.unlock();
				}
				break;
			case 3://STATE_SENDING
				// In the sending state only code 14, outside download, in mode 0 and during an
				// exchange, is reported as onTimeout; other codes only release the lock.
				if(msg.arg1 == 14)//等待数据超时
				{
					BluetoothLog.w(LogTag,"wait data timeout--state=STATE_SENDING");
					if(owner.manager.downloadFlag == false
							&& owner.manager.commMode==0
							&& owner.manager.isExchanging)
					{
						owner.manager.isExchanging = false;
						SendTimeoutThread timeoutThread = new SendTimeoutThread(this);
						timeoutThread.start();
					}
				}
				owner.manager.mSendingLock.unlock();
				break;
			case 4://STATE_RECVING,错误交由上层处理
				// A frame error while receiving does not end the exchange: lrcError is cleared and
				// receiving goes on.
				if(msg.arg1 == 7)
				{
					BluetoothLog.w(LogTag,"STATE_RECVING--lrcError="+owner.manager.lrcError);
					if(owner.manager.lrcError)
					{
						BluetoothLog.w(LogTag,"STATE_RECVING--LRC ERROR,send NAK");
						owner.manager.lrcError = false;
					}
	        		owner.manager.mSendingLock.unlock();				
				}
				else
				{
					//重置包发送发送的相关变量
					//中止超时定时器
					owner.manager.resetSendVar();
					if(owner.manager.mWaitDataTimeoutTimer != null)
					{
						owner.manager.mWaitDataTimeoutTimer.cancel();
						owner.manager.mWaitDataTimeoutTimer = null;
					}
	        		owner.manager.mSendingLock.unlock();
					// Code 14 is reported as onTimeout only in mode 0 during an exchange; in mode
					// 1 or during download nothing is reported.
					if(msg.arg1 == 14)//等待数据超时
					{
						BluetoothLog.w(LogTag,"wait data timeout--state=STATE_RECVING");
						if(owner.manager.downloadFlag == false)
						{
							BluetoothLog.w(LogTag,"ctrlThead:timeout,commMode="+owner.manager.commMode+",isExchanging="+owner.manager.isExchanging);
							if(owner.manager.commMode==0)//MODE_MASTERSLAVE
							{
								if(owner.manager.isExchanging)
								{
	                				//设置交换标志位为假,真正交换结束.
	                				owner.manager.isExchanging = false;
	                				RecvTimeoutThread timeoutThread = new RecvTimeoutThread(this);
									timeoutThread.start();
								}
							}
						}
					}
					else
					{
						// Other codes end any exchange and reach onError through
						// ErrorCallbackThread, using the ResultCode built above.
						if(owner.manager.downloadFlag == false)
						{
							if(owner.manager.isExchanging)
							{
	            				//设置交换标志位为假,真正交换结束.
            					owner.manager.isExchanging = false;
							}
							//通知应用层
							ErrorCallbackThread callbackThread = new ErrorCallbackThread(this,result);
        					callbackThread.start();
						}
					}
				}
				break;
			case 5://cancel
				//重试或者丢弃
				BluetoothLog.e(LogTag, "cancel failed!");
				// Any error while cancelling counts as a failed cancel against the same limit as a
				// bad reply; giving up is reported through CancelFailedThread.
				owner.manager.mCancelCount++;
				if(owner.manager.mCancelCount > 2)
				{
					//重置包发送发送的相关变量
					//重置等待数据超时定时器
					owner.manager.resetSendVar();
					if(owner.manager.mWaitDataTimeoutTimer != null)
					{
						owner.manager.mWaitDataTimeoutTimer.cancel();
						owner.manager.mWaitDataTimeoutTimer = null;
					}
	        		owner.manager.mSendingLock.unlock();
					
					if(owner.manager.downloadFlag == false)
					{
						if(owner.manager.isExchanging)
						{
							owner.manager.isExchanging = false;
						}
						//取消失败事件回调给应用
						CancelFailedThread callbackThread = new CancelFailedThread(this);
						callbackThread.start();
					}
				}
				else
				{
					//重置超时时间
					owner.manager.mAckTimeout = 1000L;
					//重传CANCEL命令--无数据域.
                    CommData cancelAckData = new CommData((byte) 67, null);
					owner.manager.exchangeData(cancelAckData);
	        		owner.manager.mSendingLock.unlock();
				}
				break;
			case 6://shutdown
				//重试或者丢弃
				BluetoothLog.e(LogTag, "shutdown failed!");
				
				// Errors while shutting down share mShutDownCount with bad shutdown replies;
				// giving up opens mShutDownCondition and makes no application callback.
				owner.manager.mShutDownCount++;
				if(owner.manager.mShutDownCount > 2)
				{
					if(owner.manager.mWaitDataTimeoutTimer != null)
					{
						owner.manager.mWaitDataTimeoutTimer.cancel();
						owner.manager.mWaitDataTimeoutTimer = null;
					}
	        		owner.manager.mSendingLock.unlock();
					owner.manager.mShutDownCondition.open();
					if(owner.manager.downloadFlag == false)
					{
						if(owner.manager.isExchanging)
						{
							owner.manager.isExchanging = false;
						}					
					}
				}
				else
				{
					//重置超时时间
					owner.manager.mAckTimeout = 1000L;
					//重传SHUTDOWN命令--无数据域.
                    CommData shutDownData = new CommData((byte) 83, null);
					owner.manager.exchangeData(shutDownData);
	        		owner.manager.mSendingLock.unlock();
				}
				break;
			default:
				//抛弃数据.
            	break;
			}//end of switch
		}		
	}
}

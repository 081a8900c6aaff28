/*
 * Processes the control thread's results while holding the manager's mSendingLock. In msg.arg1, 0
 * means success with the received bytes in obj, 20 means the channel dropped, and any other value
 * is an error code. What happens next depends on the device state read from the manager. A
 * successful receive in state 4 cancels the wait timer and forwards a copy of the data to
 * mCallbackHandler. Timeouts, errors and disconnects are reported through notifier threads, which
 * call the user callbacks off this handler's thread, so handleMessage returns without waiting for
 * them.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CtrlMessageHandler2 extends Handler { //控制线程的属性和方法
    final BluetoothManager_raw.CtrlThread ctrlThread; //内部控制子线程
    
    CtrlMessageHandler2(BluetoothManager_raw.CtrlThread ctrlThread) {
        this.ctrlThread = ctrlThread;
    }

    // 控制端的消息会在此处理
    @Override
    public final void handleMessage(Message msg) { // Handler自带的方法：消息处理
    	
    	BluetoothLog.e("BluetoothCommManager_raw", "CtrlThread handleMessage result:" + msg.arg1);

        // The lock is taken before the device state is read, and the state cases below release it
        // themselves on their own paths. A change to any case must keep its unlock in place.
        ctrlThread.manager.mSendingLock.lock();

        BluetoothLog.e("BluetoothCommManager_raw", "CtrlThread  lock 1");

        if (msg.arg1 == 0) { //当消息的参数为0
            byte[] recvCommData = (byte[]) msg.obj; //实例化蓝牙发来的数据〈byte数组
            // A null obj is only logged here. State 4 is the one case below that uses the data,
            // and it checks for null again.
            if(recvCommData == null){
            	BluetoothLog.e("BluetoothCommManager_raw", "recvCommData==null");
            }
            BluetoothLog.e("BluetoothCommManager_raw", "Device state:" + ctrlThread.manager.getDeviceState());
            switch (ctrlThread.manager.getDeviceState()) {
                // In states other than 4 a success result has nothing to deliver, so the lock is
                // simply released.
                case 0:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;
                    
                case 1:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 2:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;
                    
                case 3://数据发送状态
                	ctrlThread.manager.mSendingLock.unlock();
                    break;
                    
                case 4://数据接收状态
                    if(recvCommData == null){
                    	BluetoothLog.w("BluetoothCommManager_raw", "recvCommData==null in ctrl thread");
                    	ctrlThread.manager.mSendingLock.unlock();
                    	break;
                    }
                    Log.d("BluetoothCommManager_raw", "SUCCESS STATE_RECVING");

                    // The bytes are copied into a fresh array, so the callback side gets an array
                    // independent of msg.obj. For example, a 5-byte reply becomes a new 5-byte
                    // array and a callback message with arg1 5.
                    byte[] tmpbytearray = new byte[recvCommData.length];

                    for (int i = 0; i < recvCommData.length; i++) {
                        tmpbytearray[i] = recvCommData[i];
                    }

                    // Send state is reset and the pending wait timer is cancelled before delivery,
                    // so the timer no longer runs for an exchange that already got its reply.
                    ctrlThread.manager.resetSendVar();
                    if (ctrlThread.manager.mWaitDataTimeoutTimer != null) {
                        ctrlThread.manager.mWaitDataTimeoutTimer.cancel();
                        ctrlThread.manager.mWaitDataTimeoutTimer = null;
                    }

                    if (ctrlThread.manager.mCallbackHandler != null) { //实例化回调消息处理
                    	// what 1 is the code that CallbackMessageHandler handles. arg2 is -1 and
                    	// is not read there.
                    	Message cbm = ctrlThread.manager.mCallbackHandler.obtainMessage(1, recvCommData.length, -1, tmpbytearray);
                        cbm.sendToTarget();
                    } 

                    // The lock is released only after the message is queued, so the reply is
                    // handed off before another holder of the lock can proceed.
                    ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 5:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 6:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                default:
                    break;
            }
        } else if(msg.arg1 == 20){	//通道断开
        	// On channel loss the lock is released first. Then one notifier reports the loss: a
        	// download error -11 to dlCallback_temp while downloadFlag is set, or onError(20) to
        	// mCallback otherwise.
        	Log.e("BluetoothCommManager_raw", "ctrl thread--disconnect");
        	ctrlThread.manager.mSendingLock.unlock();
			if (ctrlThread.manager.downloadFlag) {
				BluetoothLog.e("BluetoothCommManager_raw", "ctrl thread--disconnect,is download");
				DownloadAbortNotifier abortNotifier = new DownloadAbortNotifier(this);
				abortNotifier.start();
			} else {
				BluetoothLog.e("BluetoothCommManager_raw", "ctrl thread--disconnect,is not download");

				DisconnectNotifier disNotifier = new DisconnectNotifier(this);
				disNotifier.start();
			}

			// closeResource runs right after the notifier thread starts, so the callback may run
			// before, during or after the cleanup.
			ctrlThread.manager.closeResource();	//清除资源，重新开始
			
        }
        else {
            // Any other arg1 is an error code. The ResultCode starts as generic code 8 and is then
            // overwritten with arg1 and a description that autoDespriction derives from it;
            // ErrorCodeNotifier reports it later.
            ResultCode code = new ResultCode(8,
                    "Unknown Error, call closeResource and open device again.");
            code.setCode(msg.arg1);
            code.autoDespriction(msg.arg1);
            Log.w("BluetoothCommManager_raw", "DeviceState="
                    + ctrlThread.manager.getDeviceState());
            switch (ctrlThread.manager.getDeviceState()) {
                case 0:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;
                    
                case 1:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 2:
                	ctrlThread.manager.mSendingLock.unlock();
                    break;
                    
                case 3:
                    // Code 14 is reported only in commMode 0 while isExchanging is true. Clearing
                    // isExchanging first means a repeated timeout for the same exchange is not
                    // reported twice.
                    if(msg.arg1 == 14){ //等待数据超时
                    	Log.d("BluetoothCommManager_raw", "wait data timeout--state=STATE_SENDING");
                    	if(ctrlThread.manager.commMode == 0 && ctrlThread.manager.isExchanging){
                    		ctrlThread.manager.isExchanging = false;
                    		WaitTimeoutNotifier wtnr = new WaitTimeoutNotifier(this);
                        	wtnr.start();
                    	}
                    }
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 4: //处于数据接受阶段

                    // As in the success path, send state is reset and the wait timer is cancelled.
                    // Here it happens before any notification is started.
                    ctrlThread.manager.resetSendVar(); //清除数据
                    if (ctrlThread.manager.mWaitDataTimeoutTimer != null) {//定时器不为空
                    	ctrlThread.manager.mWaitDataTimeoutTimer.cancel(); //撤销定时任务
                    	ctrlThread.manager.mWaitDataTimeoutTimer = null;
                    }

                    ctrlThread.manager.mSendingLock.unlock();//释放线程锁
                    // A timeout goes to onTimeout through ExchangeTimeoutNotifier, under the same
                    // commMode 0 and isExchanging rule. Any other code ends the exchange and
                    // reaches onError with its code and description.
                    if(msg.arg1 == 14){//超时
                    	Log.d("BluetoothCommManager_raw", "wait data timeout--state=STATE_RECVING");

                    	Log.d("BluetoothCommManager_raw", "ctrlThead:timeout,commMode="+ctrlThread.manager.commMode+",isExchanging="+ctrlThread.manager.isExchanging);

                    	if(ctrlThread.manager.commMode == 0 && ctrlThread.manager.isExchanging){
                    		ctrlThread.manager.isExchanging = false;
                    		//执行超时任务
                    		ExchangeTimeoutNotifier etnr = new ExchangeTimeoutNotifier(
                        			this);
                        	etnr.start();
                    	}
                    }else{
                    	if(ctrlThread.manager.isExchanging){
                    		ctrlThread.manager.isExchanging = false;
                    	}
                    	ErrorCodeNotifier enrc = new ErrorCodeNotifier(this,
                                code);
                        enrc.start();
                    }
                	
                    break;

                case 5:
                	// Failures in states 5 and 6 are only logged and the lock released; no
                	// callback is invoked.
                	Log.e("BluetoothCommManager_raw", "cancel failed!");
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                case 6:
                	Log.e("BluetoothCommManager_raw", "shutdown failed!");
                	ctrlThread.manager.mSendingLock.unlock();
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Handles results delivered to the control thread of a download session: message.arg1 is 0 for a
 * received frame carried in message.obj, 20 for a disconnect, and any other value for an error
 * code. Each message first takes the session's mSendingLock, then branches on the session's device
 * state, so the same frame or error is treated differently while sending (state 3) and while
 * receiving (state 4). The branches answer data frames with ACKs, match ACKs against the last sent
 * frame, and resend on NAK, wrong ACK or timeout up to a retry limit. Outcomes reach a waiting
 * downloader through mDownloadState and mDownLoadCondition, and a disconnect tears down the
 * session's helper threads, timers and loopers.
 */
package com.landicorp.landi_tms_send;

import android.os.Handler;
import android.os.Message;

import com.landicorp.bluetooth.comm.api.CommData;
import com.landicorp.bluetooth.comm.api.ResultCode;

import java.util.Timer;

/**
 * Bound to one CtrlThread; every handled message reads and writes fields of that thread's
 * landiDownload object, and quitting its own looper on disconnect ends message delivery to it.
 */
final class ControlHandler extends Handler {
	/**
	 * The owning control thread; its landiDownload field is the session whose states, timers,
	 * retry counters and conditions this handler drives.
	 */
	final L_landiDownload.CtrlThread session;

	ControlHandler(L_landiDownload.CtrlThread ctrlThread) {
		this.session = ctrlThread;
	}

	/**
	 * Acquires mSendingLock on entry; each handled branch releases it itself, in several branches
	 * before opening mDownLoadCondition or starting a failure thread, so those follow-up actions
	 * run without this thread holding the lock.
	 */
	@Override
	public final void handleMessage(Message message) {
		L_BluetoothLog.e("landiDownload",
				"CtrlThread handleMessage result:" + message.arg1);
		this.session.landiDownload.mSendingLock.lock();
		L_BluetoothLog.e("landiDownload", "CtrlThread  lock 1");
		// arg1 0 means a frame was unpacked successfully and message.obj holds it as CommData.
		if (message.arg1 == 0) {
			CommData recvCommData = (CommData) message.obj;
			if (recvCommData == null) {
				L_BluetoothLog.e("landiDownload", "recvCommData==null");
			}
			L_BluetoothLog.e("landiDownload", "Device state:"
					+ this.session.landiDownload.getDeviceState());
			// The device state picks the role: states 0 to 2 only release the lock here, 3 is the
			// sending state waiting for an ACK, and 4 is the receiving state.
			switch (this.session.landiDownload.getDeviceState()) {
			default:
				return;

			case 0:
				this.session.landiDownload.mSendingLock.unlock();
				break;

			case 1:
				this.session.landiDownload.mSendingLock.unlock();
				break;

			case 2:
				this.session.landiDownload.mSendingLock.unlock();
				break;

			case 3:
				// In duplex mode (commMode 1) a data frame (type 68) may arrive while our own
				// frame still waits for its ACK; it is acknowledged at once without leaving the
				// sending state.
				if (this.session.landiDownload.commMode == 1 && recvCommData.getType() == 68) {
					L_BluetoothLog.d("landiDownload",
							"in state_sending--MODE_DUPLEX--receive data");
					session.landiDownload.mRcvDataFrameNumNow = recvCommData.getFrameNum();
					L_BluetoothLog
							.d("landiDownload",
									"recvData framNum="
											+ session.landiDownload.mRcvDataFrameNumNow);
					byte[] received = new byte[recvCommData.getData().size()];
					for (int i = 0; i < recvCommData.getData().size(); i++)
						received[i] = recvCommData.getData().get(i)
								.byteValue();

					// acknowledge the received frame with its own frame number + 1
					CommData data = new CommData((byte) 65, null);
					// The ACK needs its own number, so the shared send counter is saved,
					// overwritten for exchangeData, then restored; without the restore the next
					// data frame would carry a number derived from the peer's frame. Example:
					// received frame 41 gives an ACK numbered 42, and the counter then returns to
					// its old value.
					int last = L_FrameUtil.getSendFrameNumber();
					L_FrameUtil.setSendFrameNumber((short) (session.landiDownload.mRcvDataFrameNumNow + 1));
					this.session.landiDownload.exchangeData(data);
					L_FrameUtil.setSendFrameNumber((short) last);

					// The ACK above goes out even for a repeated frame, so a peer that missed the
					// earlier ACK still gets one; only the update of mRcvDataFrameNumLast depends
					// on whether the frame is new.
					if (session.landiDownload.mRcvDataFrameNumNow == session.landiDownload.mRcvDataFrameNumLast) {
						L_BluetoothLog.d("landiDownload","in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
					}
					else {
						session.landiDownload.mRcvDataFrameNumLast = session.landiDownload.mRcvDataFrameNumNow;
					}
					this.session.landiDownload.mSendingLock.unlock();
					break;

				} else if (recvCommData.getType() == 65) {
					// This code treats the send counter minus 8 as the number of the last data
					// frame sent, so the ACK for that frame must carry that number plus one.
					L_BluetoothLog.w(
							"landiDownload",
							"received ACK:FrameNum="
									+ recvCommData.getFrameNum()
									+ ",last send data framNUM="
									+ (L_FrameUtil.getSendFrameNumber() - 8));
					boolean ackMatched;
					// Counter values 0 to 7 mean the last sent number wrapped past 65535, so it is
					// rebuilt as 65536 + counter - 8. Example: counter 3 gives last frame 65531
					// and an expected ACK of 65532; counter 7 gives last frame 65535, whose ACK
					// wraps to 0 and is caught by the first test. Otherwise the ACK must equal
					// counter - 8 + 1, e.g. counter 108 expects 101.
					if ((L_FrameUtil.getSendFrameNumber() >= 0) && (L_FrameUtil.getSendFrameNumber() <= 7)) {
						// the last sent frame number wrapped around 65536
						int expected = 65536 + L_FrameUtil.getSendFrameNumber() - 8;
						if ((recvCommData.getFrameNum() == 0)
								&& (expected == 65535)) {
							ackMatched = true;
						} else if (recvCommData.getFrameNum() == ++expected) {
							ackMatched = true;
						} else {
							ackMatched = false;
						}
					} else if (recvCommData.getFrameNum() == L_FrameUtil
							.getSendFrameNumber() - 8 + 1) {
						ackMatched = true;
					} else {
						ackMatched = false;
					}

					// A matching ACK completes the send: retry counters clear, the ACK timer
					// stops, the state moves to receiving (4), and mSendFrameBlockConditione is
					// opened to wake whatever waits on it.
					if (ackMatched) {
						this.session.landiDownload.repeatCount = 0;
						this.session.landiDownload.repeatCount_wrongACK = 0;
						this.session.landiDownload.mSendingState = false;
						this.session.landiDownload
								.setDeviceState(4);
						if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
							this.session.landiDownload.mWaitAckTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitAckTimeoutTimer = null;
						}
						L_BluetoothLog.w("landiDownload", "send open 2");
						this.session.landiDownload.mSendFrameBlockConditione
								.open();

						this.session.landiDownload.repeatCount = 0;
						// During a download the result is published as DOWNLOAD_SEND_OK, but
						// mDownLoadCondition is opened only when downloadSendFramFlag is set.
						if (this.session.landiDownload.downloadFlag) {
							this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_SEND_OK;
							if (this.session.landiDownload.downloadSendFramFlag) {
								this.session.landiDownload.mDownLoadCondition
										.open();
								L_BluetoothLog.d("landiDownload",
										"mDownLoadCondition open--0");
							}
						}
					} else {
						// repeatCount_wrongACK counts resends caused by mismatched ACKs: values 0,
						// 1 and 2 trigger a resend and an increment, so the fourth wrong ACK
						// without a match in between resets the send, wakes the sender and, during
						// a download, reports DOWNLOAD_ERROR and starts AckFailThread.
						if (this.session.landiDownload.repeatCount_wrongACK >= 3) {
							this.session.landiDownload.repeatCount_wrongACK = 0;
							this.session.landiDownload.resetSendVar();
							L_BluetoothLog
									.w("landiDownload",
											"STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
							L_BluetoothLog.w("landiDownload", "send open 9");
							this.session.landiDownload.mSendFrameBlockConditione
									.open();
							if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
								this.session.landiDownload.mWaitAckTimeoutTimer
										.cancel();
								this.session.landiDownload.mWaitAckTimeoutTimer = null;
							}
							if (this.session.landiDownload.downloadFlag) {
								this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
								this.session.landiDownload.mDownLoadCondition
										.open();
								L_BluetoothLog.d("landiDownload",
										"mDownLoadCondition open--1");
								new AckFailThread(this).start();
							}
						} else {
							L_BluetoothLog.e("landiDownload",
									"received wrong ACK, resend data");
							// Resend: the counter is rewound by 8 so commdata goes out under the
							// number treated as last sent, a fresh ACK timer of mAckTimeout is
							// armed, and the counter is restored afterwards.
							int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
							L_FrameUtil.setSendFrameNumber((short) (sendFrameNumber - 8));
							L_BluetoothLog.e("landiDownload", "resend data framNumber="
									+ L_FrameUtil.getSendFrameNumber());

							if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
								this.session.landiDownload.mWaitAckTimeoutTimer
										.cancel();
								this.session.landiDownload.mWaitAckTimeoutTimer = null;
							}
							// Any earlier timer is cancelled first, so mWaitAckTimeoutTimer holds
							// only the task for this resend.
							this.session.landiDownload.mWaitAckTimeoutTimer = new Timer();
							this.session.landiDownload.mWaitAckTimeoutTimer
									.schedule(this.session.landiDownload.new WaitAckTimeoutTask(),
											this.session.landiDownload.mAckTimeout);

							this.session.landiDownload.exchangeData(this.session.landiDownload.commdata);
							L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);

							L_landiDownload download = this.session.landiDownload;
							download.repeatCount_wrongACK = (1 + download.repeatCount_wrongACK);
						}
					}
				} else if (recvCommData.getType() == 78) {
					// A NAK (type 78) uses repeatCount, the same counter the error branch
					// increments on timeouts, so NAKs and timeouts share one budget of three
					// resends; on exhaustion both the ACK and the data timers are cancelled.
					if (this.session.landiDownload.repeatCount >= 3) {
						this.session.landiDownload.repeatCount = 0;
						this.session.landiDownload.resetSendVar();
						L_BluetoothLog
								.w("landiDownload",
										"STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
						L_BluetoothLog.w("landiDownload", "send open 3");
						this.session.landiDownload.mSendFrameBlockConditione
								.open();
						if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
							this.session.landiDownload.mWaitAckTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitAckTimeoutTimer = null;
						}
						if (this.session.landiDownload.mWaitDataTimeoutTimer != null) {
							this.session.landiDownload.mWaitDataTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitDataTimeoutTimer = null;
						}
						if (this.session.landiDownload.downloadFlag) {
							this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
							this.session.landiDownload.mDownLoadCondition
									.open();
							L_BluetoothLog.d("landiDownload",
									"mDownLoadCondition open--2");
							new NakFailThread(this).start();
						}
					} else {
						L_BluetoothLog.e("landiDownload", "received NAK, resend data");
						// Same rewind, re-armed ACK timer, resend and restore sequence as for a
						// wrong ACK.
						int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
						L_FrameUtil.setSendFrameNumber((short) (sendFrameNumber - 8));
						L_BluetoothLog.e("landiDownload", "resend data framNumber="
								+ L_FrameUtil.getSendFrameNumber());
						if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
							this.session.landiDownload.mWaitAckTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitAckTimeoutTimer = null;
						}
						this.session.landiDownload.mWaitAckTimeoutTimer = new Timer();
						this.session.landiDownload.mWaitAckTimeoutTimer
								.schedule(this.session.landiDownload.new WaitAckTimeoutTask(),
										this.session.landiDownload.mAckTimeout);

						this.session.landiDownload.exchangeData(this.session.landiDownload.commdata);
						L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
						L_landiDownload download = this.session.landiDownload;
						download.repeatCount = (1 + download.repeatCount);
					}

				} else if ((recvCommData.getType() == 68)
						|| (recvCommData.getType() == 77)) {

					L_BluetoothLog.d("landiDownload",
							"received data or message in sending state");
					// Outside duplex mode a data frame in the sending state is not taken in; only
					// a repeat of the last received frame is acknowledged again, numbered from
					// mRcvDataFrameNumNow + 1. Message frames (type 77) are only logged.
					if (recvCommData.getType() == 68) {
						if (session.landiDownload.mRcvDataFrameNumLast == recvCommData.getFrameNum())
						{
							CommData ack = new CommData((byte) 65, null);
							int sendFrameNumber = L_FrameUtil.getSendFrameNumber();

							L_FrameUtil.setSendFrameNumber((short) (1 + session.landiDownload.mRcvDataFrameNumNow));
							this.session.landiDownload.exchangeData(ack);
							L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
						}
					}
				} else if (recvCommData.getType() == 80) {
					L_BluetoothLog.d("landiDownload", "receive paramater fram in sending state,abandon");
				}else{
					L_BluetoothLog.d("landiDownload",
							"unknoe commond,abandon...");
				}
				// Every type handled in state 3 reaches this single unlock, except the duplex data
				// path, which unlocks and breaks on its own.
				this.session.landiDownload.mSendingLock.unlock();
				break;

			case 4:
				if (recvCommData == null) {
					L_BluetoothLog.d("landiDownload",
							"recvCommData==null in ctrl thread");
				}
				if (recvCommData.getData() == null) {
					L_BluetoothLog
							.d("landiDownload",
									"recvCommData.getData()==null in ctrl thread");
				}
				L_BluetoothLog.d("landiDownload", "SUCCESS STATE_RECVING");
				// In the receiving state the frame number is recorded before the type test, for
				// every type, including ACK, NAK and parameter frames.
				this.session.landiDownload.mRcvDataFrameNumNow = recvCommData
						.getFrameNum();
				L_BluetoothLog.d("landiDownload",
						"SUCCESS STATE_RECVING,FrameNum= "
								+ this.session.landiDownload.mRcvDataFrameNumNow);
				// ACK, NAK and parameter frames are not expected while receiving and go to the
				// abandon branch at the end.
				if ((recvCommData.getType() != 65)
						&& (recvCommData.getType() != 78)
						&& (recvCommData.getType() != 80)) {
					if (recvCommData.getType() == 68) {
						// Receiving real data clears lastStateIsConnected, which the abandon
						// branch checks before falling back to state 2.
						if (this.session.landiDownload.lastStateIsConnected) {
							L_BluetoothLog
									.d("landiDownload",
											"lastStateIsConnected=true,set it false--2");
							this.session.landiDownload.lastStateIsConnected = false;
						}
						int size = recvCommData.getData().size();
						byte[] received = new byte[size];
						for (int i = 0; i < size; i++) {
							received[i] = recvCommData.getData()
									.get(i).byteValue();
							// Bytes are also mirrored into downloadRcvData during a download, but
							// only up to its length, so a longer frame is truncated there.
							if (this.session.landiDownload.downloadFlag
									&& i < this.session.landiDownload.downloadRcvData.length)
								this.session.landiDownload.downloadRcvData[i] = recvCommData
										.getData().get(i).byteValue();
						}
						// The ACK goes out before the duplicate test, so a repeated frame is
						// acknowledged again.
						CommData ack = new CommData((byte) 65, null);
						int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
						L_FrameUtil.setSendFrameNumber((short) (session.landiDownload.mRcvDataFrameNumNow + 1));
						this.session.landiDownload.exchangeData(ack);
						L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
						// A new frame number completes the exchange: send variables and the data
						// timer are reset, the lock is dropped, and a downloader gets
						// DOWNLOAD_RECEIVE with a length of min(frame size, buffer size). Example:
						// a 300-byte frame into a 256-byte buffer gives downloadRcvLen 256.
						if (session.landiDownload.mRcvDataFrameNumNow != session.landiDownload.mRcvDataFrameNumLast) 
						{
							session.landiDownload.mRcvDataFrameNumLast = session.landiDownload.mRcvDataFrameNumNow;
							this.session.landiDownload.resetSendVar();
							if (this.session.landiDownload.mWaitDataTimeoutTimer != null) {
								this.session.landiDownload.mWaitDataTimeoutTimer
										.cancel();
								this.session.landiDownload.mWaitDataTimeoutTimer = null;
							}
							this.session.landiDownload.mSendingLock.unlock();
							L_BluetoothLog
									.d("landiDownload",
											"downloadFlag="
													+ this.session.landiDownload.downloadFlag
													+ ",commMode="
													+ this.session.landiDownload.commMode);
							if (this.session.landiDownload.downloadFlag) {
								this.session.landiDownload.downloadRcvLen = Math.min(received.length,
										this.session.landiDownload.downloadRcvData.length);
								this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_RECEIVE;
								this.session.landiDownload.mDownLoadCondition
										.open();
								L_BluetoothLog.d("landiDownload",
										"mDownLoadCondition open--3");
							}

						}
						else
						{
							// A repeat is dropped after its re-ACK; send variables are still
							// reset.
							L_BluetoothLog
									.d("landiDownload",
											"received same fram,but we have received it last time,abandon it now");
							this.session.landiDownload.resetSendVar();
							this.session.landiDownload.mSendingLock.unlock();

						}

					} else if (recvCommData.getType() == 77) {
						if (this.session.landiDownload.lastStateIsConnected) {
							L_BluetoothLog
									.d("landiDownload",
											"lastStateIsConnected=true,set it false--3");
							this.session.landiDownload.lastStateIsConnected = false;
						}

						int size = recvCommData.getData().size();
						byte[] received = new byte[size];
						for (int i = 0; i < size; i++) {
							received[i] = recvCommData.getData()
									.get(i).byteValue();
						}
						// A message frame (type 77) while receiving ends a download: both timers
						// are cancelled, DOWNLOAD_ERROR is reported and RecvStateErrorThread
						// starts. Outside a download it only releases the lock.
						if (this.session.landiDownload.downloadFlag) {
							if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
								this.session.landiDownload.mWaitAckTimeoutTimer
										.cancel();
								this.session.landiDownload.mWaitAckTimeoutTimer = null;
							}
							if (this.session.landiDownload.mWaitDataTimeoutTimer != null) {
								this.session.landiDownload.mWaitDataTimeoutTimer
										.cancel();
								this.session.landiDownload.mWaitDataTimeoutTimer = null;
							}
							this.session.landiDownload.resetSendVar();
							this.session.landiDownload.mSendingLock.unlock();
							this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
							this.session.landiDownload.mDownLoadCondition
									.open();
							L_BluetoothLog.d("landiDownload",
									"mDownLoadCondition open--333");
							new RecvStateErrorThread(this)
									.start();
						} else {
							this.session.landiDownload.mSendingLock.unlock();
						}
					} else {
						// Any other type ends the exchange: timers are cancelled and, during a
						// download, DOWNLOAD_ERROR is reported and CommandErrorThread started.
						if (this.session.landiDownload.lastStateIsConnected) {
							L_BluetoothLog
									.d("landiDownload",
											"lastStateIsConnected=true,set it false--4");
							this.session.landiDownload.lastStateIsConnected = false;
						}
						if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
							this.session.landiDownload.mWaitAckTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitAckTimeoutTimer = null;
						}
						if (this.session.landiDownload.mWaitDataTimeoutTimer != null) {
							this.session.landiDownload.mWaitDataTimeoutTimer
									.cancel();
							this.session.landiDownload.mWaitDataTimeoutTimer = null;
						}
						this.session.landiDownload.resetSendVar();
						this.session.landiDownload.mSendingLock.unlock();
						if (this.session.landiDownload.downloadFlag) {
							this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
							this.session.landiDownload.mDownLoadCondition
									.open();
							L_BluetoothLog.d("landiDownload",
									"mDownLoadCondition open--4");
							new CommandErrorThread(this)
									.start();
						}

					}
				} else {
					// While lastStateIsConnected is still true, a stray ACK, NAK or parameter
					// frame clears it and sets the device state back to 2; otherwise the frame is
					// simply dropped.
					L_BluetoothLog.d("landiDownload",
							"COMMAND/NAK/PARAMATER ABANDON");
					if (this.session.landiDownload.lastStateIsConnected) {
						L_BluetoothLog
								.d("landiDownload",
										"lastStateIsConnected=true,set it false--1");
						this.session.landiDownload.lastStateIsConnected = false;
						this.session.landiDownload.setDeviceState(2);
					}
					this.session.landiDownload.mSendingLock.unlock();
				}
			}
		} else if (message.arg1 == 20) {
			// arg1 20 reports a disconnect; each path that passes the mOpenState check stores the
			// state at that moment in mDeviceState_temp.
			L_BluetoothLog.e("landiDownload", "ctrl thread--disconnect,deviceState="
					+ this.session.landiDownload.getDeviceState());
			switch (this.session.landiDownload.getDeviceState()) {
			case 0:
				session.landiDownload.mDeviceState_temp = 0;
				session.landiDownload.mSendingLock.unlock();
				break;
			// A disconnect in state 1 marks setup as failed and opens mSetupConnectionCondition,
			// waking whatever waits for the connection result.
			case 1:
				session.landiDownload.mSetupConnectionSuccess = false;
				session.landiDownload.mSendingLock.unlock();
				session.landiDownload.mSetupConnectionCondition.open();
				session.landiDownload.mDeviceState_temp = 1;
				break;
			// States 2 to 4 share one teardown while the device is open: cancel the setup thread,
			// drop the exchange and control references, clear the static mCtrlHandler, remove
			// queued what-0 messages and quit the unpack looper, cancel the ACK timer, and quit
			// this handler's own looper. If mOpenState is already false, only the lock is
			// released.
			case 2:
				if (session.landiDownload.mOpenState == false)
				{
					L_BluetoothLog.e("landiDownload", "already closed device");
					session.landiDownload.mSendingLock.unlock();
					break;
				}
				else 
				{
					if (session.landiDownload.mSetupConnectionThread != null)
					{
						session.landiDownload.mSetupConnectionThread.cancelConnect();
						session.landiDownload.mSetupConnectionThread = null;
					}
					if (session.landiDownload.mExchangeThread != null)
					{
						session.landiDownload.mExchangeThread = null;
					}
					// mCtrlHandler is static on L_landiDownload, so clearing it affects every user
					// of that class, not only this session.
					L_landiDownload.mCtrlHandler = null;
					session.landiDownload.mCtrlThread = null;
					if (session.landiDownload.mUnpackDataHandler != null)
					{
						session.landiDownload.mUnpackDataHandler.removeMessages(0);
						session.landiDownload.mUnpackDataHandler.getLooper().quit();
						session.landiDownload.mUnpackDataHandler = null;
						session.landiDownload.mUnpackDataThread = null;
					}
					if (session.landiDownload.mWaitAckTimeoutTimer != null)
					{
						session.landiDownload.mWaitAckTimeoutTimer.cancel();
						session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					// Quitting the looper means this handler receives no further messages once the
					// current one returns.
					getLooper().quit();
					session.landiDownload.mDeviceState_temp = 2;
					session.landiDownload.mSendingLock.unlock();
					break;
				}
			case 3:
				if (session.landiDownload.mOpenState == false)
				{
					L_BluetoothLog.e("landiDownload", "already closed device");
					session.landiDownload.mSendingLock.unlock();
					break;
				}
				else
				{
					if (session.landiDownload.mSetupConnectionThread != null)
					{
						session.landiDownload.mSetupConnectionThread.cancelConnect();
						session.landiDownload.mSetupConnectionThread = null;
					}
					if (session.landiDownload.mExchangeThread != null)
					{
						session.landiDownload.mExchangeThread = null;
					}
					L_landiDownload.mCtrlHandler = null;
					session.landiDownload.mCtrlThread=null;
					if (session.landiDownload.mUnpackDataHandler != null)
					{
						session.landiDownload.mUnpackDataHandler.removeMessages(0);
						session.landiDownload.mUnpackDataHandler.getLooper().quit();
						session.landiDownload.mUnpackDataHandler = null;
						session.landiDownload.mUnpackDataThread = null;
					}
					if (session.landiDownload.mWaitAckTimeoutTimer != null)
					{
						session.landiDownload.mWaitAckTimeoutTimer.cancel();
						session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					// Only the sending-state teardown opens mSendFrameBlockConditione, which wakes
					// whatever blocks on it; states 2 and 4 leave it untouched.
					L_BluetoothLog.d("landiDownload", "send open 7");
					session.landiDownload.mSendFrameBlockConditione.open();
					getLooper().quit();
					session.landiDownload.mSendingLock.unlock();
					session.landiDownload.mDeviceState_temp = 3;
					break;
				}
			case 4:
				if (session.landiDownload.mOpenState == false)
				{
					L_BluetoothLog.e("landiDownload", "already closed device");
					session.landiDownload.mSendingLock.unlock();
					break;
				}
				else
				{
					if (session.landiDownload.mSetupConnectionThread != null)
					{
						session.landiDownload.mSetupConnectionThread.cancelConnect();
						session.landiDownload.mSetupConnectionThread = null;
					}
					if (session.landiDownload.mExchangeThread != null)
					{
						session.landiDownload.mExchangeThread = null;
					}
					L_landiDownload.mCtrlHandler = null;
					session.landiDownload.mCtrlThread=null;
					if (session.landiDownload.mUnpackDataHandler != null)
					{
						session.landiDownload.mUnpackDataHandler.removeMessages(0);
						session.landiDownload.mUnpackDataHandler.getLooper().quit();
						session.landiDownload.mUnpackDataHandler = null;
						session.landiDownload.mUnpackDataThread = null;
					}
					if (session.landiDownload.mWaitAckTimeoutTimer != null)
					{
						session.landiDownload.mWaitAckTimeoutTimer.cancel();
						session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					getLooper().quit();
					session.landiDownload.mSendingLock.unlock();
					session.landiDownload.mDeviceState_temp = 4;
					break;
				}
			}

		} else {
			// Any other arg1 is an error code; ResultCode is filled with the code and its
			// description.
			ResultCode resultCode = new ResultCode(8,"Unknown Error, call closeResource and open device again.");
			resultCode.setCode(message.arg1);
			resultCode.autoDespriction(message.arg1);

			int frameNumber = 0;

			// Code 7 is a frame format error. mSendingLock is released while unpackObjectLock_data
			// is held, so this thread never holds both at once, and the unpacker is reset to wait
			// for STX with empty buffers, a new frame object and LRC 0. The partial frame's number
			// is saved first so a NAK can be numbered from it below.
			if (message.arg1 == 7) {
				L_BluetoothLog.e("landiDownload", "ctrlThead--FRAMEFORMAT ERROR,code=" + message.arg1);
				session.landiDownload.mSendingLock.unlock();
				// drop the partially unpacked frame and restart unpacking
				synchronized (session.landiDownload.unpackObjectLock_data) {
					session.landiDownload.curUnpackState = L_landiDownload.FrameState.STX;
					session.landiDownload.rawDataList.clear();
					session.landiDownload.dataList.clear();
					frameNumber = session.landiDownload.commFrame.getFrameNumber();
					L_BluetoothLog.e("landiDownload","ctrlThead--FRAMEFORMAT ERROR,frameNum =" + frameNumber);
					session.landiDownload.commFrame = new L_CommFrame();
					session.landiDownload.calcLRC = 0;
				}
				// Re-acquired so the state switch below runs under the lock, like the other
				// branches.
				session.landiDownload.mSendingLock.lock();
			}
			L_BluetoothLog.w("landiDownload", "DeviceState="
					+ this.session.landiDownload.getDeviceState());
			switch (this.session.landiDownload.getDeviceState()) {
			default:
				break;
			case 0:
				session.landiDownload.mSendingLock.unlock();
				break;
			case 1:
				session.landiDownload.mSendingLock.unlock();
				break;
			case 2:
				// In state 2 a format error sends a NAK only when lrcError is set, numbered like
				// an ACK from the partial frame; e.g. a broken frame 17 gives NAK 18. lrcError is
				// then cleared, so one bad checksum yields one NAK.
				if (message.arg1 == 7)
				{
					L_BluetoothLog.d("landiDownload", "STATE_CONNECTED--lrcError=" + session.landiDownload.lrcError);
					if (this.session.landiDownload.lrcError)
					{
						L_BluetoothLog.d("landiDownload", "STATE_CONNECTED--LRC ERROR,send NAK");
						CommData data = new CommData((byte) 78, null);
						int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
						L_FrameUtil.setSendFrameNumber((short) (1 + frameNumber));
						this.session.landiDownload.exchangeData(data);
						L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
						this.session.landiDownload.lrcError = false;
					}
					this.session.landiDownload.mSendingLock.unlock();
					break;
				}
				else
				{
					// Other errors in state 2 stop the ACK timer and, during a download, report
					// DOWNLOAD_ERROR without starting a failure thread.
					if (session.landiDownload.mWaitAckTimeoutTimer != null)
					{
						session.landiDownload.mWaitAckTimeoutTimer.cancel();
						session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					session.landiDownload.mSendingLock.unlock();
					if (session.landiDownload.downloadFlag)
					{
						session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
						session.landiDownload.mDownLoadCondition.open();
						L_BluetoothLog.d("landiDownload", "mDownLoadCondition open--9");
					}
					break;
				}
			// In the sending state every error code, including 14 (logged as a data wait timeout)
			// and 7, counts as a missing ACK: up to three resends through the shared repeatCount.
			// After that the send is reset, the sender is woken, and a download gets
			// DOWNLOAD_ERROR plus ReconnectFailThread.
			case 3:
				if (message.arg1 == 14)
					L_BluetoothLog.d("landiDownload", "wait data timeout--state=STATE_SENDING");
				if (this.session.landiDownload.repeatCount >= 3)
				{
					this.session.landiDownload.resetSendVar();
					L_BluetoothLog.d("landiDownload",
							"STATE_SEND-reconnect--send reach max 2");
					this.session.landiDownload.mSendFrameBlockConditione
							.open();
					if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
						this.session.landiDownload.mWaitAckTimeoutTimer.cancel();
						this.session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					if (this.session.landiDownload.mWaitDataTimeoutTimer != null) {
						this.session.landiDownload.mWaitDataTimeoutTimer
								.cancel();
						this.session.landiDownload.mWaitDataTimeoutTimer = null;
					}
					L_BluetoothLog.e("landiDownload",
							"reconnect--send reach max 2, set STATE_DISCONNECT");
					if (this.session.landiDownload.downloadFlag) {
						this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
						this.session.landiDownload.mDownLoadCondition.open();
						L_BluetoothLog.d("landiDownload",
								"mDownLoadCondition open--11");
						new ReconnectFailThread(this).start();
					}
				} else {
					// Same rewind by 8, fresh ACK timer, resend of commdata and restore as the NAK
					// path.
					L_BluetoothLog.e("landiDownload", "timeout, resend data");
					int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
					L_FrameUtil.setSendFrameNumber((short) (sendFrameNumber - 8));
					L_BluetoothLog.e("landiDownload", "resend data framNumber="
							+ L_FrameUtil.getSendFrameNumber());
					if (this.session.landiDownload.mWaitAckTimeoutTimer != null) {
						this.session.landiDownload.mWaitAckTimeoutTimer
								.cancel();
						this.session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					this.session.landiDownload.mWaitAckTimeoutTimer = new Timer();
					this.session.landiDownload.mWaitAckTimeoutTimer.schedule(
							this.session.landiDownload.new WaitAckTimeoutTask(),
							this.session.landiDownload.mAckTimeout);

					this.session.landiDownload.exchangeData(this.session.landiDownload.commdata);
					L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
					L_landiDownload download = this.session.landiDownload;
					download.repeatCount = (1 + download.repeatCount);
				}
				this.session.landiDownload.mSendingLock.unlock();
				break;

			// In the receiving state code 7 only answers with a NAK when lrcError is set, numbered
			// as in state 2; any other code ends the exchange.
			case 4:
				if (message.arg1 == 7) 
				{
					L_BluetoothLog.d("landiDownload", "STATE_RECVING--lrcError=" + session.landiDownload.lrcError);
					if (this.session.landiDownload.lrcError) {
						L_BluetoothLog.d("landiDownload", "STATE_RECVING--LRC ERROR,send NAK");
						CommData data = new CommData((byte) 78, null);
						int sendFrameNumber = L_FrameUtil.getSendFrameNumber();
						L_FrameUtil.setSendFrameNumber((short) (frameNumber + 1));
						this.session.landiDownload.exchangeData(data);
						L_FrameUtil.setSendFrameNumber((short) sendFrameNumber);
						this.session.landiDownload.lrcError = false;
					}
					this.session.landiDownload.mSendingLock.unlock();
				}
				else
				{
					this.session.landiDownload.resetSendVar();
					if (this.session.landiDownload.mWaitAckTimeoutTimer != null)
					{
						this.session.landiDownload.mWaitAckTimeoutTimer.cancel();
						this.session.landiDownload.mWaitAckTimeoutTimer = null;
					}
					if (this.session.landiDownload.mWaitDataTimeoutTimer != null)
					{
						this.session.landiDownload.mWaitDataTimeoutTimer.cancel();
						this.session.landiDownload.mWaitDataTimeoutTimer = null;
					}
					this.session.landiDownload.mSendingLock.unlock();
					// Code 14 maps to DOWNLOAD_TIMEOUT with RecvTimeoutThread, and other codes to
					// DOWNLOAD_ERROR with FrameErrorThread; both act only during a download, after
					// timers and send variables are already reset.
					if (message.arg1 == 14)
					{
						L_BluetoothLog.d("landiDownload", "wait data timeout--state=STATE_RECVING");
						if (this.session.landiDownload.downloadFlag)
						{
							this.session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_TIMEOUT;
							this.session.landiDownload.mDownLoadCondition.open();
							L_BluetoothLog.d("landiDownload","mDownLoadCondition open--12");
							new RecvTimeoutThread(this).start();

						}
					}
					else
					{
						if (session.landiDownload.downloadFlag) {
							session.landiDownload.mDownloadState = L_landiDownload.DownLoadState.DOWNLOAD_ERROR;
							session.landiDownload.mDownLoadCondition.open();
							L_BluetoothLog.d("landiDownload",
									"mDownLoadCondition open--13");
							new FrameErrorThread(this).start();
						}
					}
					break;
				}
			}
		}
	}
}

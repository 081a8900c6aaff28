/*
 * Runs the link-control state machine on the control thread's looper. Each message carries a
 * result code in arg1 and, for a received frame, a CommData in obj; the handler reacts according
 * to the manager's device state (0–6, listed below). Received frames drive ACK matching, NAK and
 * wrong-ACK resends, duplicate filtering, and cancel and shutdown confirmation. Code 20 tears down
 * threads and may reconnect and resend, and other codes cover frame-format errors and timeouts.
 * The handler keeps no state of its own: it works on the manager's fields, the global send counter
 * in FrameUtil, timers and condition objects that other threads wait on, and mSendingLock, which
 * it takes on entry and releases inside the branches.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Handler;
import android.os.Message;

import com.landicorp.landi_tms_send.L_CommFrame;

import java.util.Timer;

// 处理CtrlThread的消息
final class CtrlMessageHandler extends Handler {

	/**
	 * Holder through which every instance access reaches the manager as managerRef.manager, so all
	 * protocol counters, timers and flags live on that manager, not here.
	 */
	final BluetoothManager.ManagerHolder managerRef;

	/**
	 * Stores the holder only; Handler's no-argument constructor binds this handler to the looper
	 * of the thread that creates it.
	 */
	CtrlMessageHandler(BluetoothManager.ManagerHolder manager) {
		this.managerRef = manager;
	}

	// 设备状态：0 无物理连接，1 正在建立连接，2 已连接，3 正在发送，4 正在接收，5 正在取消，6 正在关闭
	// 帧类型：65 ACK，67 取消，68 数据，77 通知，78 NAK，80 参数，83 关闭
	// 通讯模式：0 主从模式，1 双向模式
	@Override
	public final void handleMessage(Message message) {
		// arg1 picks the branch: 0 is a received frame with its CommData in obj, and 20 is a lost
		// connection. Any other value is an error or timeout code (7 frame format error, 14
		// wait-for-data timeout), which also becomes the ResultCode reported to the client.
		BluetoothLog.e("BluetoothCommManager", "CtrlThread handleMessage result:" + message.arg1);
		// Taken before the state is read so the state, retry counters and send counter cannot
		// change between check and reaction; the branches release it themselves, sometimes
		// temporarily with a re-lock, so a new branch must unlock on every exit path.
		managerRef.manager.mSendingLock.lock();
		BluetoothLog.e("BluetoothCommManager", "CtrlThread  lock 1");
		if (message.arg1 == 0) {// 成功收到一帧
			CommData recvCommData = (CommData) message.obj;
			if (recvCommData == null) {
				BluetoothLog.e("BluetoothCommManager", "recvCommData==null");
			}
			BluetoothLog.e("BluetoothCommManager", "Device state:" + managerRef.manager.getDeviceState());
			// A received frame is interpreted by what the link is doing, not by its type alone:
			// the same ACK or data frame is handled differently while sending (3) than while
			// receiving (4).
			switch (managerRef.manager.getDeviceState()) {

				// 无物理连接
				case 0: {
					// States 0, 1 and 2 ignore received frames entirely and only release the lock.
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：正在建立连接。此状态不接受 任何发出的数据包，不处理 AckTimeout/DataTimeout
				case 1: {
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：物理连接已建立，但未建立链路。
				case 2: {
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：正在往对方发包
				case 3: {
					// 在本地在正在传数据，又收到远端数据包
					if ((managerRef.manager.commMode == 1)
							&& (recvCommData.getType() == 68)) {
						// In duplex mode the peer may send data while our own frame still waits
						// for its ACK; that data is ACKed and delivered here without touching the
						// send state, the repeat counters or the ACK timer.
						BluetoothLog.w("BluetoothCommManager",
								"in state_sending--MODE_DUPLEX--receive data");
						managerRef.manager.mRcvDataFrameNumNow = recvCommData.getFrameNum();
						BluetoothLog.w("BluetoothCommManager", "recvData framNum="
								+ managerRef.manager.mRcvDataFrameNumNow);
						// Copies the bytes out of the frame's list into a fresh array that the
						// notifier thread gets on its own.
						byte[] data = new byte[recvCommData.getData().size()];
						for (int i = 0; i < recvCommData.getData().size(); i++) {
							data[i] = recvCommData.getData().get(i).byteValue();
						}
						CommData commData = new CommData((byte) 65,
								null);
						// An ACK is numbered received frame + 1, so the global send counter is
						// borrowed: it is saved, set for exchangeData, then restored so the
						// pending outgoing frame keeps its number. Example: data frame 41 arrives,
						// the ACK goes out as 42, and the counter returns to its earlier value.
						int tempFramNumFromSdToRv = FrameUtil.getSendFrameNumber();
						FrameUtil.setSendFrameNumber((short) (managerRef.manager.mRcvDataFrameNumNow + 1));
						managerRef.manager.exchangeData(commData); // 回复ACK
						FrameUtil.setSendFrameNumber((short) tempFramNumFromSdToRv);
						// The ACK is sent even for a repeated frame so the peer stops resending,
						// but a frame number equal to the last delivered one is not handed to the
						// client a second time.
						if (managerRef.manager.mRcvDataFrameNumNow == managerRef.manager.mRcvDataFrameNumLast) {
							BluetoothLog.w("BluetoothCommManager", "in state_sending--MODE_DUPLEX-received same fram,"
									+ "but we have received it last time,abandon it now");
						} else {
							managerRef.manager.mRcvDataFrameNumLast = managerRef.manager.mRcvDataFrameNumNow;
							final byte[] readyToSendData = data;
							// Delivery runs on its own thread, which is started while the lock is
							// still held.
							new ReceiveDataNotifier(CtrlMessageHandler.this, readyToSendData).start();
						}
						managerRef.manager.mSendingLock.unlock();
						break;
					}
					// end of duplex mode

					if (recvCommData.getType() == 65) {
						// 收到的是确认帧
						BluetoothLog.w("BluetoothCommManager", "received ACK:FrameNum="
								+ recvCommData.getFrameNum() + ",last send data framNUM="
								+ (FrameUtil.getSendFrameNumber() - 8));
						// The FrameUtil counter sits 8 ahead of the last data frame sent (the log
						// prints counter - 8), and a valid ACK carries that number + 1. The code
						// treats frame numbers as 0–65535, so a counter of 0–7 means the last
						// frame was sent before the counter wrapped.
						boolean isAckReceived;
						if ((FrameUtil.getSendFrameNumber() >= 0) && (FrameUtil.getSendFrameNumber() <= 7)) {
							// 保存的帧号为0-7
							int tempFramNumTmp = 65536 + FrameUtil.getSendFrameNumber() - 8;// 保存的收到的帧号将有一个+1操作
							// Wrap case: last sent = 65536 + counter - 8. Counter 7 gives 65535,
							// whose ACK has wrapped to 0 and is accepted by the first test;
							// counter 3 gives 65531, so the ACK must equal 65532.
							if ((recvCommData.getFrameNum() == 0) && (tempFramNumTmp == 65535)) {
								// ack有帧号回零操作
								isAckReceived = true;
							} else if (recvCommData.getFrameNum() == (++tempFramNumTmp)) {
								// ack帧号不回零
								isAckReceived = true;
							} else {
								isAckReceived = false;
							}
						} else {
							// Normal case: counter 20 means frame 12 was sent last, so only ACK 13
							// is accepted.
							if (recvCommData.getFrameNum() == (FrameUtil.getSendFrameNumber() - 8 + 1)) {
								isAckReceived = true;
							} else {
								isAckReceived = false;
							}
						}

						// A matching ACK ends this frame's exchange. The retry counters are
						// cleared, the ACK timer is stopped, and the state moves to 4 so the
						// peer's reply is processed as incoming data.
						if (isAckReceived) {
							// 数据发送成功;取消等待ACK计时器
							managerRef.manager.repeatCount = 0;// 重发次数置0
							managerRef.manager.repeatCount_wrongACK = 0; // 发现一个正确ACK
							// 就将错误ACK次数置0
							// 清除发送标志
							managerRef.manager.mSendingState = false;
							managerRef.manager.setDeviceState(4);
							BluetoothLog.w("BluetoothCommManager",
									"time of from send to received ack ="
											+ (System.currentTimeMillis() - managerRef.manager.mTransferTimeStart));
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							// 收到ACK就发送下一帧
							BluetoothLog.w("BluetoothCommManager", "send open 2");
							// Releases whatever waits on mSendFrameBlockConditione for this ACK,
							// so the next frame can be sent; the reconnect flag and the reconnect
							// resend count are cleared as well.
							managerRef.manager.mSendFrameBlockConditione.open();
							managerRef.manager.reconnected = false;
							managerRef.manager.repeatCount = 0;
							managerRef.manager.reconnectSendRepeatCount = 0;
							// During a download the result goes into mDownloadState, and
							// mDownLoadCondition is opened only when downloadSendFramFlag is set;
							// outside a download, SendOkThread reports the success.
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_SEND_OK;
								if (managerRef.manager.downloadSendFramFlag) {
									managerRef.manager.mDownLoadCondition.open();
									BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--0");
								}
							} else {
								final CtrlMessageHandler handler = CtrlMessageHandler.this;
								new SendOkThread(handler).start();
							}
						} else {
							// 收到错误的ACK，说明是重复包或错误包，尝试重发三次
							if (managerRef.manager.repeatCount_wrongACK >= 3) {
								managerRef.manager.repeatCount_wrongACK = 0;
								// Giving up resets the send variables, releases the blocked sender
								// and stops the ACK timer without reconnecting. The failure is
								// only reported: through the download condition and
								// DownloadError8Runner, or through SendStateUnknownNotifier after
								// isExchanging is cleared.
								managerRef.manager.resetSendVar();
								BluetoothLog.w("BluetoothCommManager",
										"STATE_SEND - Recv wrong ACK SendData Times too many!"
												+ "- stopResolve");
								BluetoothLog.w("BluetoothCommManager", "send open 9");
								managerRef.manager.mSendFrameBlockConditione.open(); // 发错误帧次数太多，解除阻塞
								if (managerRef.manager.mWaitAckTimeoutTimer != null) {
									managerRef.manager.mWaitAckTimeoutTimer.cancel();
									managerRef.manager.mWaitAckTimeoutTimer = null;
								}
								// 所接收到ACK错误，不断情况下，直接提示错误. 不用重连
								if (managerRef.manager.downloadFlag) {
									managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
									managerRef.manager.mDownLoadCondition.open();
									BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--1");
									new DownloadError8Runner(CtrlMessageHandler.this).start();
								} else {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
									}
									new SendStateUnknownNotifier(CtrlMessageHandler.this).start();
								}
							} else {
								// 自动重发一次
								BluetoothLog.e("BluetoothCommManager", "received wrong ACK, resend data");
								// The counter is stepped back by 8 to the last sent number so
								// commdata goes out under its original frame number. It is then
								// restored so the ACK check above still expects the same value.
								int tempFrameNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
								BluetoothLog.e("BluetoothCommManager", "resend data framNumber="
										+ FrameUtil.getSendFrameNumber());
								// 重置等待ACK计时器
								if (managerRef.manager.mWaitAckTimeoutTimer != null) {
									managerRef.manager.mWaitAckTimeoutTimer.cancel();
									managerRef.manager.mWaitAckTimeoutTimer = null;
								}

								// The ACK timer is re-armed before the resend, so the resent frame
								// gets a fresh wait of mAckTimeout milliseconds.
								managerRef.manager.mWaitAckTimeoutTimer = new Timer();
								managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
										(byte) 0), managerRef.manager.mAckTimeout);
								// 重新发包+恢复发送帧号
								managerRef.manager.exchangeData(managerRef.manager.commdata);
								FrameUtil.setSendFrameNumber((short) tempFrameNum);
								managerRef.manager.repeatCount_wrongACK++;
							}
						}
					} else if (recvCommData.getType() == 78) {
						// 收到NAK，重复发送三次
						if (managerRef.manager.repeatCount >= 3) // 尝试3次
						{
							// NAK handling mirrors the wrong-ACK path but counts in repeatCount,
							// which the timeout branch shares: counts 0–2 resend, and the NAK seen
							// at 3 gives up. Here the data-wait timer is stopped as well.
							managerRef.manager.repeatCount = 0;
							managerRef.manager.resetSendVar();
							BluetoothLog.w("BluetoothCommManager",
									"STATE_SEND - Recv NAK SendData Times too many!"
											+ "- stopResolve");

							BluetoothLog.w("BluetoothCommManager", "send open 3");
							managerRef.manager.mSendFrameBlockConditione.open(); // 发错误帧次数太多，解除阻塞

							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							if (managerRef.manager.mWaitDataTimeoutTimer != null) {
								managerRef.manager.mWaitDataTimeoutTimer.cancel();
								managerRef.manager.mWaitDataTimeoutTimer = null;
							}

							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--2");
								new DownloadError8Task(CtrlMessageHandler.this).start();

							} else {
								if (managerRef.manager.isExchanging) {
									managerRef.manager.isExchanging = false;
								}
								new SendStateUnknownTask(CtrlMessageHandler.this).start();
							}

						} else {
							// 自动重发一次
							BluetoothLog.e("BluetoothCommManager", "received NAK, resend data");
							// Same resend sequence as for a wrong ACK: step the counter back 8,
							// re-arm the ACK timer, pass commdata to exchangeData, restore the
							// counter.
							int tempFrameNum = FrameUtil.getSendFrameNumber();
							FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
							BluetoothLog.e("BluetoothCommManager", "resend data framNumber="
									+ FrameUtil.getSendFrameNumber());
							// 重置等待ACK计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}

							managerRef.manager.mWaitAckTimeoutTimer = new Timer();
							managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
									(byte) 0), managerRef.manager.mAckTimeout);
							// 重新发包
							managerRef.manager.exchangeData(managerRef.manager.commdata);
							FrameUtil.setSendFrameNumber((short) tempFrameNum);
							managerRef.manager.repeatCount++;
						}
					} else if ((recvCommData.getType() == 68) ||
							(recvCommData.getType() == 77)) {
						// Data or notification frames in the sending state are not delivered. The
						// peer is re-ACKed only when it repeats the data frame last accepted, so
						// it can stop resending.
						BluetoothLog.w("BluetoothCommManager", "received data or message in sending state");
						// 上次已收到的数据帧又送来，重新回复ACK
						if ((recvCommData.getType() == 68)
								&& (managerRef.manager.mRcvDataFrameNumLast == recvCommData.getFrameNum())) {
							CommData commData = new CommData(
									(byte) 65, null);
							int tempFramNumFromSdToRv = FrameUtil.getSendFrameNumber();
							// The ACK number comes from mRcvDataFrameNumNow + 1 rather than from
							// this frame's own number.
							FrameUtil.setSendFrameNumber((short) (managerRef.manager.mRcvDataFrameNumNow + 1));
							managerRef.manager.exchangeData(commData); // 回复ACK
							FrameUtil.setSendFrameNumber((short) tempFramNumFromSdToRv);
						}
					} else if (recvCommData.getType() == 80) {
						// Parameter frames and unknown types are logged and dropped while sending.
						BluetoothLog.w("BluetoothCommManager", "receive paramater fram in sending state,abandon");
					} else {
						BluetoothLog.w("BluetoothCommManager", "unknoe commond,abandon...");
					}
					// Release point for the ACK, NAK, data and other frames handled in state 3
					// outside the duplex path.
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：正在接收对方数据.
				case 4: {
					// Holds the send counter while it is borrowed to number the ACK.
					int tempFramNumFromRvToSd;// 存储发往发送端确认帧帧号

					if (recvCommData == null) {
						BluetoothLog.w("BluetoothCommManager", "recvCommData==null in ctrl thread");
					}
					if (recvCommData.getData() == null) {
						BluetoothLog.w("BluetoothCommManager", "recvCommData.getData()==null in ctrl thread");
					}
					BluetoothLog.w("BluetoothCommManager", "SUCCESS STATE_RECVING");
					// 保存收到的帧号
					managerRef.manager.mRcvDataFrameNumNow = recvCommData.getFrameNum();
					BluetoothLog.w("BluetoothCommManager", "SUCCESS STATE_RECVING,FrameNum= "
							+ managerRef.manager.mRcvDataFrameNumNow);

					if ((recvCommData.getType() == 65) ||
							(recvCommData.getType() == 78) ||
							(recvCommData.getType() == 80)) {
						// 收到确认帧，放弃，不处理
						BluetoothLog.w("BluetoothCommManager", "COMMAND/NAK/PARAMATER ABANDON");
						// Control frames are ignored while receiving. If lastStateIsConnected is
						// set, the state falls back to 2 and the flag is cleared, so this happens
						// only once.
						if (managerRef.manager.lastStateIsConnected) {
							BluetoothLog.w("BluetoothCommManager", "lastStateIsConnected=true,set it false--1");
							managerRef.manager.lastStateIsConnected = false;
							managerRef.manager.setDeviceState(2);
						}
						managerRef.manager.mSendingLock.unlock();
						break;
					} else if (recvCommData.getType() == 68) {
						// lastStateIsConnected在此处只需要置false
						if (managerRef.manager.lastStateIsConnected) {
							BluetoothLog.w("BluetoothCommManager", "lastStateIsConnected=true,set it false--2");
							managerRef.manager.lastStateIsConnected = false;
						}
						// 把所收到的数据及类型传给客户
						byte[] readyToSendData = new byte[recvCommData.getData().size()];
						for (int i = 0; i < recvCommData.getData().size(); i++) {
							readyToSendData[i] = (recvCommData.getData().get(i)).byteValue();
							// 收到来自远端的数据包，且是DATA包
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.downloadRcvData[i] = (recvCommData.getData().get(i))
										.byteValue();
							}
						}
						// 数据收齐了，然后处理ACK
						CommData commData = new CommData((byte) 65,
								null);
						// The ACK goes out before the duplicate test so a repeated frame is still
						// acknowledged. Example: frame 100 arrives, ACK 101 is sent, and the saved
						// counter is put back.
						tempFramNumFromRvToSd = FrameUtil.getSendFrameNumber();
						FrameUtil.setSendFrameNumber((short) (managerRef.manager.mRcvDataFrameNumNow + 1));
						managerRef.manager.exchangeData(commData); // 回复ACK
						FrameUtil.setSendFrameNumber((short) tempFramNumFromRvToSd);
						if (managerRef.manager.mRcvDataFrameNumNow == managerRef.manager.mRcvDataFrameNumLast) {
							// 之前收到过此帧，丢掉不处理
							BluetoothLog.w("BluetoothCommManager",
									"received same fram,but we have received it last time,abandon it now");
							// A repeated frame resets the send variables but delivers nothing, and
							// on this path the data-wait timer is not cancelled.
							managerRef.manager.resetSendVar();
							managerRef.manager.mSendingLock.unlock();
							break;
						} else {
							// Remembering the number here makes the next copy of this frame a
							// duplicate.
							managerRef.manager.mRcvDataFrameNumLast = managerRef.manager.mRcvDataFrameNumNow;
						}
						// 收到的是当前的数据帧，处理
						managerRef.manager.resetSendVar();

						// The reply has arrived, so the wait-for-data timeout is no longer needed.
						if (managerRef.manager.mWaitDataTimeoutTimer != null) {
							managerRef.manager.mWaitDataTimeoutTimer.cancel();
							managerRef.manager.mWaitDataTimeoutTimer = null;
						}
						// Released before delivery; the routes below only set flags, open the
						// download condition or start threads.
						managerRef.manager.mSendingLock.unlock();
						BluetoothLog.w("BluetoothCommManager", "downloadFlag="
								+ managerRef.manager.downloadFlag
								+ ",commMode="
								+ managerRef.manager.commMode);
						// For a download, the length and DOWNLOAD_RECEIVE are set before
						// mDownLoadCondition is opened, so the waiter can read downloadRcvData and
						// downloadRcvLen.
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.downloadRcvLen = readyToSendData.length;
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_RECEIVE;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--3");
						} else if (managerRef.manager.commMode == 0) {
							BluetoothLog.w("BluetoothCommManager", "CtrlThead:" + "commMode="
									+ "MODE_MASTERSLAVE,isExchanging="
									+ managerRef.manager.isExchanging);
							// In master-slave mode the data counts as a reply and is delivered
							// only if an exchange is pending; isExchanging is cleared first, so a
							// later unsolicited data frame is dropped.
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
								new ReceiveDataNotifier2(CtrlMessageHandler.this, readyToSendData).start();
							}
						} else if (managerRef.manager.commMode == 1) {
							BluetoothLog.w("BluetoothCommManager", "CtrlThead:"
									+ "commMode=" + "MODE_DUPLEX");
							// Duplex mode delivers every new data frame, whether or not an
							// exchange is pending.
							new ReceiveDataTask(CtrlMessageHandler.this, readyToSendData).start();
						}
					} else if (recvCommData.getType() == 77)// 接收到的是通知
					{
						// lastStateIsConnected在此处只需要置false
						if (managerRef.manager.lastStateIsConnected) {
							BluetoothLog.w("BluetoothCommManager", "lastStateIsConnected=true,set it false--3");
							managerRef.manager.lastStateIsConnected = false;
						}
						// 把所收到的数据及类型传给客户
						byte[] readyToSendData = new byte[recvCommData.getData().size()];
						// A notification frame's payload is copied the same way, but unlike data
						// it gets no ACK and no duplicate check.
						for (int i = 0; i < recvCommData.getData().size(); i++) {
							readyToSendData[i] = (recvCommData.getData().get(i)).byteValue();
						}

						// A notification during a download aborts it: both timers stop, the send
						// variables are reset, and DOWNLOAD_ERROR is set before
						// DownloadError9Notifier2 starts.
						if (managerRef.manager.downloadFlag) {
							// 升级过程中收到通知，中止升级
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							if (managerRef.manager.mWaitDataTimeoutTimer != null) {
								managerRef.manager.mWaitDataTimeoutTimer.cancel();
								managerRef.manager.mWaitDataTimeoutTimer = null;
							}
							managerRef.manager.resetSendVar();
							managerRef.manager.mSendingLock.unlock();
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--333");
							new DownloadError9Notifier2(CtrlMessageHandler.this).start();
						} else {
							managerRef.manager.mSendingLock.unlock();
							// Outside a download the payload is passed on as progress data. In
							// master-slave mode this happens only while an exchange is pending,
							// and isExchanging stays set so a following data frame can still
							// complete the exchange; in duplex mode it always happens.
							if (managerRef.manager.commMode == 0) {
								if (managerRef.manager.isExchanging) {
									new ProgressDataNotifier(CtrlMessageHandler.this, readyToSendData).start();
								}
							} else if (managerRef.manager.commMode == 1) {
								new ProgressDataDispatcher(CtrlMessageHandler.this, readyToSendData).start();
							}
						}
					} else {
						// 未知帧类型
						// lastStateIsConnected在此处只需要置false
						if (managerRef.manager.lastStateIsConnected) {
							BluetoothLog.w("BluetoothCommManager", "lastStateIsConnected=true,set it false--4");
							managerRef.manager.lastStateIsConnected = false;
						}
						// Any other frame type while receiving is treated as a protocol error:
						// both timers stop and the download or exchange is failed.
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						if (managerRef.manager.mWaitDataTimeoutTimer != null) {
							managerRef.manager.mWaitDataTimeoutTimer.cancel();
							managerRef.manager.mWaitDataTimeoutTimer = null;
						}
						managerRef.manager.resetSendVar();
						managerRef.manager.mSendingLock.unlock();
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--4");
							new DownloadError9Notifier(CtrlMessageHandler.this).start();
						} else {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
							}
							new DownloadError10Notifier(CtrlMessageHandler.this).start();
						}
					}
					break;
				}

				// 状态：正在接受命令取消确认
				case 5: {
					// 收到的包是取消确认帧
					if (recvCommData.getType() == 67) {
						// 取消成功
						BluetoothLog.e("BluetoothCommManager", "cancel success!");
						// Cancel confirmed (67): the send variables are reset and the ACK timer
						// stopped before the lock is released and the result reported.
						managerRef.manager.resetSendVar();
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						managerRef.manager.mSendingLock.unlock();
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--5");
							// DownloadCancelThread receives the manager itself rather than this
							// handler.
							new DownloadCancelThread(managerRef.manager).start();
						} else {
							new CancelSuccessNotifier(CtrlMessageHandler.this).start();
						}
					}
					// 未知帧
					else {
						BluetoothLog.e("BluetoothCommManager", "cancell failed!");
						// mCancelCount rises with each non-cancel frame. At 1 or 2 the cancel
						// frame is resent; at 3 the handler stops trying. Cancel timeouts in the
						// error branch share this counter.
						managerRef.manager.mCancelCount++;
						// 取消次数大于2时，停止取消
						if (managerRef.manager.mCancelCount > 2) {
							managerRef.manager.resetSendVar();
							// 取消所开起的计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							managerRef.manager.mSendingLock.unlock();
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--6");
								new DownloadError10Dispatcher(CtrlMessageHandler.this).start();
							} else {
								new CancelFailedNotifier(CtrlMessageHandler.this).start();
							}
						}
						// 继续发取消命令
						else {
							//周期为1000毫秒
							managerRef.manager.mAckTimeout = 1000L;
							// mAckTimeout is overwritten with 1000 ms, and later ACK waits that
							// read it also use that value. The cancel frame is then resent under a
							// fresh timer.
							CommData commData = new CommData(
									(byte) 67, null);
							// 取消所开起的计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							// 重启计时器
							managerRef.manager.mWaitAckTimeoutTimer = new Timer();
							managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
									(byte) 0), managerRef.manager.mAckTimeout);
							managerRef.manager.exchangeData(commData);
							managerRef.manager.mSendingLock.unlock();
						}
					}
					break;
				}

				// 状态：正在接受关闭命令确认
				case 6: {
					// 收到关闭确认
					if (recvCommData.getType() == 83) {
						// Shutdown confirmed (83): the timer stops, the lock is released and
						// mShutDownCondition is opened for the waiter.
						BluetoothLog.e("BluetoothCommManager", "shutdown success!");
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						managerRef.manager.mSendingLock.unlock();
						managerRef.manager.mShutDownCondition.open();
					}
					else {
						BluetoothLog.e("BluetoothCommManager", "shutdown failed!");
						// Same scheme as cancel: at counts 1 and 2 the shutdown frame is resent
						// with a 1000 ms ACK wait; at 3 the waiter is released without a
						// confirmation.
						managerRef.manager.mShutDownCount++;
						// 关闭次数大于2时，停止关闭
						if (managerRef.manager.mShutDownCount > 2) {
							// 取消所开起的计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							managerRef.manager.mSendingLock.unlock();
							managerRef.manager.mShutDownCondition.open();
						}
						// 继续发关闭命令
						else {
							//周期为1000毫秒
							managerRef.manager.mAckTimeout = 1000L;
							CommData commData = new CommData(
									(byte) 83, null);
							// 取消所开起的计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							// 重启计时器
							managerRef.manager.mWaitAckTimeoutTimer = new Timer();
							managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
									(byte) 0), managerRef.manager.mAckTimeout);
							managerRef.manager.exchangeData(commData);

							managerRef.manager.mSendingLock.unlock();
						}
					}
					// In state 6 any running download is marked DOWNLOAD_ERROR, whether or not the
					// shutdown was confirmed.
					if (managerRef.manager.downloadFlag) {
						managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
						managerRef.manager.mDownLoadCondition.open();
						BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--7");
					}
					break;
				}
				default:
					break;
			}
		} else if (message.arg1 == 20) {// 连接断开
			// Connection lost. The state before the loss is saved in mDeviceState_temp and the
			// resources for that state are released; the comm mode then decides between reporting
			// a disconnect and reconnecting.
			BluetoothLog.e("BluetoothCommManager",
					"ctrl thread--disconnect,deviceState=" + managerRef.manager.getDeviceState());
			// Serialises this teardown and reconnect with the reconnect in the timeout branch,
			// which takes the same lock.
			synchronized (managerRef.manager.reconnectObjectLock) {
				int deviceStateTmp = managerRef.manager.getDeviceState();
				switch (deviceStateTmp) {
					case 0: {
						// State 0: nothing is running, so only the prior state is recorded.
						managerRef.manager.mDeviceState_temp = deviceStateTmp;
						managerRef.manager.mSendingLock.unlock();
					}
					break;
					// 状态：正在建立连接。
					case 1: {
						// A loss during connection setup marks the setup as failed and opens
						// mSetupConnectionCondition so the thread waiting on setup can return.
						managerRef.manager.mSetupConnectionSuccess = false;
						managerRef.manager.mSendingLock.unlock();
						// 在建立连接时断开，建立未完成就要退出，门要开。
						managerRef.manager.mSetupConnectionCondition.open();
						managerRef.manager.mDeviceState_temp = deviceStateTmp;
					}
					break;
					case 2:
					case 3:
					case 4:
					case 5: {
						// If mOpenState is already false the device is closed, and nothing more is
						// torn down.
						if (!managerRef.manager.mOpenState) {
							BluetoothLog.e("BluetoothCommManager", "already closed device");
							managerRef.manager.mSendingLock.unlock();
							break;
						}
						// 取消所有线程
						if (managerRef.manager.mSetupConnectionThread != null) {
							// Stops the setup and exchange threads, clears the static control
							// handler reference, and quits the unpack looper after removing its
							// pending what-0 messages.
							managerRef.manager.mSetupConnectionThread.cancel();
							managerRef.manager.mSetupConnectionThread = null;
						}

						// 关闭所有接收数据的线程
						if (managerRef.manager.mExchangeThread != null) {
							managerRef.manager.mExchangeThread.cancel();
							managerRef.manager.mExchangeThread = null;
						}

						BluetoothManager.mCtrlHandler = null;
						managerRef.manager.mCtrlThread = null;
						if (managerRef.manager.mUnpackDataHandler != null) {
							managerRef.manager.mUnpackDataHandler.removeMessages(0);
							managerRef.manager.mUnpackDataHandler.getLooper().quit();
							managerRef.manager.mUnpackDataHandler = null;
							managerRef.manager.mUnpackDataThread = null;
						}

						// 关闭等待确认帧计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}

						// 正在发送时，解除发送阻塞
						if (deviceStateTmp == 3) {
							BluetoothLog.w("BluetoothCommManager", "send open 7");
							// In state 3 the sender waiting for an ACK is released so it does not
							// stay blocked after the link is gone.
							managerRef.manager.mSendFrameBlockConditione.open();
						}

						// Quits this handler's own looper, so the control thread stops taking
						// messages once this one finishes.
						CtrlMessageHandler.this.getLooper().quit();
						managerRef.manager.mDeviceState_temp = deviceStateTmp;
						managerRef.manager.mSendingLock.unlock();
					}
					break;
					// 关闭命令已发，等待接收命令确认
					case 6: {
						// 取消等待确认帧计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}

						managerRef.manager.mSendingLock.unlock();
						// Shutdown in progress: the shutdown waiter is released, since no
						// confirmation can arrive now.
						managerRef.manager.mShutDownCondition.open();
						managerRef.manager.mDeviceState_temp = deviceStateTmp;
					}
					break;
					default:
						break;
				}
				/**
				 * 兼容主从模式与双向模式
				 */
				if (managerRef.manager.commMode == 0) {
					BluetoothLog.w("BluetoothCommManager",
							"MODE_MASTERSLAVE--mDeviceState_temp ="
									+ managerRef.manager.mDeviceState_temp);
					// Master-slave mode: a loss outside sending (3) and receiving (4) only
					// notifies the client and calls closeResource. In the middle of an exchange
					// the link is rebuilt with closeResourceForReconnect and
					// openDeviceForReconnect, where a negative result means failure.
					if ((managerRef.manager.mDeviceState_temp != 3)
							&& (managerRef.manager.mDeviceState_temp != 4)) {
						// 不在收发中，通知断开并释放资源
						if (managerRef.manager.commMode == 0) {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
							}
							new MasterSlaveDisconnectNotifier(CtrlMessageHandler.this).start();
						} else if (managerRef.manager.commMode == 1) {
							new DuplexDisconnectThread(CtrlMessageHandler.this).start();
						}
						managerRef.manager.closeResource();
					} else {
						// 重连开始
						deviceStateTmp = managerRef.manager.mDeviceState_temp;
						managerRef.manager.closeResourceForReconnect();
						if (managerRef.manager.openDeviceForReconnect(managerRef.manager.identifiers) < 0) {
							// 重连失败 - 停止重连
							// 取消等待ACK的计时器
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							if (managerRef.manager.mWaitDataTimeoutTimer != null) {
								managerRef.manager.mWaitDataTimeoutTimer.cancel();
								managerRef.manager.mWaitDataTimeoutTimer = null;
							}
							// 通知用户
							if (managerRef.manager.downloadFlag) {
								// Failed reconnect: both timers stop, and the failure goes to the
								// download condition or to a reconnect-failed notifier.
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "MODE_MASTERSLAVE--mDownLoadCondition open--8");
								new DownloadError11Notifier(CtrlMessageHandler.this).start();
							} else {
								if (managerRef.manager.commMode == 0) {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
									}
									new ReconnectFailedNotifier(CtrlMessageHandler.this).start();
								} else if (managerRef.manager.commMode == 1) {
									new DuplexReconnectFailedThread(CtrlMessageHandler.this).start();
								}
							}
						} else {
							// 重连成功，恢复重连前的状态
							BluetoothLog.w("BluetoothCommManager",
									"MODE_MASTERSLAVE--reconnect successful--not send data again--");
							BluetoothLog.w("BluetoothCommManager",
									"MODE_MASTERSLAVE--reconnect successful-"
											+ "set DeviceState to before reconnect,DeviceState=" + deviceStateTmp);
							// A successful reconnect restores the saved state. If a frame was
							// being sent, commdata is resent under its original number and
							// reconnected is set, which sends later timeouts to the retry path for
							// reconnected links.
							managerRef.manager.setDeviceState(deviceStateTmp);
							if (deviceStateTmp == 3) {
								if (managerRef.manager.commdata == null) {
									BluetoothLog.e("BluetoothCommManager",
											"MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
								} else {
									// A NullPointerException anywhere in this resend is logged as
									// missing commdata instead of escaping the handler.
									try {
										managerRef.manager.commdata.getFrameNum();// 这行只是验证
										managerRef.manager.setDeviceState(3);
										BluetoothLog.e("BluetoothCommManager",
												"MODE_MASTERSLAVE--reconnect successful--timeout, resend data");
										int tempFrameNum = FrameUtil.getSendFrameNumber();
										FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
										BluetoothLog.e(
												"BluetoothCommManager",
												"MODE_MASTERSLAVE--reconnect successful--resend data framNumber="
														+ FrameUtil.getSendFrameNumber());
										// 重置等待ACK计时器
										if (managerRef.manager.mWaitAckTimeoutTimer != null) {
											managerRef.manager.mWaitAckTimeoutTimer.cancel();
											managerRef.manager.mWaitAckTimeoutTimer = null;
										}

										managerRef.manager.mWaitAckTimeoutTimer = new Timer();
										managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
												(byte) 0), managerRef.manager.mAckTimeout);
										// 重新发包
										managerRef.manager.exchangeData(managerRef.manager.commdata);
										FrameUtil.setSendFrameNumber((short) tempFrameNum);
										managerRef.manager.reconnected = true;
									} catch (NullPointerException e) {
										BluetoothLog.e("BluetoothCommManager",
												"MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
									}
								}
							}
						}
					}
				} else if (managerRef.manager.commMode == 1) {
					BluetoothLog.w("BluetoothCommManager",
							"MODE_DUPLEX--mDeviceState_temp=" + managerRef.manager.mDeviceState_temp);
					// Duplex mode: only a loss while sending triggers a reconnect and resend. A
					// loss in any other state, including receiving, is reported as a disconnect,
					// followed by closeResource.
					if (managerRef.manager.mDeviceState_temp == 3) {
						// 在发送时断开，直接重连
						deviceStateTmp = managerRef.manager.mDeviceState_temp;
						managerRef.manager.closeResourceForReconnect();
						if (managerRef.manager.openDeviceForReconnect(managerRef.manager.identifiers) < 0) {
							// 重连失败
							if (managerRef.manager.mWaitAckTimeoutTimer != null) {
								managerRef.manager.mWaitAckTimeoutTimer.cancel();
								managerRef.manager.mWaitAckTimeoutTimer = null;
							}
							if (managerRef.manager.mWaitDataTimeoutTimer != null) {
								managerRef.manager.mWaitDataTimeoutTimer.cancel();
								managerRef.manager.mWaitDataTimeoutTimer = null;
							}
							// 通知用户
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "MODE_DUPLEX--mDownLoadCondition open--8");
								new DownloadError11Notifier2(CtrlMessageHandler.this).start();
							} else {
								if (managerRef.manager.commMode == 0) {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
									}
									new MasterSlaveReconnectFailedThread(CtrlMessageHandler.this).start();
								} else if (managerRef.manager.commMode == 1) {
									new DuplexReconnectFailedTask(CtrlMessageHandler.this).start();
								}
							}
						} else {
							// 重连成功，恢复重连前的状态
							BluetoothLog.w("BluetoothCommManager",
									"MODE_DUPLEX--reconnect successful--not send data again--");
							BluetoothLog.w("BluetoothCommManager",
									"MODE_DUPLEX--reconnect successful-"
											+ "set DeviceState to before reconnect,DeviceState=" + deviceStateTmp);
							// Same restore-and-resend as in master-slave mode.
							managerRef.manager.setDeviceState(deviceStateTmp);
							if (deviceStateTmp == 3) {
								if (managerRef.manager.commdata == null) {
									BluetoothLog.e("BluetoothCommManager",
											"MODE_DUPLEX--reconnect successful--commdata==null--1");
								} else {
									try {
										managerRef.manager.commdata.getFrameNum();// 这行只是验证
										managerRef.manager.setDeviceState(3);
										BluetoothLog.e("BluetoothCommManager",
												"MODE_DUPLEX--reconnect successful--timeout, resend data");
										int tempFrameNum = FrameUtil.getSendFrameNumber();
										FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
										BluetoothLog.e("BluetoothCommManager",
												"MODE_DUPLEX--reconnect successful--resend data framNumber="
														+ FrameUtil.getSendFrameNumber());
										// 重置等待ACK计时器
										if (managerRef.manager.mWaitAckTimeoutTimer != null) {
											managerRef.manager.mWaitAckTimeoutTimer.cancel();
											managerRef.manager.mWaitAckTimeoutTimer = null;
										}

										managerRef.manager.mWaitAckTimeoutTimer = new Timer();
										managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
												(byte) 0), managerRef.manager.mAckTimeout);
										// 重新发包
										managerRef.manager.exchangeData(managerRef.manager.commdata);
										FrameUtil.setSendFrameNumber((short) tempFrameNum);
										managerRef.manager.reconnected = true;
									} catch (NullPointerException e) {
										BluetoothLog.e("BluetoothCommManager",
												"MODE_DUPLEX--reconnect successful--commdata==null--2");
									}
								}
							}
						}
					} else {
						if (managerRef.manager.commMode == 0) {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
							}
							new MasterSlaveDisconnectThread(CtrlMessageHandler.this).start();
						} else if (managerRef.manager.commMode == 1) {
							new DuplexDisconnectNotifier(CtrlMessageHandler.this).start();
						}
						managerRef.manager.closeResource();
					}
				}
			}
		} else {
			// 设备出错或超时
			ResultCode resCode = new ResultCode(
					8,
					"Unknown Error, call closeResource and open device again.");
			// The ResultCode starts as generic code 8 and is then replaced by arg1, with a
			// description derived from it; it reaches the client only for unexpected errors while
			// receiving.
			resCode.setCode(message.arg1);
			resCode.autoDespriction(message.arg1);

			// Receives the number of the frame being parsed when the format error occurred, so an
			// LRC NAK can be numbered from it.
			int tempSendFrameNum = 0;
			if (message.arg1 == 7) {// 帧格式错误
				BluetoothLog.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,code=" + message.arg1);
				// The sending lock is released while the unpack lock is held, so both are never
				// held at once. It is taken again afterwards so the state switch below can unlock
				// it as usual.
				managerRef.manager.mSendingLock.unlock();
				// 重置解包状态
				synchronized (managerRef.manager.unpackObjectLock_data) {
					// Resets the parser to wait for STX, empties both byte lists, starts a new
					// L_CommFrame and clears the running LRC, so the next frame is parsed from
					// scratch.
					managerRef.manager.curUnpackState = BluetoothManager.UnpackState.STX;
					managerRef.manager.rawDataList.clear();
					managerRef.manager.dataList.clear();
					// Read before the frame object is replaced; it is the number of the frame that
					// failed.
					int tempFramNum = managerRef.manager.commFrame.getFrameNumber();
					BluetoothLog.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,frameNum ="
							+ tempFramNum);
					managerRef.manager.commFrame = new L_CommFrame();
					managerRef.manager.calcLRC = 0x00;
					tempSendFrameNum = tempFramNum;
				}
				managerRef.manager.mSendingLock.lock();
			}

			BluetoothLog.w("BluetoothCommManager", "DeviceState=" + managerRef.manager.getDeviceState());
			switch (managerRef.manager.getDeviceState()) {

				// 无物理连接
				case 0: {
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：正在建立连接。此状态不接受 任何发出的数据包，不处理 AckTimeout/DataTimeout
				case 1: {
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：物理连接已建立，但未建立链路。
				case 2: {
					// In state 2 a real error or timeout only stops the ACK timer and fails a
					// pending download. A format error (7) is answered with a NAK only when the
					// parser flagged an LRC error.
					if (message.arg1 != 7) // 过滤帧格式错误
					{
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						managerRef.manager.mSendingLock.unlock();
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--9");
						}
						break;
					} else {
						// 帧格式不对，LRC错误的话发送NAK
						BluetoothLog.w("BluetoothCommManager", "STATE_CONNECTED--lrcError="
								+ managerRef.manager.lrcError);
						if (managerRef.manager.lrcError) {
							BluetoothLog.w("BluetoothCommManager", "STATE_CONNECTED--LRC ERROR,send NAK");

							CommData commData = new CommData((byte) 78,
									null);
							int tempFramNum = FrameUtil.getSendFrameNumber();
							// The NAK is numbered received frame + 1, so bad frame 9 gets NAK 10;
							// afterwards the send counter is restored and lrcError cleared.
							FrameUtil.setSendFrameNumber((short) (++tempSendFrameNum));// 发送帧号为收到的帧号+1
							managerRef.manager.exchangeData(commData);
							FrameUtil.setSendFrameNumber((short) tempFramNum);
							managerRef.manager.lrcError = false;
						}
						managerRef.manager.mSendingLock.unlock();
						break;
					}
				}

				// 状态：正在往对方发包
				case 3: {
					// 等待ACK超时调用此，3次用尽，提示发送结果
					if (message.arg1 == 14) {// 等待数据超时
						// A data timeout while sending ends a pending master-slave exchange for
						// the client, and then the resend logic below runs as for an ACK timeout.
						BluetoothLog.w("BluetoothCommManager", "wait data timeout--state=STATE_SENDING");
						if (!managerRef.manager.downloadFlag
								&& managerRef.manager.commMode == 0) {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
								new TimeoutNotifier(CtrlMessageHandler.this).start();
							}
						}
					}
					// Timeouts share repeatCount with NAK handling: counts 0, 1 and 2 resend. At
					// 3, or once a reconnect has happened, the branches below take over.
					if ((managerRef.manager.repeatCount < 3) && !managerRef.manager.reconnected) {
						// 自动重发一次
						BluetoothLog.e("BluetoothCommManager", "timeout, resend data");
						int tempFrameNum = FrameUtil.getSendFrameNumber();
						FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
						BluetoothLog.e("BluetoothCommManager", "resend data framNumber="
								+ FrameUtil.getSendFrameNumber());
						// 重置等待ACK计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}

						managerRef.manager.mWaitAckTimeoutTimer = new Timer();
						managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
								(byte) 0), managerRef.manager.mAckTimeout);
						// 重新发包
						managerRef.manager.exchangeData(managerRef.manager.commdata);
						FrameUtil.setSendFrameNumber((short) tempFrameNum);
						managerRef.manager.repeatCount++;
					} else {
						// First exhaustion on this link: resends stop, the blocked sender is
						// released, and the link is rebuilt.
						if (!managerRef.manager.reconnected) {
							// 用尽3次，取消重试，尝试重连
							managerRef.manager.repeatCount = 0; // 重复次数置0

							managerRef.manager.resetSendVar();
							BluetoothLog.w("BluetoothCommManager",
									"STATE_SEND - Recv timeout SendData Times too many!"
											+ "- stopResolve");
							BluetoothLog.w("BluetoothCommManager", "send open 7");
							managerRef.manager.mSendFrameBlockConditione.open(); // 发错误帧次数太多，解除阻塞

							// The sending lock is dropped while the device is closed and reopened,
							// and taken again afterwards; the reopen itself runs under
							// reconnectObjectLock, as in the disconnect branch.
							managerRef.manager.mSendingLock.unlock();

							final int judge;
							synchronized (managerRef.manager.reconnectObjectLock) {
								managerRef.manager.closeResourceForReconnect();
								judge = managerRef.manager.openDeviceForReconnect(managerRef.manager.identifiers);
							}
							if (judge < 0) {
								managerRef.manager.mSendingLock.lock();

								// 重连失败
								// 取消所开起的计时器
								if (managerRef.manager.mWaitAckTimeoutTimer != null) {
									managerRef.manager.mWaitAckTimeoutTimer.cancel();// 取消该定时器!
									managerRef.manager.mWaitAckTimeoutTimer = null;
								}
								if (managerRef.manager.mWaitDataTimeoutTimer != null) {
									managerRef.manager.mWaitDataTimeoutTimer.cancel();// 取消等待数据超时的计时器
									managerRef.manager.mWaitDataTimeoutTimer = null;
								}
								// 通知用户
								if (managerRef.manager.downloadFlag) {
									managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
									managerRef.manager.mDownLoadCondition.open();
									BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--10");
									new DownloadError11Runner(CtrlMessageHandler.this).start();
								} else {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
									}
									new DisconnectErrorNotifier(CtrlMessageHandler.this).start();
								}
							} else {
								managerRef.manager.mSendingLock.lock();// 切记加锁，否则会产生deviceState 没有改变的情况

								// The frame is resent only if the device is still open after
								// reconnecting, and reconnected is set so the next timeout takes
								// the reconnect-retry path.
								if (managerRef.manager.mOpenState) {
									// 重连成功，重发数据包
									managerRef.manager.setDeviceState(3);

									BluetoothLog.e("BluetoothCommManager",
											"reconnect successful--timeout, resend data");
									int tempFrameNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
									BluetoothLog.e("BluetoothCommManager",
											"reconnect successful--resend data framNumber="
													+ FrameUtil.getSendFrameNumber());
									// 重置等待ACK计时器
									if (managerRef.manager.mWaitAckTimeoutTimer != null) {
										managerRef.manager.mWaitAckTimeoutTimer.cancel();
										managerRef.manager.mWaitAckTimeoutTimer = null;
									}

									managerRef.manager.mWaitAckTimeoutTimer = new Timer();
									managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
											(byte) 0), managerRef.manager.mAckTimeout);
									// 重新发包
									managerRef.manager.exchangeData(managerRef.manager.commdata);
									FrameUtil.setSendFrameNumber((short) tempFrameNum);
									BluetoothLog.w("BluetoothCommManager", "set reconnected=true--1");
									managerRef.manager.reconnected = true;
								}
							}
						} else {
							// After a reconnect one more resend is allowed.
							// reconnectSendRepeatCount 0 resends and becomes 1, and the next
							// timeout, seeing 1, shuts everything down. A matching ACK resets both
							// this count and reconnected.
							if (managerRef.manager.reconnectSendRepeatCount > 0) {
								managerRef.manager.reconnectSendRepeatCount = 0;

								managerRef.manager.resetSendVar();
								BluetoothLog.w("BluetoothCommManager",
										"STATE_SEND" + "-reconnect--send reach max 2");
								managerRef.manager.mSendFrameBlockConditione.open(); // 发错误帧次数太多，解除阻塞

								// reset device state to initialization
								managerRef.manager.setDeviceState(0);
								// Final failure: the state goes to 0, both timers stop, the
								// connection broadcast thread is quit and the connection-state
								// receiver unregistered; exceptions from unregistering are only
								// logged.
								managerRef.manager.reconnected = false;
								// 取消所开起的计时器
								if (managerRef.manager.mWaitAckTimeoutTimer != null) {
									managerRef.manager.mWaitAckTimeoutTimer.cancel();
									managerRef.manager.mWaitAckTimeoutTimer = null;
								}
								if (managerRef.manager.mWaitDataTimeoutTimer != null) {
									managerRef.manager.mWaitDataTimeoutTimer.cancel();
									managerRef.manager.mWaitDataTimeoutTimer = null;
								}
								// 关闭ConnectionStateReceiver相关内容
								if (managerRef.manager.broadcastThreadConnect != null) {
									managerRef.manager.broadcastThreadConnect.quit();
									managerRef.manager.broadcastThreadConnect = null;
								} else {
									BluetoothLog.w("BluetoothCommManager", "broadcastThreadConnect=null");
								}
								BluetoothLog.w("BluetoothCommManager", "ctrlThread()--ConnectStateReceiverRegistered="
										+ BluetoothManager.ConnectStateReceiverRegistered);
								if (BluetoothManager.ConnectStateReceiverRegistered) {
									try {
										BluetoothManager.mContext.unregisterReceiver(BluetoothManager.bluetoothConnectStateRequest);
										BluetoothManager.ConnectStateReceiverRegistered = false;
									} catch (IllegalArgumentException e) {
										BluetoothLog.w("BluetoothCommManager", "Receiver not registered--14--");
									} catch (Exception e) {
										BluetoothLog.w("BluetoothCommManager", "--unknown Exception catched"
												+ "--60--");
									}
								}

								BluetoothLog.e("BluetoothCommManager",
										"reconnect--send reach max 2, set STATE_DISCONNECT");
								if (managerRef.manager.downloadFlag) {
									managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
									managerRef.manager.mDownLoadCondition.open();
									BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--11");
									new DownloadError11Task(CtrlMessageHandler.this).start();
								} else {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
									}
									new DisconnectErrorTask(CtrlMessageHandler.this).start();
								}

								// closeResource runs without the sending lock, which is then
								// re-taken so the single unlock at the end of this state still
								// balances.
								managerRef.manager.mSendingLock.unlock();
								managerRef.manager.closeResource();
								managerRef.manager.mSendingLock.lock();
							} else {
								// 重连后超时，再重发一次数据包
								BluetoothLog.e("BluetoothCommManager",
										"reconnect successful--timeout, resend data");
								int tempFrameNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() - 8));
								BluetoothLog.e("BluetoothCommManager",
										"reconnect successful--resend data framNumber="
												+ FrameUtil.getSendFrameNumber());
								// 重置等待ACK计时器
								if (managerRef.manager.mWaitAckTimeoutTimer != null) {
									managerRef.manager.mWaitAckTimeoutTimer.cancel();
									managerRef.manager.mWaitAckTimeoutTimer = null;
								}

								managerRef.manager.mWaitAckTimeoutTimer = new Timer();
								managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
										(byte) 0), managerRef.manager.mAckTimeout);
								// 重新发包
								managerRef.manager.exchangeData(managerRef.manager.commdata);
								FrameUtil.setSendFrameNumber((short) tempFrameNum);
								managerRef.manager.reconnectSendRepeatCount++;
							}
						}
					}
					// Release point for every path of the sending-state error handling.
					managerRef.manager.mSendingLock.unlock();
					break;
				}

				// 状态：正在接收对方数据.
				case 4: {
					// 送过来的不是帧格式错误
					if (message.arg1 != 7) {
						// 取消所开起的计时器
						managerRef.manager.resetSendVar();
						// An error or timeout while receiving ends the exchange: the send
						// variables are reset and both timers stop before the lock is released.
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();// 取消该定时器!
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						if (managerRef.manager.mWaitDataTimeoutTimer != null) {
							managerRef.manager.mWaitDataTimeoutTimer.cancel();// 取消等待数据超时的计时器
							managerRef.manager.mWaitDataTimeoutTimer = null;
						}
						managerRef.manager.mSendingLock.unlock();

						// Data timeout: a download gets DOWNLOAD_TIMEOUT, and a pending
						// master-slave exchange is ended and reported by TimeoutTask; duplex mode
						// reports nothing.
						if (message.arg1 == 14) {// 等待数据超时
							BluetoothLog.w("BluetoothCommManager", "wait data timeout--state=STATE_RECVING");
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_TIMEOUT;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--12");
							}
							else {
								BluetoothLog.w("BluetoothCommManager", "ctrlThead:" + "timeout,commMode="
										+ managerRef.manager.commMode + ",isExchanging="
										+ managerRef.manager.isExchanging);
								if (managerRef.manager.commMode == 0) {
									if (managerRef.manager.isExchanging) {
										managerRef.manager.isExchanging = false;
										new TimeoutTask(CtrlMessageHandler.this).start();
									}
								}
							}
						} else {
							// Other error codes fail the download, or report resCode to the client
							// through ResultErrorNotifier.
							if (managerRef.manager.downloadFlag) {
								managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
								managerRef.manager.mDownLoadCondition.open();
								BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--13");
								new DownloadError100Runner(CtrlMessageHandler.this).start();
							} else// 未知异常
							{
								if (managerRef.manager.isExchanging) {
									managerRef.manager.isExchanging = false;
								}
								new ResultErrorNotifier(CtrlMessageHandler.this, resCode).start();
							}
						}
					} else // 送过来的是帧格式错误
					{
						// LRC错误时发送NAK，让对方重发
						BluetoothLog.w("BluetoothCommManager", "STATE_RECVING--lrcError="
								+ managerRef.manager.lrcError);
						// Format error while receiving: only an LRC error gets an answer, a NAK
						// numbered from the bad frame; other format errors are dropped without a
						// reply.
						if (managerRef.manager.lrcError) {
							BluetoothLog.w("BluetoothCommManager", "STATE_RECVING--LRC ERROR,send NAK");

							CommData commData = new CommData((byte) 78, null);
							int tempFramNum = FrameUtil.getSendFrameNumber();
							FrameUtil.setSendFrameNumber((short) (++tempSendFrameNum));// 发送帧号为收到的帧号+1
							managerRef.manager.exchangeData(commData);
							FrameUtil.setSendFrameNumber((short) tempFramNum);
							managerRef.manager.lrcError = false;
						}
						managerRef.manager.mSendingLock.unlock();
					}
					break;
				}

				// 状态：正在接受命令取消确认
				case 5: {
					BluetoothLog.e("BluetoothCommManager", "cancell failed!");
					// A cancel timeout counts like an unexpected frame. The third failure stops
					// both timers and reports that the cancel failed; earlier failures resend the
					// cancel frame with a 1000 ms wait.
					managerRef.manager.mCancelCount++;
					// 取消次数大于2时，停止取消
					if (managerRef.manager.mCancelCount > 2) {
						managerRef.manager.resetSendVar();
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						if (managerRef.manager.mWaitDataTimeoutTimer != null) {
							managerRef.manager.mWaitDataTimeoutTimer.cancel();
							managerRef.manager.mWaitDataTimeoutTimer = null;
						}

						managerRef.manager.mSendingLock.unlock();
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--14");
							new DownloadError10Runner(CtrlMessageHandler.this).start();
						} else {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
							}
							new CancelFailedNotifier2(CtrlMessageHandler.this).start();
						}
					}
					// 继续发取消命令
					else {
						//周期为1000毫秒
						managerRef.manager.mAckTimeout = 1000L;
						CommData commData = new CommData(
								(byte) 67, null);
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}

						// 重启计时器
						managerRef.manager.mWaitAckTimeoutTimer = new Timer();
						managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
								(byte) 0), managerRef.manager.mAckTimeout);
						managerRef.manager.exchangeData(commData);

						managerRef.manager.mSendingLock.unlock();
					}
					break;
				}

				// 状态：正在接受关闭命令确认
				case 6: {
					BluetoothLog.e("BluetoothCommManager", "shutdown failed!");
					// Shutdown timeouts share mShutDownCount with unexpected frames. The third
					// failure releases the shutdown waiter and fails any download; earlier
					// failures resend the shutdown frame.
					managerRef.manager.mShutDownCount++;
					// 关闭次数大于2时，停止关闭
					if (managerRef.manager.mShutDownCount > 2) {
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}
						if (managerRef.manager.mWaitDataTimeoutTimer != null) {
							managerRef.manager.mWaitDataTimeoutTimer.cancel();
							managerRef.manager.mWaitDataTimeoutTimer = null;
						}

						managerRef.manager.mSendingLock.unlock();
						managerRef.manager.mShutDownCondition.open();
						if (managerRef.manager.downloadFlag) {
							managerRef.manager.mDownloadState = BluetoothManager.DownloadState.DOWNLOAD_ERROR;
							managerRef.manager.mDownLoadCondition.open();
							BluetoothLog.w("BluetoothCommManager", "mDownLoadCondition open--15");
						} else {
							if (managerRef.manager.isExchanging) {
								managerRef.manager.isExchanging = false;
							}
						}
					}
					// 继续发关闭命令
					else {
						//周期为1000毫秒
						managerRef.manager.mAckTimeout = 1000L;
						CommData commData = new CommData(
								(byte) 83, null);
						// 取消所开起的计时器
						if (managerRef.manager.mWaitAckTimeoutTimer != null) {
							managerRef.manager.mWaitAckTimeoutTimer.cancel();
							managerRef.manager.mWaitAckTimeoutTimer = null;
						}

						// 重启计时器
						managerRef.manager.mWaitAckTimeoutTimer = new Timer();
						managerRef.manager.mWaitAckTimeoutTimer.schedule(managerRef.manager.new AckTimeoutTask(
								(byte) 0), managerRef.manager.mAckTimeout);
						managerRef.manager.exchangeData(commData);

						managerRef.manager.mSendingLock.unlock();
					}
					break;
				}
				default:
					break;
			}
		}
	}
}

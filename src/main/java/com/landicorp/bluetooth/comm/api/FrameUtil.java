package com.landicorp.bluetooth.comm.api;

import com.landicorp.landi_tms_send.L_CommFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 组帧: STX, type, frame number (2 bytes, high first), data length (2 bytes, high first), data,
 * LRC (XOR of every byte from type to the last data byte), ETX, then the optional extension bytes.
 * The send frame number advances by 8 with every packed frame, so getSendFrameNumber() - 8 is the
 * number of the last frame sent; the peer acknowledges frame n with n + 1. The counter is one for
 * the whole link, so the download library (L_FrameUtil) numbers on from it.
 */
public class FrameUtil {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	private static final int FRAME_NUMBER_STEP = 8;

	private static int sendFrameNumber = 0;
	private static int bufferSize = 1024;
	private static int extensionLength = 0;
	private static byte extensionFill = 0;

	/**
	 * paramBufferSize sizes the frame buffers, paramSendFrameNumber is the number of the next
	 * frame, and paramExtensionLength bytes of paramExtensionFill follow each ETX (0: none).
	 */
	public static synchronized void init(int paramBufferSize, short paramSendFrameNumber, short paramExtensionLength,
			byte paramExtensionFill) {
		bufferSize = paramBufferSize;
		sendFrameNumber = paramSendFrameNumber & 0xFFFF;
		extensionLength = paramExtensionLength;
		extensionFill = paramExtensionFill;
	}

	public static synchronized int getSendFrameNumber() {
		return sendFrameNumber;
	}

	public static synchronized void setSendFrameNumber(short paramFrameNumber) {
		sendFrameNumber = paramFrameNumber & 0xFFFF;
	}

	/**
	 * Numbers the frame with the current counter and advances it. Data longer than 0x7FFF bytes
	 * cannot be framed (the length field's high bit must stay clear) and throws
	 * IllegalArgumentException.
	 */
	public static synchronized L_CommFrame PackBluetoothFrame(CommData paramCommData) {
		List<Byte> data = new ArrayList<Byte>(bufferSize);
		if (paramCommData.getData() != null) {
			data.addAll(paramCommData.getData());
		}
		if (data.size() > 0x7FFF) {
			throw new IllegalArgumentException("frame data too long: " + data.size());
		}
		L_CommFrame frame = new L_CommFrame();
		frame.setSTX(STX);
		frame.setFrameType(paramCommData.getType());
		frame.setFrameNumber(sendFrameNumber);
		frame.setFrameLength((short) data.size());
		frame.setFrameData(data);
		byte lrc = paramCommData.getType();
		lrc ^= (byte) (sendFrameNumber >> 8);
		lrc ^= (byte) sendFrameNumber;
		lrc ^= (byte) (data.size() >> 8);
		lrc ^= (byte) data.size();
		for (Byte b : data) {
			lrc ^= b;
		}
		frame.setFrameLRC(lrc);
		frame.setETX(ETX);
		if (extensionLength > 0) {
			List<Byte> extension = new ArrayList<Byte>(extensionLength);
			for (int i = 0; i < extensionLength; i++) {
				extension.add(extensionFill);
			}
			frame.setFrameExtension(extension);
		}
		sendFrameNumber = (sendFrameNumber + FRAME_NUMBER_STEP) & 0xFFFF;
		return frame;
	}
}

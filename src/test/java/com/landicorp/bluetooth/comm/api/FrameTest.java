package com.landicorp.bluetooth.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The link framing: CRC, frame numbering, LRC and the byte-wise unpacker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameTest {
	private final List<CommData> frames = new ArrayList<CommData>();

	private BluetoothManager unpacker() {
		BluetoothManager.mCtrlHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					frames.add((CommData) msg.obj);
				}
			}
		};
		return new BluetoothManager();
	}

	private static List<Byte> list(int... b) {
		List<Byte> l = new ArrayList<Byte>();
		for (int x : b) {
			l.add((byte) x);
		}
		return l;
	}

	@Test
	public void crc16IsTheCcittFalseCrcOfTheDownloadFile() {
		assertEquals((short) 0x29B1, new CRC16().getCrc("123456789".getBytes()));
	}

	@Test
	public void packedFramesUnpackAcrossChunksWithNumbersEightApart() {
		FrameUtil.init(2048, (short) 0xFFF8, (short) 0, (byte) 0);
		byte[] a = FrameUtil.PackBluetoothFrame(new CommData((byte) 'D', list(0xFF, 0x00, 0x04))).toByteArray();
		byte[] b = FrameUtil.PackBluetoothFrame(new CommData((byte) 'A', null)).toByteArray();
		assertEquals("0244FFF80003FF0004", LandiHex.of(Arrays.copyOf(a, 9)));
		assertEquals(8, FrameUtil.getSendFrameNumber()); // 0xFFF8, then 0 (wrapped), then 8
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		BluetoothManager m = unpacker();
		m.setDeviceState(2);
		m.UnPackBluetoothFrame(Arrays.copyOf(all, 5), 5);
		m.UnPackBluetoothFrame(Arrays.copyOfRange(all, 5, all.length), all.length - 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, frames.size());
		assertEquals('D', frames.get(0).getType());
		assertEquals(0xFFF8, frames.get(0).getFrameNum());
		assertEquals(list(0xFF, 0x00, 0x04), frames.get(0).getData());
		assertEquals('A', frames.get(1).getType());
		assertEquals(0, frames.get(1).getFrameNum());
		assertEquals(4, m.getDeviceState()); // the first frame while connected starts receiving
	}

	@Test
	public void brokenFramesAreRejected() {
		FrameUtil.init(2048, (short) 16, (short) 0, (byte) 0);
		byte[] f = FrameUtil.PackBluetoothFrame(new CommData((byte) 'D', list(1, 2, 3))).toByteArray();
		f[7] ^= 0x40; // a data bit flips on the way
		BluetoothManager m = unpacker();
		try {
			m.UnPackBluetoothFrame(f, f.length);
			fail("LRC not checked");
		} catch (FrameParseException e) {
			assertTrue(m.lrcError);
		}
		for (byte[] bad : new byte[][] { { 0x05 }, { 0x02, 'X' }, { 0x02, 'D', 0, 1, (byte) 0x80, 0 } }) {
			try {
				unpacker().UnPackBluetoothFrame(bad, bad.length);
				fail("accepted " + LandiHex.of(bad));
			} catch (FrameParseException e) {
				// STX, type and length are checked
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, frames.size());
	}

	/** Upper-case hex for messages. */
	static final class LandiHex {
		static String of(byte[] b) {
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02X", x & 0xFF));
			}
			return sb.toString();
		}
	}
}

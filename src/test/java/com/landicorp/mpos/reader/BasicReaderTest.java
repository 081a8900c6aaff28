package com.landicorp.mpos.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.landicorp.mpos.reader.model.MPosDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The reader's command packets and the rules for reading its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasicReaderTest {
	private final List<String> heard = new ArrayList<String>();
	private String sent;

	/** QPayReader whose commands are kept instead of sent. */
	private final QPayReader reader = new QPayReader() {
		@Override
		protected void request(AbstractPacket packet, int timeout) {
			sent = hex(packet.toBytes());
		}
	};

	private final BasicReaderListeners.GetDeviceInfoListener infoListener = new BasicReaderListeners.GetDeviceInfoListener() {
		public void onGetDeviceInfoSucc(MPosDeviceInfo info) {
			heard.add(info.deviceSN + "/" + info.clientSN);
		}

		public void onError(int code, String msg) {
			heard.add("error " + Integer.toHexString(code));
		}
	};

	private void answer(String hexAnswer) {
		byte[] b = new byte[hexAnswer.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hexAnswer.substring(2 * i, 2 * i + 2), 16);
		}
		reader.processResultOnReceive(b);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	@Test
	public void deviceInfoCommandAndItsAnswers() {
		reader.getDeviceInfo(infoListener, (byte) 0x0D);
		assertEquals("FF0004000004DF2B010D00", sent); // CLA INS P1 P2, length, TLV, Le
		answer("DF0103414231DF0303313233" + "9000");
		reader.getDeviceInfo(infoListener, (byte) 0x0D);
		answer("6A88");
		reader.getDeviceInfo(infoListener, (byte) 0x0D);
		answer("DF0105AB" + "9000"); // the value is shorter than its length
		reader.getDeviceInfo(infoListener, (byte) 0x0D);
		answer("90");
		answer("DF0102414231" + "9000"); // nobody waits any more
		assertEquals("[AB1/123, error 6a88, error 13, error 13]", heard.toString());
	}

	@Test
	public void qpayInitTransNeedsTheRandomTag() {
		QPayReaderListeners.QPayInitTransListener l = new QPayReaderListeners.QPayInitTransListener() {
			public void onQPayInitTransSucc(String result) {
				heard.add(result);
			}

			public void onError(int code, String msg) {
				heard.add("error " + code);
			}
		};
		reader.initTransForQPay("012345", l);
		assertEquals("FF8A0800000DFF1C0106FF4006303132333435" + "00", sent);
		answer("FF400300AB12" + "9000");
		reader.initTransForQPay("012345", l);
		answer("DF01020000" + "9000");
		assertEquals("[00AB12, error 19]", heard.toString());
	}

	@Test
	public void waitingCardNeedsAKnownCardType() {
		BasicReaderListeners.WaitingCardListener l = new BasicReaderListeners.WaitingCardListener() {
			public void onWaitingCardSucc(BasicReaderListeners.CardType type) {
				heard.add(type.toString());
			}

			public void onError(int code, String msg) {
				heard.add("error " + code);
			}
		};
		reader.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD, "000000001234", "A", 16000, l);
		assertEquals("FF8000000016DF200102" + "9F0206000000001234" + "DF220141" + "DF2102001000", sent);
		answer("DF200102" + "9000");
		reader.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_CARD, null, "A", 1000, l);
		answer("DF200107" + "9000");
		assertEquals("[IC_CARD, error 19]", heard.toString());
	}
}

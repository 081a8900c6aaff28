package net.cyrabex.king.android.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密钥加密和PIN加密.
 *
 * encrypt wraps the login transfer key with the server's RSA public key (X.509 DER in hex below,
 * PKCS#1 padding) and returns the cipher text as upper-case hex; the server stand-in holds the
 * private key. generateKey makes the 8-byte session key that the server later uses to DES-encrypt the terminal key (tck).
 * pinenc builds an ISO 9564 format 0 PIN block and encrypts it with the PIN key; all its
 * arguments are the bytes of ASCII strings (hex for the two keys).
 */
public final class EncrytoEngine {

	private static final String PUBLIC_KEY = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100CC60DE9966FFEC"
			+ "14DB4CCA196638175C78D58453B719F1B8B0167F1E239FA7D8C62DF604840C795902385113890F21"
			+ "AAF08EE078293E2F2CBE45D5506DDFECC60F2594B68B4C4B35D155BD717A2D08827A9EB5C1FC65A4"
			+ "060F418D530F6AFD0E5C7D9827EAA145CB34FD9B6942D12100FB4FBD5986D26D61C62B05366B9CE1"
			+ "E63FFE401A46B67EC85CD3C3F16EE116D57CE788F98E8AE9F3BE7FDC1F8784EC280860B1F5D4A32D"
			+ "75FFBE576FF679C29929CDB793D06D4BF7669D93A9A995706EE6E519A481832C7E3740767C9C138C"
			+ "AFEC15F61E831FBE00891679D1105AF750A407A51B371FDBBDB583F1141677C9AA08897398417C43"
			+ "5499FBBDCFCF7254570203010001";

	private static final String HEX = "0123456789ABCDEF";

	public static byte[] generateKey() {
		byte[] key = new byte[8];
		new SecureRandom().nextBytes(key);
		return key;
	}

	public final String encrypt(byte[] data) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(fromHex(PUBLIC_KEY)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return toHex(cipher.doFinal(data));
	}

	/**
	 * The PIN key arrives encrypted under the terminal key; the PIN block (PIN XOR the 12
	 * right-most card digits before the check digit) is encrypted under the clear PIN key. clisn
	 * and psamid are not part of the block.
	 */
	public final byte[] pinenc(byte[] cardNo, byte[] password, byte[] terminalKey, byte[] pinKey,
			byte[] clisn, byte[] psamid) throws Exception {
		byte[] clearPinKey = des3(Cipher.DECRYPT_MODE, fromHex(new String(terminalKey)),
				fromHex(new String(pinKey)));
		String pin = new String(password);
		String pan = new String(cardNo);
		StringBuilder pinField = new StringBuilder("0").append(HEX.charAt(pin.length())).append(pin);
		while (pinField.length() < 16) {
			pinField.append('F');
		}
		String digits = ("000000000000" + pan.substring(0, Math.max(pan.length() - 1, 0)));
		byte[] block = fromHex(pinField.toString());
		byte[] panField = fromHex("0000" + digits.substring(digits.length() - 12));
		for (int i = 0; i < 8; i++) {
			block[i] ^= panField[i];
		}
		return des3(Cipher.ENCRYPT_MODE, clearPinKey, block);
	}

	private static byte[] des3(int mode, byte[] key, byte[] data) throws Exception {
		byte[] key24 = new byte[24];
		for (int i = 0; i < 24; i++) {
			key24[i] = key[i % key.length];
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(key24, "DESede"));
		return cipher.doFinal(data);
	}

	private static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (byte b : data) {
			builder.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return builder.toString();
	}

	private static byte[] fromHex(String hex) {
		String upper = hex.toUpperCase();
		byte[] data = new byte[upper.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ((HEX.indexOf(upper.charAt(2 * i)) << 4) | HEX.indexOf(upper.charAt(2 * i + 1)));
		}
		return data;
	}
}

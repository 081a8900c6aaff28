/*
 * Single DES and triple DES (DESede) encryption and decryption of byte arrays in ECB mode. Des
 * pads the data itself with addPadding and encrypts with unpadded DES, and UnDes reverses this
 * with undes and then delPadding. TDes and UnTDes widen a 16-byte key to 24 bytes and rely on the
 * cipher's own PKCS5 padding. Each cipher helper catches its checked exceptions, prints the stack
 * trace and returns null, so callers see a failure only as a null result.
 */
package com.landicorp.mpos.utils;

import com.landicorp.mpos.util.ByteUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESedeUtil {
	/**
	 * Used both as the key spec algorithm and as the prefix of Transformation, so both triple-DES
	 * helpers use the same name.
	 */
	private static final String Algorithm = "DESede";

	// 定义 加密算法,可用
	// DES,DESede,Blowfish
	private static final String Transformation = Algorithm + "/ECB/PKCS5Padding";

	public static byte[] Des(byte[] keyBytes, byte[] Buffer) {

		// Padding runs before the key check, so a null buffer throws here even when the key length
		// is wrong. The padded length is a multiple of 8, which the unpadded DES cipher requires.
		Buffer = addPadding(Buffer);

		byte[] encryptedData = null;

		if (keyBytes.length != 8) {
			return null;
		} else {
			encryptedData = des(keyBytes, Buffer);
			System.out.println("encryptedData =" + ByteUtils.byteArray2HexString(encryptedData));
			return encryptedData;
		}

	}

	public static byte[] TDes(byte[] keyBytes, byte[] Buffer) {

		byte[] encryptedData = null;

		if ((keyBytes.length != 24) && (keyBytes.length != 16)) {
			return encryptedData;
		} else {
			if (keyBytes.length == 16) {
				// A 16-byte key K1|K2 becomes K1|K2|K1 by appending its first 8 bytes, which gives
				// the 24-byte DESede key.
				keyBytes = BytesUtil.addBytes(keyBytes, BytesUtil.subByte(keyBytes, 0, 8));

			}

			encryptedData = des3(keyBytes, Buffer);
			System.out.println("encryptedData =" + ByteUtils.byteArray2HexString(encryptedData));
			return encryptedData;
		}
	}

	public static byte[] UnDes(byte[] keyBytes, byte[] buffer) {

		if (keyBytes.length != 8) {
			return null;
		} else {
			buffer = undes(keyBytes, buffer);
			// Removes what addPadding added in Des, so UnDes(k, Des(k, x)) returns x.
			buffer = delPadding(buffer);
			return buffer;
		}
	}

	public static byte[] UnTDes(byte[] keyBytes, byte[] buffer) {

		byte[] encryptedData = null;

		if ((keyBytes.length != 24) && (keyBytes.length != 16)) {
			return encryptedData;
		} else {
			if (keyBytes.length == 16) {
				keyBytes = BytesUtil.addBytes(keyBytes, BytesUtil.subByte(keyBytes, 0, 8));

			}
			// No padding is removed here because the PKCS5Padding transformation already strips it
			// during decryption.
			encryptedData = undes3(keyBytes, buffer);
			return encryptedData;
		}
	}

	public static byte[] addPadding(byte[] data) {
		// Pads to the next multiple of 8 with bytes equal to the pad length, and adds a full block
		// when the data is already aligned: 13 bytes get three 0x03 bytes, and 16 bytes get eight
		// 0x08 bytes.
		int paddingLen = data.length % 8 != 0 ? 8 - data.length % 8 : 8;
		byte[] paddingByte = new byte[paddingLen];
		for (int i = 0; i < paddingByte.length; i++) {
			paddingByte[i] = (byte) paddingLen;
		}
		return BytesUtil.addBytes(data, paddingByte);
	}

	public static byte[] bytesTrim(byte[] data) {
		// Returns the bytes before the first space, or a copy of the whole array if it has no
		// space.
		if (data != null) {
			int i = 0;
			for (; i < data.length; i++) {
				if (data[i] == ' ') {
					break;
				}
			}
			byte[] data1 = new byte[i];
			System.arraycopy(data, 0, data1, 0, i);
			return data1;
		} else {
			return null;
		}

	}

	public static byte[] delPadding(byte[] databyte) {
		// Only a last byte from 1 to 8 counts as padding, and that many bytes are cut without
		// checking their values: 16 bytes ending in 0x03 become 13. Any other last byte leaves the
		// array unchanged, and an empty array throws ArrayIndexOutOfBoundsException.
		if (databyte[databyte.length - 1] > 0x00 && databyte[databyte.length - 1] <= 0x08) {

			byte[] tmpbuffer = new byte[databyte.length - databyte[databyte.length - 1]];
			System.arraycopy(databyte, 0, tmpbuffer, 0, databyte.length - databyte[databyte.length - 1]);
			databyte = tmpbuffer;
		}
		return databyte;
	}

	/**
	 * des
	 * 
	 * 
	 * @param keyBytes
	 *            密钥
	 * @param Buffer
	 *            待加密的原始数据
	 * @return byte[] 加密后内容
	 */
	public static byte[] des(byte[] keyBytes, byte[] Buffer) {

		SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
		byte[] enc = null;
		// 生成加密解密需要的Cipher对象
		Cipher cipher;
		try {
			// With NoPadding the input length must be a multiple of 8. Otherwise doFinal throws
			// IllegalBlockSizeException, which is caught below, and the method returns null.
			cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			enc = cipher.doFinal(Buffer);
			return enc;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 3des 加密 填充模式为 PKCS5Padding
	 * 
	 * 
	 * @param keyBytes
	 *            密钥
	 * @param Buffer
	 *            待加密的原始数据
	 * @return byte[] 加密后内容
	 */
	public static byte[] des3(byte[] keyBytes, byte[] Buffer) {
		// 生成密钥
		SecretKey deskey = new SecretKeySpec(keyBytes, Algorithm);
		Cipher cipher;
		try {
			// The cipher adds PKCS5 padding itself, so the input can have any length. The output
			// is the next multiple of 8 above that length.
			cipher = Cipher.getInstance(Transformation);
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			byte[] desbuf = cipher.doFinal(Buffer);
			return desbuf;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * des 解密
	 * 
	 * @param keyBytes
	 *            密钥
	 * @param Buffer
	 *            数据
	 * @return data 解密后的数据
	 */
	public static byte[] undes(byte[] keyBytes, byte[] Buffer) {
		SecretKey key = new SecretKeySpec(keyBytes, "DES");
		byte[] data = null;
		Cipher deCipher;
		try {
			deCipher = Cipher.getInstance("DES/ECB/NoPadding");
			deCipher.init(Cipher.DECRYPT_MODE, key);
			data = deCipher.doFinal(Buffer);
			return data;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 3DES解密
	 * 
	 * @param keyBytes
	 *            密钥
	 * @param Buffer
	 *            长度为8的倍数
	 * @return 解密后的原数据
	 */
	public static byte[] undes3(byte[] keyBytes, byte[] Buffer) {
		// 生成密钥
		SecretKey key = new SecretKeySpec(keyBytes, Algorithm);

		// 解密
		Cipher deCipher;
		try {
			deCipher = Cipher.getInstance(Transformation);
			deCipher.init(Cipher.DECRYPT_MODE, key);
			// A wrong input length or bad padding ends in a caught exception and a null return.
			byte[] pasByte = deCipher.doFinal(Buffer);
			return pasByte;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

}

/*
 * Encrypts a string with Triple DES under a key built from the given text and returns the
 * ciphertext as lowercase hex, two characters per byte.
 */
package com.lorsanex.meitu.update;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * description:des加密类，对明文进行Des加密
 * 
 */

public final class DesCipher {

	public static String encryptDes(String inputStr, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String encryStr = null;
		// The key bytes come from the platform default charset and fill a 24-byte array. Longer
		// keys are cut at 24 bytes, and shorter ones leave the remaining bytes as zero.
		byte[] arrKey = key.getBytes();
		byte[] desKey = new byte[24];
		int i = 0;
		while (i < arrKey.length && i < desKey.length) {
			desKey[i] = arrKey[i];
			i++;
		}
		SecretKeySpec keyspec = new SecretKeySpec(desKey, "DESede");
		encryptCipher = Cipher.getInstance("DESede");
		encryptCipher.init(Cipher.ENCRYPT_MODE, keyspec);
		byte[] arrString = inputStr.getBytes();
		encryStr = toHex(encryptCipher.doFinal(arrString));
		return encryStr;
	}

	private static Cipher encryptCipher = null;
	private static Cipher decryptCipher = null;

	private static String toHex(byte[] input) {
		int size = input.length;
		StringBuffer buffer = new StringBuffer(size * 2);
		for (int i = 0; i < size; i++) {
			int value = input[i];
			// Signed bytes are mapped to 0–255 and single digits are padded, so -1 becomes ff and
			// 10 becomes 0a.
			while (value < 0) {
				value += 256;
			}
			if (value < 16) {
				buffer.append("0");
			}
			buffer.append(Integer.toString(value, 16));

		}
		return buffer.toString();
	}
}

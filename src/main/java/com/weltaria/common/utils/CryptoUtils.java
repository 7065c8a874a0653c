/*
 * Wraps AES in CBC mode with PKCS5 padding and Android Base64, so strings can become Base64
 * ciphertext and back. Key and IV strings are first normalised to 16 characters, and failures in
 * the cipher path are caught and returned as null rather than thrown.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	
	public static String encodeBase64(byte[] bytes) {
		// Base64.DEFAULT wraps long output into lines and ends it with a newline, so the text is
		// not one single line.
		return new String(Base64.encode(bytes, Base64.DEFAULT));
	}
	public static byte[] decodeBase64(String str) throws Exception {
		// Null or empty input returns null without decoding; malformed Base64 makes Base64.decode
		// throw IllegalArgumentException to the caller.
		if (str == null || str.isEmpty()) {
			return null;
		}
		byte[] result = null;
		result = Base64.decode(str, Base64.DEFAULT);
		return result;
	}
	
	private static SecretKeySpec buildKey(String keyStr) {
		// A null key is handled like an empty one, then padded with the character 0 or cut to 16
		// characters. For example, abc becomes abc plus thirteen 0 characters, which is 16 UTF-8
		// bytes for AES-128. A character beyond ASCII takes more than one UTF-8 byte, so a length
		// AES rejects makes cipher.init throw and the caller return null.
		String key = keyStr == null ? "" : keyStr;
		StringBuffer sb = new StringBuffer(16);
		sb.append(key);
		while (sb.length() < 16) {
			sb.append("0");
		}
		if (sb.length() > 16) {
			sb.setLength(16);
		}
		byte[] raw = null;
		try {
			raw = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new SecretKeySpec(raw, "AES");
	}
	
	private static IvParameterSpec buildIv(String aesIv) {
		// Same 16-character padding as buildKey; CBC needs an IV of exactly 16 bytes, so a
		// non-ASCII character here makes cipher.init fail and the caller return null.
		String iv = aesIv == null ? "" : aesIv;
		StringBuffer sb = new StringBuffer(16);
		sb.append(iv);
		while (sb.length() < 16) {
			sb.append("0");
		}
		if (sb.length() > 16) {
			sb.setLength(16);
		}
		byte[] raw = null;
		try {
			raw = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new IvParameterSpec(raw);
	}
	
	public static byte[] encryptAes(byte[] inputBytes, String aesKey, String aesIv) {
		try {
			SecretKeySpec spec = buildKey(aesKey);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = buildIv(aesIv);
			cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
			// Exceptions from doFinal, such as for null input, are caught below and reported as
			// null.
			byte[] encryped = cipher.doFinal(inputBytes);
			return encryped;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null inputStr, or any encryption failure, returns null.
	 */
	public static String encryptAesToBase64(String inputStr, String aesKey, String aesIv) {
		byte[] inputBytes = null;
		try {
			inputBytes = inputStr.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed UTF-8 conversion leaves inputBytes null, which encryptAes turns into a null
		// result.
		byte[] encryptedBytes = encryptAes(inputBytes, aesKey, aesIv);
		// If encryption returned null, there is nothing to encode.
		if (encryptedBytes == null) {
			return null;
		}
		String encryptedStr = encodeBase64(encryptedBytes);
		return encryptedStr;
	}
	
	public static byte[] decryptAes(byte[] encodedBytes, String aesKey, String aesIv) {
		try {
			SecretKeySpec spec = buildKey(aesKey);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = buildIv(aesIv);
			cipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
			// A wrong key or IV, or altered ciphertext, normally fails the padding check here and
			// yields null instead of garbled bytes.
			byte[] decrypted = cipher.doFinal(encodedBytes);
			return decrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String decryptAesFromBase64(String encryptedStr, String aesKey, String aesIv) {
		byte[] encryptedBytes = null;
		try {
			// Invalid Base64 is caught here and leaves encryptedBytes null, which decryptAes then
			// reports as null.
			encryptedBytes = decodeBase64(encryptedStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] decodeBytes = decryptAes(encryptedBytes, aesKey, aesIv);
		if (decodeBytes == null) {
			return null;
		}
		String decodeStr = null;
		try {
			decodeStr = new String(decodeBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodeStr;
	}
	
}

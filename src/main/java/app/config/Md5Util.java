/*
 * Computes MD5 digests of strings as uppercase hex through one shared MessageDigest created when
 * the class loads. encrypt encodes the text as UTF-8, digests it under a class-wide lock and
 * passes the bytes to toHex.
 */
package app.config;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Null when the platform has no MD5 implementation, in which case encrypt returns an empty
     * string for every input.
     */
    private static final MessageDigest digest = createDigest();

    private Md5Util() {

    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


    /***
     * 计算 md5 摘要，返回大写十六进制字符串；摘要不可用或输入为空时返回空串
     *
     * @param source 原文
     * @return md5 十六进制字符串
     */
    public static String encrypt(String source) {
        if (digest == null || TextUtils.isEmpty(source)) {
            return "";
        }

        byte[] bytes = source.getBytes(Charset.forName("UTF-8"));
        byte[] digests;
        // MessageDigest is not thread-safe, so concurrent callers take turns here; digest() also
        // resets it for the next call.
        synchronized (Md5Util.class) {
            digests = digest.digest( bytes);
        }
        return toHex(digests);
    }

    public static String toHex(byte[] digests) {
        // Unlike encrypt, which returns an empty string, empty or null input here yields null.
        if (digests == null || digests.length == 0) {
            return null;
        }
        // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
        char[] chars = new char[digests.length << 1];
        int i = 0;
        for (byte digest : digests) {
            // For byte 0xA5 (-91), masking with 0xf0 gives 160 as an int, shifted right to 10,
            // which is 'A'; the low nibble 5 gives '5'. Masking first drops the sign-extended
            // bits.
            chars[i++] = HEX_DIGITS[(digest & 0xf0) >> 4];
            chars[i++] = HEX_DIGITS[digest & 0xf];
        }
        return new String(chars);
    }

    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

/*
 * Decrypts Base64 server payloads with AES in CBC mode and PKCS5 padding and returns UTF-8 text.
 * Every failure is reported as null rather than thrown. Key and IV strings are normalized to 16
 * characters by toBlock before use.
 */
package app.diagnostics;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @desc 服务器返回数据的解密工具：Base64 文本，AES/CBC/PKCS5Padding；
 * 密钥和向量按项目惯例（同 CryptoUtils）补 '0' 或截成 16 个字符
 **/
public class CryptoUtil {

    /**
     * 解密 Base64 密文，失败时返回 null
     *
     * @param data Base64 密文
     * @param key  密钥
     * @param iv   向量，null 视为空
     */
    public static String decrypt(String data, String key, String iv) {
        // Null or empty input returns null before any cipher work.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(toBlock(key), "AES"), new IvParameterSpec(toBlock(iv)));
            // Bad Base64, a wrong key and broken padding all throw here and end in the catch
            // below, so the caller only ever sees null.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.log("COM-CryptoUtil", "decrypt fail: " + e);
        }
        return null;
    }

    private static byte[] toBlock(String text) {
        // Short text is padded with '0' characters and long text is cut. For example, "abc"
        // becomes "abc" followed by thirteen '0' characters, and a 20-character key keeps its
        // first 16.
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < 16) {
            sb.append('0');
        }
        sb.setLength(16);
        // The cut counts characters, not bytes, so the result is a 16-byte block only when every
        // character is single-byte in UTF-8.
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 代码内加密常量（如 AppsFlyerTracker 的备用 key）的解密：本构建不解密隐藏常量，
     * 调用方（AppsFlyerTracker.decrypt）捕获异常后得到空字符串，key 由游戏的 AdsConstant 提供
     */
    public static String decryptString(String data, String iv, String key) {
        throw new UnsupportedOperationException("hidden constants are not decoded in this build");
    }

    /**
     * 同 decryptString：本构建不解密隐藏常量
     */
    public static byte[] decryptBytes(byte[] data, String key, String iv) {
        throw new UnsupportedOperationException("hidden constants are not decoded in this build");
    }

    /**
     * 同 decryptString：本构建不解密隐藏常量（TestDeviceReporter 的测试服务器地址）
     */
    public static byte[] decode(byte[] data) {
        throw new UnsupportedOperationException("hidden constants are not decoded in this build");
    }
}

/*
 * Groups three steps used on reported data: UTF-8 Base64 encoding, an md5 signature from
 * ApiIdMapper, and decryption through CryptoUtil.
 */
package app.diagnostics;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import diagnostics.ApiIdMapper;

/**
 * @desc 统计上报数据的编码、签名，以及服务器数据的解密
 **/
public class LogEncoder {

    /**
     * Base64 编码（不换行）
     */
    public static String encode(String data) {
        if (data == null) {
            return "";
        }
        // NO_WRAP leaves out line breaks, so the result stays on one line.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 数据签名：原文的 md5
     */
    public static String sign(String data) {
        return ApiIdMapper.md5(data);
    }

    /**
     * 用 key 解密服务器返回的 Base64 密文
     */
    public static String decrypt(String key, String data) {
        // CryptoUtil takes the data first and the key second, the reverse of this method's order.
        return CryptoUtil.decrypt(data, key, null);
    }
}

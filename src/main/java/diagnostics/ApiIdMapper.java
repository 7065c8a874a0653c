/*
 * Prepares values for online parameter requests by encoding or hashing their UTF-8 bytes; a null
 * input is treated as an empty string in both methods.
 */
package diagnostics;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @desc 在线参数请求的编码和 md5 签名
 **/
public class ApiIdMapper {

    /**
     * Base64 编码（不换行）后再做 URL 编码，可直接放进请求地址
     */
    public static String encode(String data) {
        String base64 = Base64.encodeToString((data == null ? "" : data).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            // Base64 output can hold '+', '/' and '=', which URL encoding turns into %2B, %2F and
            // %3D: "a" becomes "YQ==" and then "YQ%3D%3D".
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return base64;
        }
    }

    /**
     * 32 位小写 md5
     */
    public static String md5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0 to 255, so -1 prints as "ff" and 5
                // as "05"; 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}

/*
 * Volley string request that can encrypt its body and add signed headers. isEncrypted requires
 * both the subclass flag and the VolleySingleton encryption data. getBody AES-encrypts the plain
 * body with a per-request random key, and getHeaders signs that encrypted body and adds the
 * headers through VolleySingleton. Subclasses override getBizName and useFrameworkEncryption; by
 * default the name is empty and encryption is off.
 */
package com.android.volley;

import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 带业务模块名称的字符串请求。
 * 业务名称用于 {@link RequestIntercepter} 判断是否拦截；
 * useFrameworkEncryption 为 true 且 APISIX 加密数据已设置时，请求体用本请求的随机密钥加密，
 * 并在请求头中带上 appid、公钥加密后的随机密钥和签名。
 */
public class BizStringRequest extends StringRequest {

    /**
     * Alphabet for the random key; all 62 characters are single-byte in UTF-8.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Fixed when the request object is built, so every call on the same request returns the same
     * value.
     */
    private final String requestUUID = UUID.randomUUID().toString();
    private String randomKey;

    public BizStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public BizStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * 业务模块名称，见 com.common.common.HostConstants
     */
    public String getBizName() {
        return "";
    }

    /**
     * 是否使用框架加密
     */
    public boolean useFrameworkEncryption() {
        return false;
    }

    /**
     * 本次请求的唯一标识
     */
    public String getRequestUUID() {
        return requestUUID;
    }

    /**
     * 本次请求的 16 位随机 AES 密钥
     */
    public synchronized String getRandomKey() {
        // Created once on first use; synchronized so getBody and getHeaders, whichever runs first,
        // share one key.
        if (randomKey == null) {
            StringBuilder builder = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                // 16 characters taken from the 62-character alphabet give 16 UTF-8 bytes, which
                // makes an AES-128 key in EncryptTool.
                builder.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            randomKey = builder.toString();
        }
        return randomKey;
    }

    protected boolean isEncrypted() {
        // Both conditions must hold, so a subclass that asks for encryption still sends plaintext
        // until initEncryptionData supplies all three values.
        return useFrameworkEncryption() && VolleySingleton.isEncryptionReady();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = super.getBody();
        // A null body stays null even when encryption is on.
        if (body == null || !isEncrypted()) {
            return body;
        }
        String data = new String(body, StandardCharsets.UTF_8);
        // The body goes out as the Base64 ciphertext text encoded in UTF-8, not as raw cipher
        // bytes.
        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(data, getRandomKey()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (!isEncrypted()) {
            return headers;
        }
        // Copied before adding headers, so the map returned by the parent is never changed.
        headers = new HashMap<>(headers);
        // The signature covers the encrypted body as getBody returns it, so the server checks the
        // bytes it actually receives.
        byte[] body = getBody();
        // With no body, for example a GET, the URL's UTF-8 bytes are signed instead.
        VolleySingleton.addEncryptionHeaders(headers, getRandomKey(), body == null ? getUrl().getBytes(StandardCharsets.UTF_8) : body);
        return headers;
    }
}

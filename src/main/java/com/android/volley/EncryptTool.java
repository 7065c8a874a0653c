/*
 * Static helpers for the encrypted-request scheme: AES encryption of a body, RSA encryption of the
 * AES key, and an HMAC-SHA256 signature, each returned as Base64 with no line breaks. Any
 * GeneralSecurityException is rethrown as an unchecked IllegalStateException, so callers such as
 * BizStringRequest do not declare it.
 */
package com.android.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 框架加密工具：请求体 AES/ECB 加密，随机密钥 RSA 公钥加密，HMAC 签名。结果均为 Base64 字符串。
 */
public class EncryptTool {

    /**
     * AES/ECB/PKCS7Padding 加密（Java 中 PKCS5Padding 对 AES 即为 PKCS7）
     *
     * @param data 明文
     * @param key  密钥（16/24/32 字节）
     * @return Base64 密文
     */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used as is; a 16-byte key gives AES-128, and a length
            // other than 16, 24 or 32 fails in init and surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the output on one line, which the encrypted string needs when it is
            // sent as a body or header value.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RSA 公钥加密
     *
     * @param data      明文
     * @param publicKey Base64 编码的 X.509 公钥
     */
    public static String encryptWithRSA(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 padding the plaintext must fit within the key size minus 11 bytes; a
            // 16-character random key fits easily.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * HMAC-SHA256 签名
     */
    public static String hmacSha256(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key string's UTF-8 bytes are the HMAC secret; data is signed as raw bytes, not
            // as text.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

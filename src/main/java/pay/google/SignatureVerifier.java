/*
 * Checks that a purchase payload was signed with the app's key. The Base64 X.509 key is decoded
 * into an RSA PublicKey, and a SHA1withRSA verifier is fed the payload bytes and checked against
 * the Base64 signature.
 */
package pay.google;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.diagnostics.Logger2;

/**
 * 用应用的 Google Play 公钥（Base64 的 X.509 RSA 公钥）校验购买数据的签名（SHA1withRSA）
 */
public class SignatureVerifier {

    private static final String TAG = "PayModule-SignatureVerifier";

    /**
     * 任一参数为空或签名不符时返回 false；公钥无法解析时抛出 IOException
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Logger2.error(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            // Any decode or key-spec failure becomes an IOException, so a bad key reaches the
            // caller as an exception rather than as a false result.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Uses the platform default charset, so these bytes must match the bytes that were
            // signed.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger2.error(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}

/*
 * Stand-in for the maker's online config server (config.service.example): answers
 * /DbtRemoteConfig/getParameter/obtain with the parameters it has been given, as the SDK reads the
 * reply (JSON, AES/CBC with the SDK's placeholder key and a zero IV, Base64), and serves the OSS
 * files (storage.service.example) that those parameters name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigService {

    public static final String OBTAIN = "/DbtRemoteConfig/getParameter/obtain";

    /** The key the SDK decrypts the reply with; like the SDK, its first 16 characters are used. */
    private static final String KEY = "REPLACE_WITH_AES_KEY";
    private static final String IV = "0000000000000000";

    private static final Map<String, String> params = new LinkedHashMap<>();
    /** Parameters whose value is the path of an OSS file. */
    private static final Map<String, String> files = new LinkedHashMap<>();

    private ConfigService() {
    }

    public static void register() {
        MakerServer.register(OBTAIN, request -> new MakerServer.Reply(200, encrypt(reply().toString())));
    }

    /** Sets a parameter the server hands out. */
    public static synchronized void put(String key, String value) {
        params.put(key, value);
        files.remove(key);
    }

    /** Sets a parameter that the server hands out as an OSS file at path, with the given content. */
    public static void putFile(String key, String path, String content) {
        synchronized (ConfigService.class) {
            params.put(key, path);
            files.put(key, path);
        }
        MakerServer.register(path, request -> new MakerServer.Reply(200, content));
    }

    private static synchronized JsonObject reply() throws Exception {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            values.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("unixTimeStamp", System.currentTimeMillis());
        reply.addProperty("zoneTime", TimeZone.getDefault().getID());
        reply.add("paramValueMap", values);
        reply.addProperty("resultHashCode", md5(values.toString()));
        if (!files.isEmpty()) {
            JsonArray oss = new JsonArray();
            JsonObject encryption = new JsonObject();
            for (String key : files.keySet()) {
                oss.add(key);
                encryption.addProperty(key, false);
            }
            reply.add("ossUrlParam", oss);
            reply.add("ossUrlEncryption", encryption);
        }
        return reply;
    }

    private static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

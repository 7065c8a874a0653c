/*
 * Stand-in for the maker's account server (app/login/account/UserLoginClient paths): it decodes the
 * ENCODE_DATA form field (URL-encoded Base64 JSON), keeps the users it creates with their tokens,
 * accounts and saved game data, and answers {code, msg, data} encrypted the way LoginUiUtil.decryptText
 * reads it (AES/CBC, the code's placeholder key, IV "0000000000000000", Base64).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountService {

    public static final String LOGIN_PATH = "/UserPropServ/ctrlztn/login/version/v3";
    public static final String UNION_PASSWORD_PATH = "/UserPropServ/aggreLogin/unionPassword";
    public static final String LOGOUT_PATH = "/UserPropServ/ctrlztn/logout/version/v3";
    public static final String CANCEL_PATH = "/UserPropServ/ctrlztn/cancel/version/v3";
    public static final String REPORT_DATA_PATH = "/UserPropServ/userdata/reportUserData";
    public static final String GET_DATA_PATH = "/UserPropServ/userdata/getUserData";

    /** The key LoginUiUtil decrypts with, as CryptoUtil makes a 16-byte block of it. */
    private static final String KEY = "LOGIN_KEY_PLACEHOLDER_B".substring(0, 16);
    private static final String IV = "0000000000000000";

    /** A user the server created: id, login type, account (type, subType, openId), token, saved data. */
    private static final class User {
        final String userId = String.valueOf(100000 + users.size());
        int type;
        int subType;
        String openId;
        String token;
        final Map<String, String> data = new HashMap<>();
    }

    private static final List<User> users = new ArrayList<>();

    private AccountService() {
    }

    static void register() {
        MakerServer.register(LOGIN_PATH, request -> reply(login(decode(request))));
        MakerServer.register(UNION_PASSWORD_PATH, request -> reply(login(decode(request))));
        MakerServer.register(LOGOUT_PATH, request -> reply(withUser(decode(request), user -> {
            user.token = null;
            return ok(null);
        })));
        MakerServer.register(CANCEL_PATH, request -> reply(withUser(decode(request), user -> {
            synchronized (users) {
                users.remove(user);
            }
            return ok(null);
        })));
        MakerServer.register(REPORT_DATA_PATH, request -> {
            JsonObject params = decode(request);
            return reply(withUser(params, user -> {
                JsonObject kv = JsonParser.parseString(params.get("kvmap").getAsString()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : kv.entrySet()) {
                    user.data.put(entry.getKey(), entry.getValue().getAsString());
                }
                return ok(null);
            }));
        });
        MakerServer.register(GET_DATA_PATH, request -> {
            JsonObject params = decode(request);
            return reply(withUser(params, user -> {
                String value = user.data.get(params.get("dataKey").getAsString());
                JsonObject result = ok(null);
                result.addProperty("data", value == null ? "" : value);
                return result;
            }));
        });
    }

    /**
     * The user signs in on another device: a new token is issued, so the one the app holds answers -99.
     */
    public static void signInElsewhere(String userId) {
        synchronized (users) {
            for (User user : users) {
                if (user.userId.equals(userId)) {
                    user.token = UUID.randomUUID().toString();
                }
            }
        }
    }

    /**
     * A valid token logs its user in; otherwise the account (type, subType, openId) is looked up, and
     * created when new. A visitor (type 5) with no openId is known by its device id.
     */
    private static JsonObject login(JsonObject params) {
        synchronized (users) {
            User user = byToken(params);
            if (user == null) {
                int type = params.get("type").getAsInt();
                int subType = params.get("subType").getAsInt();
                String openId = params.has("openId") ? params.get("openId").getAsString()
                        : params.get("deviceId").getAsString();
                for (User known : users) {
                    if (known.type == type && known.subType == subType && known.openId.equals(openId)) {
                        user = known;
                    }
                }
                if (user == null) {
                    user = new User();
                    user.type = type;
                    user.subType = subType;
                    user.openId = openId;
                    users.add(user);
                }
            }
            user.token = UUID.randomUUID().toString();
            JsonObject account = new JsonObject();
            account.addProperty("type", user.type);
            account.addProperty("subType", user.subType);
            account.addProperty("openId", user.openId);
            account.addProperty("unionId", "");
            account.addProperty("name", user.openId);
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("userName", user.openId);
            userInfo.addProperty("icon", "");
            userInfo.addProperty("openId", user.openId);
            userInfo.addProperty("userType", String.valueOf(user.subType));
            userInfo.addProperty("visitorFlag", user.type == 5);
            userInfo.addProperty("deviceId", params.has("deviceId") ? params.get("deviceId").getAsString() : "");
            JsonObject data = new JsonObject();
            data.addProperty("userId", user.userId);
            data.addProperty("token", user.token);
            data.add("accountInfo", accounts);
            data.add("userInfo", userInfo);
            return ok(data);
        }
    }

    private interface UserAction {
        JsonObject run(User user);
    }

    /** Runs the action for the token's user; an unknown token answers code -99 (logged in elsewhere). */
    private static JsonObject withUser(JsonObject params, UserAction action) {
        synchronized (users) {
            User user = byToken(params);
            if (user == null) {
                JsonObject result = new JsonObject();
                result.addProperty("code", "-99");
                result.addProperty("msg", "token invalid");
                return result;
            }
            return action.run(user);
        }
    }

    private static User byToken(JsonObject params) {
        JsonElement token = params.get("token");
        if (token == null || token.isJsonNull()) {
            return null;
        }
        for (User user : users) {
            if (token.getAsString().equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", "");
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /** The request's ENCODE_DATA: URL-encoded Base64 of the JSON parameters (inside the form's own encoding). */
    private static JsonObject decode(MakerServer.Request request) {
        String encoded = URLDecoder.decode(request.form().get("ENCODE_DATA"), StandardCharsets.UTF_8);
        String json = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static MakerServer.Reply reply(JsonObject result) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        byte[] sealed = cipher.doFinal(result.toString().getBytes(StandardCharsets.UTF_8));
        return new MakerServer.Reply(200, Base64.getEncoder().encodeToString(sealed));
    }
}

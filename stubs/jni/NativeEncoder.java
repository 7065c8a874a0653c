/*
 * Stand-in for the maker's native encoder library (the JNI side of com.common.common.UserAppEnv.jniCall),
 * which can't be had here: it encodes the text it is given as plain Base64 (UTF-8, no line breaks),
 * whatever the mode, so a server stand-in can read the data back.
 */
package jni;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class NativeEncoder {

    private NativeEncoder() {
    }

    public static String call(String mode, String data) {
        return Base64.getEncoder().encodeToString((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
    }
}

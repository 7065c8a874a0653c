/*
 * Keeps one Context in a static, package-visible field; setContext rejects null and replaces any
 * earlier value.
 */
package app.config;

import android.content.Context;

import java.util.Objects;

public class AppContextHolder {
    static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = Objects.requireNonNull(context);
    }
}

/*
 * Static helpers over a BidMachine DataConverter: the OrNull methods pass null as the fallback,
 * and the OrDefault methods turn a null result into a default given by the caller.
 */
package app.data;

import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataConverter;

public final class DataConverterUtils {
    /**
     * Calls the one-argument toBooleanOrNull and returns z only when it yields null. For example,
     * a null result with z true gives true.
     */
    public static boolean toBooleanOrDefault(DataConverter converter, @Nullable Object object, boolean z) {
        Boolean bool = converter.toBooleanOrNull(object);
        return bool != null ? bool.booleanValue() : z;
    }

    @Nullable
    public static Float toFloatOrNull(DataConverter converter, @Nullable Object object) {
        return converter.toFloatOrNull(object, null);
    }

    @Nullable
    public static Boolean toBooleanOrNull(DataConverter converter, @Nullable Object object) {
        return converter.toBooleanOrNull(object, null);
    }

    /**
     * Declared to throw Exception, unlike the other helpers, so callers must catch or declare it.
     */
    @Nullable
    public static Object toObjectOrNull(DataConverter converter, @Nullable Object object) throws Exception {
        return converter.toOrNull(object, null);
    }

    /**
     * A null conversion returns i, so a result of 0 may come from the input or from the default.
     */
    public static int toIntOrDefault(DataConverter converter, @Nullable Object object, int i) {
        Integer valueOf = converter.toIntegerOrNull(object);
        return valueOf != null ? valueOf.intValue() : i;
    }

    @Nullable
    public static Integer toIntegerOrNull(DataConverter converter, @Nullable Object object) {
        return converter.toIntegerOrNull(object, null);
    }

    @Nullable
    public static Double toDoubleOrNull(DataConverter converter, @Nullable Object object) {
        return converter.toDoubleOrNull(object, null);
    }

    @Nullable
    public static String toStringOrNull(DataConverter converter, @Nullable Object object) {
        return converter.toStringOrNull(object, null);
    }

    /**
     * Same null-to-default pattern as the int version, for double.
     */
    public static double toDoubleOrDefault(DataConverter converter, @Nullable Object object, double d) {
        Double valueOf = converter.toDoubleOrNull(object);
        return valueOf != null ? valueOf.doubleValue() : d;
    }

    /**
     * Same pattern again, for float.
     */
    public static float toFloatOrDefault(DataConverter converter, @Nullable Object object, float f) {
        Float valueOf = converter.toFloatOrNull(object);
        return valueOf != null ? valueOf.floatValue() : f;
    }
}

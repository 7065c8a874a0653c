/*
 * Static helpers that read a value by key from a BidMachine DataRetriever with fixed fallbacks:
 * false for getBoolean, 0 for the numeric getters, and null for most OrNull variants.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.Function;
import io.bidmachine.utils.data.DataRetriever;

public final class DataRetrieverUtils<K> {
    public static boolean getBoolean(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getBoolean(obj, false);
    }

    @Nullable
    public static Object getMapped(DataRetriever dataRetriever, @NonNull Object obj, @NonNull Function function) {
        // Uses the retriever's safe mapped lookup with a null fallback.
        return dataRetriever.getOrNullSafely(obj, null, function);
    }

    @Nullable
    public static Float getFloatOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getFloatOrNull(obj, null);
    }

    /**
     * Looks up the key with obj2 as the fallback, then applies function. A null lookup returns
     * null rather than obj2, while an exception thrown by either the lookup or the function
     * returns obj2.
     */
    @Nullable
    public static Object getMappedOrDefault(DataRetriever dataRetriever, @NonNull Object obj, @Nullable Object obj2, @NonNull Function function) {
        try {
            Object objectOrNull = dataRetriever.getObjectOrNull(obj, obj2);
            if (objectOrNull == null) {
                return null;
            }
            return function.apply(objectOrNull);
        } catch (Exception e) {
            return obj2;
        }
    }

    @Nullable
    public static Boolean getBooleanOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        // Passes Boolean.FALSE as the fallback, whereas the other OrNull helpers here pass null.
        return dataRetriever.getBooleanOrNull(obj, Boolean.FALSE);
    }

    @Nullable
    public static Object getObjectOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getObjectOrNull(obj, null);
    }

    public static int getInt(DataRetriever dataRetriever, @NonNull Object obj) {
        // A missing key gives 0, the same as a stored 0; getIntegerOrNull is the one that tells
        // them apart.
        return dataRetriever.getInteger(obj, 0);
    }

    @Nullable
    public static Integer getIntegerOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getIntegerOrNull(obj, null);
    }

    @Nullable
    public static Double getDoubleOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getDoubleOrNull(obj, null);
    }

    @Nullable
    public static Object getOrNull(DataRetriever dataRetriever, @NonNull Object obj) throws Exception {
        // Declared to throw Exception, so callers must handle it.
        return dataRetriever.getOrNull(obj, null);
    }

    public static double getDouble(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getDouble(obj, 0.0);
    }

    public static float getFloat(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getFloat(obj, 0.0f);
    }

    @Nullable
    public static String getStringOrNull(DataRetriever dataRetriever, @NonNull Object obj) {
        return dataRetriever.getStringOrNull(obj, null);
    }
}

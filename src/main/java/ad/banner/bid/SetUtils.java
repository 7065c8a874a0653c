/*
 * Builds an unmodifiable set from an array, rejecting null elements and duplicates.
 */
package ad.banner.bid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class SetUtils {
    public static Set toUnmodifiableSet(Object[] items) {
        HashSet itemSet = new HashSet(items.length);
        Object[] objArr = items;
        int length = objArr.length;
        int i = 0;
        while (i < length) {
            Object t = objArr[i];
            Objects.requireNonNull(t);
            // add returns false on a repeat, so {"a", "b", "a"} throws on the third element. A
            // null element fails before this with a NullPointerException.
            if (itemSet.add(t)) {
                i++;
            } else {
                throw new IllegalArgumentException("duplicate element: " + t);
            }
        }
        return Collections.unmodifiableSet(itemSet);
    }
}

/*
 * Exposes natural-order comparison, selector-based comparators and value comparison that accepts
 * null arguments, all as static methods. Each method passes its arguments straight to
 * ComparatorHelper and returns its result unchanged.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 比较排序工具类
 */
public final class ComparisonKt extends ComparatorBase {

    @NotNull
    public static Comparator naturalOrder() {
        return ComparatorHelper.naturalOrder();
    }


    @NotNull
    public static Comparator compareBy(@NotNull Function1... selectors) {
        return ComparatorHelper.compareBy(selectors);
    }

    /**
     * 比较两个元素大小
     */
    public static int compareValues(@Nullable Comparable a, @Nullable Comparable b) {
        return ComparatorHelper.compareValues(a, b);
    }
}

/*
 * Converts density-independent pixels to whole pixels.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * dp 转像素
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}

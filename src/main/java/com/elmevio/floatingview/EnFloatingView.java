/*
 * A floating button view that inflates a caller-given layout into itself and changes the image of
 * its child with id icon.
 */
package com.elmevio.floatingview;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import app.resource.ResourceUtil;

/**
 * 悬浮按钮：加载给定布局，图标显示在布局里 id 为 icon 的 ImageView 上
 */
public class EnFloatingView extends FloatingMagnetView {

    private final ImageView icon;

    public EnFloatingView(Context context, @LayoutRes int resource) {
        super(context);
        inflate(context, resource, this);
        // The id is looked up by name at runtime, so the layout must hold a view with id icon or
        // setIconImage fails on a null icon.
        icon = findViewById(ResourceUtil.getResourceId("id", "icon"));
    }

    public void setIconImage(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }
}

/*
 * A FrameLayout that turns its own clicks into FloatingMagnetViewListener.onClick calls, passing
 * itself.
 */
package com.elmevio.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮按钮的容器视图：点击时通知 FloatingMagnetViewListener
 */
public class FloatingMagnetView extends FrameLayout {

    private FloatingMagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context) {
        super(context);
        // Installed in the constructor; a later setOnClickListener on this view replaces it and
        // stops the forwarding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are dropped.
                if (magnetViewListener != null) {
                    magnetViewListener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(FloatingMagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }
}

/*
 * Wraps a RelativeLayout so each touch it sees is reported twice: every dispatched event goes to
 * DetectTouchUtils.viewOnTouch under the "com.supersonicads" label, and each event the layout is
 * asked to intercept goes to its ViewTouchMonitor. Both overrides then return the normal
 * RelativeLayout result, so child views still get their touches.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

final class TouchInterceptLayout extends RelativeLayout {
    /**
     * Set once by the constructor and never cleared; handleTouch copies the event, so this call
     * does not hold on to it.
     */
    private ViewTouchMonitor monitor;

    TouchInterceptLayout(ViewTouchMonitor monitor, Context context) {
        super(context);
        this.monitor = monitor;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        this.monitor.handleTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.viewOnTouch("com.supersonicads", this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            this.setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

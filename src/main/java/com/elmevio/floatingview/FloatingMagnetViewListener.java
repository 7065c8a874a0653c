/*
 * Receives the clicked FloatingMagnetView itself, so one listener can serve several views.
 */
package com.elmevio.floatingview;

/**
 * 悬浮按钮的点击回调
 */
public interface FloatingMagnetViewListener {

    void onClick(FloatingMagnetView magnetView);
}

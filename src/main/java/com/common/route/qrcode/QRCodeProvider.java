/*
 * Builds a QR code from a URI, either as a Bitmap or, with an extra color int, as a path string.
 */
package com.common.route.qrcode;

import android.graphics.Bitmap;

/**
 * 二维码服务，QRCodeHelper 通过 ServiceLocator 获取
 */
public interface QRCodeProvider {

    Bitmap Create2DCode(String uri, int sim);

    String getPathQRCode(String uri, int sim, int color);
}

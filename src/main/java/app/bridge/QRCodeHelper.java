/*
 * Builds a QR code from a URI through a QRCodeProvider fetched per call, either as a Bitmap or as
 * a path string.
 */
package app.bridge;

import android.graphics.Bitmap;

import com.common.route.qrcode.QRCodeProvider;

import locator.ServiceLocator;

public class QRCodeHelper {


    public static Bitmap create2DCode(String uri,int sim){
        // Stays null and is returned only when no provider exists, so callers must check the
        // Bitmap for null.
        Bitmap bitmap = null;
        QRCodeProvider qrCodeProvider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (qrCodeProvider != null) {
            return qrCodeProvider.Create2DCode(uri, sim);
        }
        return bitmap;
    }
    public static String getPathQRCode(String uri,int sim,int color){
        QRCodeProvider qrCodeProvider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (qrCodeProvider != null) {
            return qrCodeProvider.getPathQRCode(uri, sim,color);
        }
        // An empty string signals that there is no provider; sim and color are used only by the
        // provider.
        return "";
    }

}

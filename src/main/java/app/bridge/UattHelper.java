/*
 * Reads the uatt value and requests its config through a UattConfigProvider fetched per call.
 */
package app.bridge;

import com.common.route.uatt.UattConfigProvider;

import locator.ServiceLocator;

public class UattHelper {
    public static String getUatt(){
        // An empty string is returned as-is when no provider exists.
        String uatt = "";
        UattConfigProvider uattConfigProvider = ServiceLocator.getInstance().getProvider(UattConfigProvider.class);
        if(uattConfigProvider != null) {
            uatt = uattConfigProvider.getUatt();
        }
        return uatt;
    }

    public static void requestUattConfig(){
        UattConfigProvider uattConfigProvider = ServiceLocator.getInstance().getProvider(UattConfigProvider.class);
        if(uattConfigProvider != null) {
            uattConfigProvider.requestConfig();
        }
    }
}

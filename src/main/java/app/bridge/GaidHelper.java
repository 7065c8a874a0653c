/*
 * Looks up a GaidProvider in initGaidProvider, starts it, and keeps it for getGaid. getGaid
 * returns null until initGaidProvider has run and found a provider.
 */
package app.bridge;

import com.common.route.gaid.GaidProvider;

import java.util.Objects;

import locator.ServiceLocator;

public class GaidHelper {


    private static GaidProvider gaidProvider;

    /**
     * 初始化方法
     */
    public static void initGaidProvider() {
        gaidProvider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        if(Objects.nonNull(gaidProvider)){
            gaidProvider.initGaid();
        }
    }


    /**
     * 获取GAID
     */
    public static String getGaid() {
        if(Objects.nonNull(gaidProvider)){
            return gaidProvider.getGAID();
        }
        return null;
    }
}

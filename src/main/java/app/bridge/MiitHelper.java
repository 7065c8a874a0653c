/*
 * initOaid looks up a MiitProvider, starts its ID setup with the context and keeps it for getOaid.
 * getOaid returns null if initOaid was not called first or found no provider.
 */
package app.bridge;

import android.content.Context;

import com.common.route.miit.MiitProvider;

import java.util.Objects;

import locator.ServiceLocator;

public class MiitHelper {


    private static MiitProvider miitProvider;





    /**
     * 初始化方法
     */
    public static void initOaid(Context context) {
        // Each call repeats the lookup and overwrites the stored provider, even with null.
        miitProvider = ServiceLocator.getInstance().getProvider(MiitProvider.class);
        if(Objects.nonNull(miitProvider)){
            miitProvider.initIds(context);
        }
    }


    /**
     * 获取OAID
     */
    public static String getOaid() {
        if(Objects.nonNull(miitProvider)){
            return miitProvider.getOAID();
        }
        return null;
    }
}

/*
 * Routes real-name certification checks, the pay-limit flow, the limit dialog and configuration
 * changes to a CertificationProvider fetched from ServiceLocator per call. Only
 * startCheckForResult has a fallback: without a provider it reports a pass to the callback, so
 * flows gated on certification go ahead. The other methods simply do nothing.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Configuration;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

import java.util.Objects;

import locator.ServiceLocator;

public class CertificationHelper {

    /*
     * 实名部分辅助类,供方便app调用
     */

    /**
     * 实名检查并回调结果，无实名模块时直接回调通过
     */
    public static void startCheckForResult(Context context, boolean  isFromPay, CertificationResultCallback callback){

        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if(Objects.nonNull(provider)){
            provider.startCheckForResult(context, isFromPay, callback);
        } else if (callback != null){
           // Both arguments are true, so with no certification module the check counts as passed;
           // a null callback is skipped rather than invoked.
           callback.onResult(true, true);
        }

    }

    /**
     * 开始实名检查
     */
    public static void startCheck(Context context){

        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if(Objects.nonNull(provider)){
            provider.startCheck(context);
        }

    }

    /**
     * 从充值限额处发起实名认证
     */
    public static void startCheckFromPayLimit(Context context){

        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if(Objects.nonNull(provider)){
            provider.startCheckFromPayLimit(context);
        }

    }

    /**
     * 显示充值限额弹窗
     */
    public static void showLimitPayDialog(Context context){
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if(Objects.nonNull(provider)){
            provider.showLimitPayDialog(context);
        }
    }

    /**
     * 配置变化时调用
     *
     */
    public static void handleConfigChanged(Context context, Configuration newConfig) {
        // The provider gets the new Configuration together with the context, so the host must
        // forward its own configuration changes here.
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if (Objects.nonNull(provider)) {
            provider.onConfigurationChanged(context,newConfig);
        }

    }


}

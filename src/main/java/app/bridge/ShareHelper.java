/*
 * Initializes sharing and shares an image to a platform through a ShareProvider fetched on every
 * call. All three methods do nothing when no provider is registered.
 */
package app.bridge;

import com.common.route.share.ShareProvider;

import java.util.Objects;

import locator.ServiceLocator;

public class ShareHelper {



    /**
     * init is a separate call; the share methods do not invoke it themselves.
     */
    public static void init(){
        ShareProvider shareProvider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if(Objects.nonNull(shareProvider)){
            shareProvider.init();
        }
    }

    /**
     *
     * @param platform 分享平台
     * @param imagePathUrl 图片地址
     */
    public static void shareApp(int platform, String imagePathUrl, String imgid, String logid, String[] from) {
        ShareProvider shareProvider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if(Objects.nonNull(shareProvider)){
            shareProvider.shareApp(platform,imagePathUrl,imgid,logid,from);
        }
    }
    /**
     *
     * @param platform 分享平台
     * @param shareType 分享类型
     * @param imagePathUrl 分享的图片路径
     */
    public static void shareAppWithType(int platform, String imagePathUrl, String imgid, String logid, String[] from, int shareType) {
        // Forwards the same arguments as shareApp plus shareType, using the provider's overload
        // that takes it.
        ShareProvider shareProvider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if(Objects.nonNull(shareProvider)){
            shareProvider.shareApp(platform,imagePathUrl,imgid,logid,from,shareType);
        }
    }
}

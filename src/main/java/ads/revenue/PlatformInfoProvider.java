/*
 * Lets a platform report its SDK version and a descriptive message.
 */
package ads.revenue;

/**
 * 平台（SDK）版本信息，PlatformInfoRegistrar 以 PlatformInfoFallback 为默认实现
 */
public interface PlatformInfoProvider {
    String getPlatformVersion();

    String getPlatformMessage();
}

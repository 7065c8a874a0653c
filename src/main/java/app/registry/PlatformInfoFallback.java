/*
 * Fallback PlatformInfoProvider that returns the fixed version "0.0" and a fixed placeholder
 * message, whatever platform it runs on.
 */
package app.registry;

import ads.revenue.PlatformInfoProvider;

public final class PlatformInfoFallback implements PlatformInfoProvider {
    @Override
    public String getPlatformVersion() {
        return "0.0";
    }

    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }
}

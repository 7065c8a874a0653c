/*
 * Stand-in for the TradPlus SDK's global settings (com.tradplus.ads.base.network.TPSettingManager):
 * keeps the autoload switch.
 */
package com.tradplus.ads.base.network;

public class TPSettingManager {

    private static final TPSettingManager INSTANCE = new TPSettingManager();
    private boolean globalCloseAutoload;

    public static TPSettingManager getInstance() {
        return INSTANCE;
    }

    public void setGlobalCloseAutoload(boolean close) {
        globalCloseAutoload = close;
    }

    public boolean isGlobalCloseAutoload() {
        return globalCloseAutoload;
    }
}

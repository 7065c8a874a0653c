/*
 * Stand-in for the Dravivan ad SDK's init settings (com.dravivan.sdk.InitConfiguration).
 */
package com.dravivan.sdk;

import java.util.Map;

public class InitConfiguration {
    private final String appKey;
    private final boolean logEnable;
    private final Map<String, Object> localExtra;

    private InitConfiguration(Builder builder) {
        appKey = builder.appKey;
        logEnable = builder.logEnable;
        localExtra = builder.localExtra;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public static class Builder {
        private String appKey;
        private boolean logEnable;
        private Map<String, Object> localExtra;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder localExtra(Map<String, Object> localExtra) {
            this.localExtra = localExtra;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}

// Stand-in for the AppLovin SDK: its settings (verbose logging).
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean value) {
        verboseLogging = value;
    }

}

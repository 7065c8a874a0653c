// Stand-in for the AppLovin SDK: the configuration handed to SdkInitializationListener.
package com.applovin.sdk;

/**
 * This class is empty in the stub; AppLovin's configuration reports things such as the country
 * code.
 */
public class AppLovinSdkConfiguration {
}

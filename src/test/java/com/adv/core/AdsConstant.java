/*
 * Static settings read by the SDK. SERVER_HOST calls MakerServer.start when the class is first
 * initialised and holds the value it returns.
 */
package com.adv.core;

import server.MakerServer;

/**
 * The game's SDK settings, as a game supplies them (read by app.helper.ConstantReader). Here the
 * game points the SDK's servers at the local stand-in.
 */
public class AdsConstant {
    public static String SERVER_HOST = MakerServer.start();
    public static String BUGLY_ID = "test-bugly-app-id";
    public static String APPSFLYER_ID = "test-appsflyer-dev-key";
}

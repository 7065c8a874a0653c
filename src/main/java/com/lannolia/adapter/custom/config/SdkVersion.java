/*
 * Holds the SDK version string as a public, mutable static field.
 */
package com.lannolia.adapter.custom.config;

public class SdkVersion {
    //提供者填写准入sdk版本
    public static String VERSION = "2.3.2";
}

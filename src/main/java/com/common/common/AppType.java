/*
 * Has two fixed instances and a private constructor, so == is enough to tell the types apart.
 */
package com.common.common;

/**
 * 应用类型：C_GAME_APP 为游戏应用（结果经 GL 线程回传），SDK 为接入方应用
 */
public class AppType {

    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");

    public static final AppType SDK = new AppType("SDK");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }
}

/*
 * Holds a single channel name constant, compared as a string with the current channel.
 */
package com.common.common;

/**
 * 渠道名称常量，与 ChannelInfo.getChannel() 的取值相同
 */
public class Channel {
    public static final String OPPO = "oppo";
}

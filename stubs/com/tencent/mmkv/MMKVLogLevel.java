/* Stand-in for Tencent MMKV: the log levels callers pass to MMKV.initialize, lowest first. */
package com.tencent.mmkv;

/**
 * Only two levels in this stub, unlike MMKV's enum, which also has LevelDebug, LevelWarning and
 * LevelNone.
 */
public enum MMKVLogLevel {
    LevelInfo,
    LevelError
}

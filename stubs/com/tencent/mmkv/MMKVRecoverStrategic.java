/*
 * Stand-in for Tencent MMKV: what a handler answers for a broken file. The stand-in has no way to
 * repair a broken file, so it always starts that id over empty and does not read the answer.
 */
package com.tencent.mmkv;

/**
 * No constants in this stub, unlike MMKV's enum, which offers OnErrorDiscard and OnErrorRecover.
 */
public enum MMKVRecoverStrategic {
}

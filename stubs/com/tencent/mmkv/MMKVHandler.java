/*
 * Stand-in for Tencent MMKV: the host's handler for MMKV's log lines and broken files (the check of
 * a file failed; a file has the wrong length).
 */
package com.tencent.mmkv;

public interface MMKVHandler {

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    boolean wantLogRedirecting();

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}

/*
 * Stand-in for Tencent MMKV: the host's handler for MMKV's log lines and broken files. The member
 * names are the ones the project's code implements (PP: check of a file failed; ed: a file has the
 * wrong length).
 */
package com.tencent.mmkv;

public interface MMKVHandler {

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    boolean wantLogRedirecting();

    MMKVRecoverStrategic PP(String mmapID);

    MMKVRecoverStrategic ed(String mmapID);
}

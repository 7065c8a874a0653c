/*
 * Supplies the HyBid adapter and network names, builds a HyBidNetworkInfo from the network name
 * and returns the HyBid entry class. Both names come from decodeString, which rebuilds characters
 * from keyChars, keySeed and a per-call key. Two static counters change on every call, and their
 * parity picks which branch or argument set runs.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.pubnative.lite.sdk.HyBid;

public final class HyBidNetworkAdapter extends AdNetworkAdapter {
    /**
     * Step counters shared by all methods: each call adds a constant, stores the sum modulo 128 in
     * one counter and tests the sum's parity. opIndexA starts at 1.
     */
    private static int opIndexA = (0 + 1) % 128;
    private static int opIndexB = 0;
    private static char[] keyChars = {};
    private static long keySeed = -3280862519710506865L;

    /**
     * Character i4 is keyChars[i3 + i4] XOR (i4 * keySeed) XOR i, narrowed to 16 bits; i2 is the
     * length and i3 the start offset. The loop index is kept in the shared AppLogger.index, so the
     * whole build holds AppLogger.lock.
     */
    private static String decodeString(int i, int i2, int i3) {
        synchronized (AppLogger.lock) {
            char[] cArr = new char[i2];
            AppLogger.index = 0;
            while (true) {
                int i4 = AppLogger.index;
                if (i4 >= i2) {
                    return new String(cArr);
                }
                cArr[i4] = (char) ((int) (((long) (keyChars[i3 + i4] ^ (i4 * keySeed))) ^ ((long) i)));
                AppLogger.index = i4 + 1;
            }
        }
    }

    @Override
    public final String getAdapterName() {
        int i = opIndexA + 47;
        opIndexB = i % 128;
        int i1 = i % 2;
        // Shifting the long-press timeout right by 16 gives 0 for any timeout under 65536 ms,
        // which leaves key 40779. The length is 27 plus the sign of CPU time, so it is 28 once CPU
        // time is positive.
        char c = (char) (40779 - (ViewConfiguration.getLongPressTimeout() >> 16));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        String intern = decodeString(c, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 27, KeyEvent.getDeadChar(0, 0)).intern();
        int i2 = opIndexB + 61;
        opIndexA = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 83 / 0;
        }
        return intern;
    }

    @Override
    public final String getNetworkName() {
        String intern;
        int i = opIndexA + 89;
        opIndexB = i % 128;
        if (i % 2 == 0) {
            intern = decodeString((char) (54166 - TextUtils.indexOf("", "", 0, 0)), View.MeasureSpec.makeMeasureSpec(0, 0) + 9, 28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
        } else {
            intern = decodeString((char) (54166 >>> TextUtils.indexOf("", "", 0, 1)), 33 / View.MeasureSpec.makeMeasureSpec(1, 0), 47 - (ViewConfiguration.getMinimumFlingVelocity() + 44)).intern();
        }
        return intern;
    }

    @Override
    public final AdInfo2 createNetworkInfo() {
        // Each call builds a new info object around the current network name.
        AdInfo2 hyBidNetworkInfo = new HyBidNetworkInfo(getNetworkName());
        int i = opIndexA + 83;
        opIndexB = i % 128;
        int i1 = i % 2;
        return hyBidNetworkInfo;
    }

    @Override
    public final Class getAdapterClass() {
        int i = opIndexB + 89;
        opIndexA = i % 128;
        // In the starting state opIndexB is 0, so the sum is 89, which is odd, and HyBid.class is
        // returned.
        if ((i % 2 == 0 ? 29 : 47) == 47) {
            return HyBid.class;
        }
        Class<HyBid> cls = HyBid.class;
        throw null;
    }
}

/*
 * Supplies a Unity-backed ad network adapter and a nested adapter for its ad unit activity. Each
 * one reports a class, a network name, an adapter key, and an info object built from that key.
 * Names and keys are produced at run time by decrypt, which XORs a slice of a static char table
 * with a mask that depends on each character's position, under a shared lock. The nested adapter's
 * answers depend on whether SdkCheck accepts a fresh outer adapter. Static counters in each class
 * are updated on every call and choose between branches.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.unity3d.services.UnityServices;
import com.unity3d.services.ads.adunit.AdUnitActivity;

public final class UnityAdapter2 extends AdNetworkAdapter {
    // Counters that drive the inserted control-flow branches
    private static int obfuscationState = 0;
    private static int obfuscationStep = 1;
    private static char[] encryptedChars = {};
    /**
     * Multiplied by each character's index and combined with the key char to form that character's
     * mask in decrypt.
     */
    private static long xorKey = 7558746719864940131L;

    @Override
    public final Class getAdapterClass() {
        // Both counters are kept in 0..127 by the modulo. For example, a state of 60 gives step
        // 137, so the step counter becomes 9, and 9 + 79 = 88 becomes the new state.
        int step = obfuscationState + 77;
        int current = obfuscationStep = step % 128;
        int parity = step % 2;
        int nextStep = current + 79;
        obfuscationState = nextStep % 128;
        int nextParity = nextStep % 2;
        // The counter updates above never change the result, which is the UnityServices class.
        return UnityServices.class;
    }

    @Override
    public final String getNetworkName() {
        int step = obfuscationStep + 47;
        obfuscationState = step % 128;
        int parity = step % 2;
        long elapsedCpuTime = Process.getElapsedCpuTime();
        // With positive CPU time the key char is 1 - 1 = 0. Packed position 0 has group 0, so 34
        // chars are decoded, and resolveOpacity(0, 0) returns 0, so the read starts at offset 0.
        String intern = decrypt((char) ((elapsedCpuTime > 0 ? 1 : (elapsedCpuTime == 0 ? 0 : -1)) - 1), ExpandableListView.getPackedPositionGroup(0L) + 34, Drawable.resolveOpacity(0, 0)).intern();
        int nextStep = obfuscationStep + 123;
        obfuscationState = nextStep % 128;
        if (nextStep % 2 != 0) {
            // Deliberately throws ArithmeticException on this branch
            int trap = 2 / 0;
            return intern;
        }
        return intern;
    }

    @Override
    public final AdInfo2 createAdapterInfo() {
        // The info object is built from the decoded adapter key, so it carries the same key that
        // getAdapterKey returns.
        AdapterInfo adapterInfo = new AdapterInfo(getAdapterKey());
        int step = obfuscationState + 81;
        obfuscationStep = step % 128;
        if (step % 2 != 0) {
            return adapterInfo;
        }
        // Deliberately throws ArithmeticException on this branch
        int trap = 15 / 0;
        return adapterInfo;
    }

    @Override
    public final String getAdapterKey() {
        int step = obfuscationStep + 29;
        obfuscationState = step % 128;
        int parity = step % 2;
        char c = (char) (TextUtils.lastIndexOf("", '0') + 1);
        long uptimeMillis = SystemClock.uptimeMillis();
        // A positive uptime gives a length of 9 - 1 = 8. Any thread id below 2^22 shifts to 0, so
        // the offset is 34.
        String intern = decrypt(c, 9 - (uptimeMillis > 0 ? 1 : (uptimeMillis == 0 ? 0 : -1)), (Process.myTid() >> 22) + 34).intern();
        int nextStep = obfuscationStep + 117;
        obfuscationState = nextStep % 128;
        if (nextStep % 2 == 0) {
            return intern;
        }
        throw null;
    }

    public static final class UnityAdUnitAdapter extends AdNetworkAdapter {
        // Counters that drive the inserted control-flow branches
        private static int obfuscationState = 1;
        private static int obfuscationStep;
        private static char[] encryptedChars = {};
        private static long xorKey = 3219691083919295148L;

        private static boolean isUnityAvailable() {
            // Builds a new outer adapter for every check, so calling this method also advances the
            // outer class's counters through that adapter's methods. The result is returned
            // unchanged.
            boolean check = SdkCheck.check(new UnityAdapter2());
            int step = obfuscationState + 57;
            obfuscationStep = step % 128;
            int parity = step % 2;
            return check;
        }

        @Override
        public final Class getAdapterClass() {
            int step = obfuscationState + 117;
            obfuscationStep = step % 128;
            int parity = step % 2;
            // When the check rejects the outer adapter, the activity class is reported instead of
            // the Unity services class.
            if (!isUnityAvailable()) {
                return AdUnitActivity.class;
            }
            int current = obfuscationStep;
            int nextStep = current + 17;
            obfuscationState = nextStep % 128;
            if (nextStep % 2 != 0) {
                current += 115;
                obfuscationState = current % 128;
                int nextParity = current % 2;
                return null;
            }
            throw null;
        }

        @Override
        public final String getNetworkName() {
            int step = obfuscationState + 63;
            obfuscationStep = step % 128;
            int parity = step % 2;
            if (isUnityAvailable()) {
                int nextStep = obfuscationState + 35;
                obfuscationStep = nextStep % 128;
                if (nextStep % 2 == 0) {
                    return null;
                }
                throw null;
            }
            // Reached only when the check fails, so a decoded name is reported only in that case.
            // The 46 chars start at an offset derived from the empty-string search.
            String intern = decrypt((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), 46 - ExpandableListView.getPackedPositionGroup(0L), -1 - TextUtils.indexOf("", '0', 0, 0)).intern();
            int nextStep = obfuscationStep + 29;
            obfuscationState = nextStep % 128;
            int nextParity = nextStep % 2;
            return intern;
        }

        @Override
        public final AdInfo2 createAdapterInfo() {
            // The info entry is keyed by this adapter's own decoded key, not by the outer
            // adapter's key.
            AdapterInfo.AdapterInfoEntry adapterInfoEntry = new AdapterInfo.AdapterInfoEntry(getAdapterKey());
            int step = obfuscationState + 5;
            obfuscationStep = step % 128;
            if (step % 2 == 0) {
                return adapterInfoEntry;
            }
            throw null;
        }

        @Override
        public final String getAdapterKey() {
            int step = obfuscationStep + 109;
            obfuscationState = step % 128;
            char c;
            int count;
            int offset;
            // On the odd branch, a zero-length vector compares equal to 0.0, so 8 chars are
            // decoded. The offset is 46 for any fading edge length below 65536.
            if (step % 2 == 0) {
                c = (char) (10387 / TextUtils.indexOf("", "", 1));
                float magnitude = PointF.length(1.0f, 0.0f);
                count = 112 << (magnitude > 1.0f ? 1 : (magnitude == 1.0f ? 0 : -1));
                offset = 121 / (ViewConfiguration.getFadingEdgeLength() >> 25);
            } else {
                c = (char) (TextUtils.indexOf("", "", 0) + 12191);
                float magnitude = PointF.length(0.0f, 0.0f);
                count = (magnitude > 0.0f ? 1 : (magnitude == 0.0f ? 0 : -1)) + 8;
                offset = 46 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            }
            return decrypt(c, count, offset).intern();
        }

        // Decodes a string from the XOR-encoded char table
        private static String decrypt(char key, int length, int offset) {
            // DecryptString.index is a static loop counter shared by both decrypt methods. Holding
            // the lock stops concurrent calls from overwriting each other's index and mixing their
            // output.
            synchronized (DecryptString.lock) {
                char[] cArr = new char[length];
                DecryptString.index = 0;
                while (DecryptString.index < length) {
                    // Reads table entries from offset to offset + length - 1, so the table must
                    // hold that range or the read throws. A zero length yields an empty string,
                    // and a negative length fails when the array is allocated.
                    cArr[DecryptString.index] = (char) (encryptedChars[DecryptString.index + offset] ^ (DecryptString.index * xorKey ^ key));
                    DecryptString.index++;
                }
                return new String(cArr);
            }
        }
    }

    // Decodes a string from the XOR-encoded char table
    private static String decrypt(char key, int length, int offset) {
        // Same algorithm as the nested decrypt, but it uses the outer class's table and xorKey
        // while sharing the same lock and index.
        synchronized (DecryptString.lock) {
            char[] cArr = new char[length];
            DecryptString.index = 0;
            while (DecryptString.index < length) {
                cArr[DecryptString.index] = (char) (encryptedChars[DecryptString.index + offset] ^ (DecryptString.index * xorKey ^ key));
                DecryptString.index++;
            }
            return new String(cArr);
        }
    }
}

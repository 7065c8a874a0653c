// Stand-in for the Mintegral SDK's native frame (a group of campaigns); the code only receives it.
package com.mbridge.msdk.out;

public class Frame {
}

/*
 * Declares one callback, onSkip, that receives an integer result.
 */
package com.weltaria.pay;

public interface SkipListener {

    void onSkip(int result);
}

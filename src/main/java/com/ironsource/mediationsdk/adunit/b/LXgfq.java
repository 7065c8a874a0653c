/*
 * Base class that forwards events, with optional parameters and a capping time, to the delegate
 * given at construction.
 */
package com.ironsource.mediationsdk.adunit.b;

import java.util.Map;

abstract class LXgfq {

    private final d LXgfq;

    public LXgfq(d delegate) {
        this.LXgfq = delegate;
    }

    protected final void LXgfq(b event) {
        // Sends the event with null parameters.
        LXgfq(event, null);
    }

    protected final void LXgfq(b event, Map<String, Object> params) {
        this.LXgfq.LXgfq(event, params);
    }

    protected final void LXgfq(b event, Map<String, Object> params, long cappingTime) {
        this.LXgfq.LXgfq(event, params, cappingTime);
    }
}

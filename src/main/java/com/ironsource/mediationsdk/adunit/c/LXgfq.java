/*
 * Routes ad-unit callbacks by the ad unit set at construction: interstitial errors go to A.a(),
 * rewarded video errors and availability go to X.a(), and any other unit only logs a warning.
 */
package com.ironsource.mediationsdk.adunit.c;

import com.ironsource.mediationsdk.A;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.X;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;

final class LXgfq {

    IronSource.AD_UNIT LXgfq;

    public LXgfq(IronSource.AD_UNIT adUnit) {
        this.LXgfq = adUnit;
    }

    final void LXgfq(IronSourceError error) {
        if (LXgfq == IronSource.AD_UNIT.INTERSTITIAL) {
            A.a().a(error);
        } else if (LXgfq == IronSource.AD_UNIT.REWARDED_VIDEO) {
            X.a().a(error);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + LXgfq);
        }
    }

    /**
     * Availability is forwarded for rewarded video only; an interstitial unit just logs a warning.
     */
    final void LXgfq(boolean available) {
        if (LXgfq == IronSource.AD_UNIT.REWARDED_VIDEO) {
            X.a().a(available);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + LXgfq);
        }
    }

    /**
     * Same routing as the first error method, but calls b() instead of a() on each target.
     */
    final void fB(IronSourceError error) {
        if (LXgfq == IronSource.AD_UNIT.INTERSTITIAL) {
            A.a().b(error);
        } else if (LXgfq == IronSource.AD_UNIT.REWARDED_VIDEO) {
            X.a().b(error);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + LXgfq);
        }
    }
}

// Stand-in for the Vungle SDK's ad options (the callers pass the defaults).
package com.vungle.ads;

/**
 * Empty here, so no option can be set, unlike the Vungle class.
 */
public class AdConfig {
}

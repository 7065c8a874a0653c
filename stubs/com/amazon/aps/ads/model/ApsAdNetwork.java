// Stand-in for Amazon APS: the mediation a bid is made for (newer API).
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}

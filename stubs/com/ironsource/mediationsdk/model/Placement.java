// Stand-in for the ironSource SDK's rewarded placement (name and reward).
package com.ironsource.mediationsdk.model;

/**
 * Unlike the real Placement, this one has no getters.
 */
public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}

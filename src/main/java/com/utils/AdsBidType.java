/*
 * Bid types; BaseAdController sets one on each bidding adapter it creates.
 */
package com.utils;

public enum AdsBidType {
    WTF, C2S, S2S, BKS
}

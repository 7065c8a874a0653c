/*
 * Three request states, declared DEFAULT, REQUEST, REQUEST_SUCCESS, with ordinals 0 to 2.
 */
package com.utils;

public enum ExploratoryPriceRequestStatus {
    DEFAULT, REQUEST, REQUEST_SUCCESS
}

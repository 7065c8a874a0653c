// Stand-in for the Five SDK's child-directed setting.
package com.five_corp.ad;

public enum NeedChildDirectedTreatment {
    UNSPECIFIED, TRUE, FALSE
}

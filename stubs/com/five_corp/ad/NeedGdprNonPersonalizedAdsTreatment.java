// Stand-in for the Five SDK's GDPR non-personalised ads setting.
package com.five_corp.ad;

public enum NeedGdprNonPersonalizedAdsTreatment {
    UNSPECIFIED, TRUE, FALSE
}

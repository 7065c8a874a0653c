// Stand-in for the Mintegral SDK's native ad (campaign): app name, description, call to action
// and the image on the SDK's creative host (https://cdn.mbridge.example/mbridge/creative/<unit>.png).
package com.mbridge.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String imageUrl;

    Campaign(String unitId, int number) {
        appName = "Mintegral ad " + number;
        appDesc = "A native ad of unit " + unitId;
        imageUrl = "https://cdn.mbridge.example/mbridge/creative/" + unitId + ".png";
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        // Always "Install" here; the real Campaign gives the ad's own call-to-action text.
        return "Install";
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

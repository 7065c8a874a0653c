// Stand-in for the Mintegral SDK's AdChoices (privacy) icon: a small plain view for the campaign
// it is given.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends ImageView {
    private Campaign campaign;

    public MBAdChoice(Context context) {
        super(context);
        // A plain grey square without the privacy icon or the tap action the real view has.
        setBackgroundColor(Color.rgb(0x9e, 0x9e, 0x9e));
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
        setContentDescription(campaign == null ? null : "AdChoices " + campaign.getAppName());
    }
}

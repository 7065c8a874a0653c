/*
 * Stand-in for the Dravivan ad SDK's native-ad media view (com.dravivan.sdk.ad.nativead.view
 * .MediaView): a plain view drawing the ad's media content.
 */
package com.dravivan.sdk.ad.nativead.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(Drawable content) {
        setBackground(content);
    }
}

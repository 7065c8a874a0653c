// Stand-in for the Vungle SDK's native-ad media view: a plain layout that NativeAd fills with the
// ad's main image (a plain coloured view) when it is registered.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}

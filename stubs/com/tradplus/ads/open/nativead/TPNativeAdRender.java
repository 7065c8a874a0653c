/*
 * Stand-in for the TradPlus SDK's native-ad renderer (com.tradplus.ads.open.nativead.TPNativeAdRender):
 * the app builds the ad's layout and names its text views and clickable views; rendering puts the
 * ad's texts into the named views and makes the clickable ones (and the views named with
 * clickable true) report a tap.
 */
package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;

public abstract class TPNativeAdRender {
    private final ArrayList<View> clickViews = new ArrayList<>();
    private TextView titleView;
    private TextView subTitleView;
    private TextView callToActionView;

    public abstract ViewGroup createAdLayoutView();

    public ArrayList<View> getClickViews() {
        return clickViews;
    }

    public void setTitleView(TextView view, boolean clickable) {
        titleView = bind(view, clickable);
    }

    public void setSubTitleView(TextView view, boolean clickable) {
        subTitleView = bind(view, clickable);
    }

    public void setCallToActionView(TextView view, boolean clickable) {
        callToActionView = bind(view, clickable);
    }

    private TextView bind(TextView view, boolean clickable) {
        if (clickable && view != null) {
            clickViews.add(view);
        }
        return view;
    }

    /** Builds the layout with the ad's assets; a tap on a clickable view goes to onClick. */
    public ViewGroup renderAdView(TPNativeAdView adView, View.OnClickListener onClick) {
        // Only the title, subtitle and call-to-action texts are filled here; the media view and
        // image carried by adView are never put into the layout, unlike the TradPlus renderer,
        // which also fills the ad's image views.
        ViewGroup layout = createAdLayoutView();
        setText(titleView, adView.getTitle());
        setText(subTitleView, adView.getSubTitle());
        setText(callToActionView, adView.getCallToAction());
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(onClick);
            }
        }
        return layout;
    }

    private static void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }
}

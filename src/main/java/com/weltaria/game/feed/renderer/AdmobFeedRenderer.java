/*
 * Places a native ad's views, already stored on the shared gameInfo, into gameInfo.container and
 * attaches that container to the ad layout, with handling for the admob and vungle platforms.
 * relayoutWithMargins positions views from rectangles supplied by paramsHelper and colors from
 * colorHelper, while layoutDefault uses a fixed grid derived from adWidth and adHeight. Both end
 * by adding the container at adWidth by adHeight, calling gameInfo.attachLayout and then
 * finishLayout. Small image and video block slots are refused with an error log.
 */
package com.weltaria.game.feed.renderer;

import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.feed.Cocos2dxAdsViewHelper;

public class AdmobFeedRenderer extends FeedRenderer {

    @Override
    protected void relayoutWithMargins() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告-新版本");

        LayoutParams mainViewLayoutParams = paramsHelper.getParams(Cocos2dxAdsViewHelper.VNPicture);
        final int marginLeft = mainViewLayoutParams.leftMargin;
        final int marginTop = mainViewLayoutParams.topMargin;
        // The container is padded by the main picture's left and top margins, so each child below
        // has those margins subtracted to keep its position. Example: picture margins (40, 100)
        // and icon margins (60, 400) become icon margins (20, 300), drawn again at 60, 400 inside
        // the container, while the picture ends at margin 0 on the padded origin.
        gameInfo.container.setPadding(marginLeft, marginTop, 0, 0);

        ViewGroup mainView = gameInfo.mainView;
        // Only admob ads get the main view moved and, in feed modes 2 and 3, the extra icon,
        // button, title and description; a vungle main view fills the whole ad instead.
        if (gameInfo.isPlatform("admob")) {
            mainViewLayoutParams.leftMargin -= marginLeft;
            mainViewLayoutParams.topMargin -= marginTop;
            mainView.setLayoutParams(mainViewLayoutParams);
            setupMainView(context, mainView);

            if(gameInfo.feedMode == 2
                    || gameInfo.feedMode == 3) {
                View icon = gameInfo.iconView;
                TextView title = gameInfo.titleView;
                TextView desc = gameInfo.descView;
                Button button = gameInfo.actionButton;

                // Both params are fetched even without an icon or button, because their widths
                // serve as the left and right insets for title and description.
                LayoutParams iconLayoutParams = paramsHelper.getIconParams(context);
                LayoutParams buttonLayoutParams = paramsHelper.getButtonParams();

                if (icon != null) {
                    iconLayoutParams.leftMargin -= marginLeft;
                    iconLayoutParams.topMargin -= marginTop;
                    icon.setLayoutParams(iconLayoutParams);
                    prepareView(icon);
                    gameInfo.container.addView(icon);
                }


                if (button != null) {
                    prepareView(button);

                    buttonLayoutParams.leftMargin -= marginLeft;
                    buttonLayoutParams.topMargin -= marginTop;

                    // Background and text color come from the game-supplied action colors; text,
                    // size and padding are reapplied here whatever the builder had set.
                    button.setBackgroundDrawable(com.weltaria.game.feed.DrawableHelper.createButtonBackground(
                            colorHelper.getColor(
                                    Cocos2dxAdsViewHelper.VBCAction)));
                    button.setTextColor(colorHelper.getColor(Cocos2dxAdsViewHelper.VCAction));
                    button.setPadding(0, 0, 0, 0);
                    button.setLayoutParams(buttonLayoutParams);
                    button.setText(gameInfo.getActionText(context));
                    button.setTextSize(10);

                    gameInfo.container.addView(button);
                }

                if (title != null) {
                    // The title spans between icon and button: getTitleParams gets the icon width
                    // (0 without an icon) and the button width, then the title is shifted 2dp
                    // further right for a gap from the icon.
                    int left = (icon == null ? 0 : iconLayoutParams.width);
                    int right = buttonLayoutParams.width;
                    LayoutParams titleLayoutParams = paramsHelper.getTitleParams(context, left, right);
                    titleLayoutParams.gravity = Gravity.LEFT;

                    titleLayoutParams.leftMargin -= marginLeft;
                    titleLayoutParams.leftMargin += CommonUtil.dip2px(context, 2);
                    titleLayoutParams.topMargin -= marginTop;

                    title.setLayoutParams(titleLayoutParams);
                    title.setTextColor(colorHelper.getColor(Cocos2dxAdsViewHelper.VCTitle));

                    prepareView(title);
                    gameInfo.container.addView(title);

                    // Styling is applied after the view joins the container: bold, one line, 14sp,
                    // cut with an ellipsis at the end.
                    title.getPaint().setFakeBoldText(true);
                    title.setSingleLine();
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    title.setMaxEms(30);
                    title.setEllipsize(TruncateAt.END);
                    title.setMaxLines(1);
                }

                // Same span rule as the title, with 10sp text in the title color.
                if (desc != null) {
                    int left = (icon == null ? 0 : iconLayoutParams.width);
                    int right = buttonLayoutParams.width;
                    LayoutParams descLayoutParams = paramsHelper.getDescParams(context, left, right);
                    descLayoutParams.gravity = Gravity.LEFT;

                    descLayoutParams.leftMargin -= marginLeft;
                    descLayoutParams.leftMargin += CommonUtil.dip2px(context, 2);
                    descLayoutParams.topMargin -= marginTop;

                    desc.setLayoutParams(descLayoutParams);
                    desc.setTextColor(colorHelper.getColor(Cocos2dxAdsViewHelper.VCTitle));

                    prepareView(desc);
                    gameInfo.container.addView(desc);

                    desc.setSingleLine();
                    desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    desc.setMaxEms(30);
                    desc.setEllipsize(TruncateAt.END);
                    desc.setMaxLines(1);
                }
            }
        } else if (gameInfo.isPlatform("vungle")) {
            // The vungle main view fills the ad from the container's origin; the container's
            // padding set above still applies.
            LayoutParams mainViewLayoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mainViewLayoutParams2.leftMargin = 0;
            mainViewLayoutParams2.topMargin = 0;
            mainViewLayoutParams2.width = adWidth;
            mainViewLayoutParams2.height = adHeight;
            mainViewLayoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
            mainView.setLayoutParams(mainViewLayoutParams2);
        }

        // The container is sized to the ad and added to the renderer's layout, then attachLayout
        // runs before finishLayout, which receives the same layout twice.
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        layout.addView(gameInfo.container, LayoutParams);

        gameInfo.attachLayout(layout);

        finishLayout(gameInfo, layout, layout);
    }

    @Override
    protected void layoutDefault() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告");

        ViewGroup mainView = gameInfo.mainView;
        View icon = gameInfo.iconView;
        TextView title = gameInfo.titleView;
        TextView desc = gameInfo.descView;
        Button button = gameInfo.actionButton;

        if (gameInfo.isPlatform("admob")) {
            // 8dp converted to pixels, e.g. 24 px at density 3, used for all insets below.
            int padding = CommonUtil.dip2px(context, 8f);

            LayoutParams mainViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mainViewLayoutParams.leftMargin = 0;
            mainViewLayoutParams.topMargin = padding;
            mainViewLayoutParams.width = adWidth;
            // The main view takes the top 80% minus the padding, one padding down; with adWidth
            // 1000, adHeight 500 and padding 24 it is 1000x376 at top 24, ending at 400.
            mainViewLayoutParams.height = (int) (adHeight * 0.8f) - padding;
            mainViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mainView.setLayoutParams(mainViewLayoutParams);
            setupMainView(context, mainView);

            // In the same example the icon sits at (24, 412) with size 176x76.
            if (icon != null) {
                LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iconLayoutParams.leftMargin = padding;
                iconLayoutParams.topMargin = (int) (adHeight * 0.8f) + padding / 2;
                iconLayoutParams.width = (int) (adWidth * 0.2f) - padding;
                iconLayoutParams.height = (int) (adHeight * 0.2f) - padding;
                iconLayoutParams.gravity = Gravity.LEFT;
                icon.setLayoutParams(iconLayoutParams);
            }

            if (title != null) {
                LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Without an icon the title takes the left 80% of the bottom strip inset by
                // padding; with one it starts at 20% of the width, e.g. (200, 400) with size
                // 600x100.
                if (icon == null) {
                    titleLayoutParams.leftMargin = padding;
                    titleLayoutParams.topMargin = (int) (adHeight * 0.8f) + padding;
                    titleLayoutParams.width = (int) (adWidth * 0.8f) - padding;
                    titleLayoutParams.height = (int) (adHeight * 0.2f) - padding;
                } else {
                    titleLayoutParams.leftMargin = (int) (adWidth * 0.2f);
                    titleLayoutParams.topMargin = (int) (adHeight * 0.8f);
                    titleLayoutParams.width = (int) (adWidth * 0.6f);
                    titleLayoutParams.height = (int) (adHeight * 0.2f);
                }
                titleLayoutParams.gravity = Gravity.LEFT;
                title.setLayoutParams(titleLayoutParams);
                title.setTextColor(Color.parseColor("#444444"));
                title.setMaxEms(30);
                title.setEllipsize(TruncateAt.END);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setMaxLines(1);
            }

            // At 85% of width and height with a tenth of each: (850, 425), size 100x50 in the
            // example.
            if (button != null) {
                LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.leftMargin = (int) (adWidth * 0.85f);
                buttonLayoutParams.topMargin = (int) (adHeight * 0.85f);
                buttonLayoutParams.width = (int) (adWidth * 0.1f);
                buttonLayoutParams.height = (int) (adHeight * 0.1f);
                buttonLayoutParams.gravity = Gravity.LEFT;
                button.setLayoutParams(buttonLayoutParams);
            }

            // The grid has no slot for the description, so it is hidden.
            if (desc != null) {
                desc.setVisibility(View.GONE);
            }
        } else if (gameInfo.platform.toLowerCase().contains("vungle")) {
            LayoutParams mainViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mainViewLayoutParams.leftMargin = 0;
            mainViewLayoutParams.topMargin = 0;
            mainViewLayoutParams.width = adWidth;
            mainViewLayoutParams.height = adHeight;
            mainViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mainView.setLayoutParams(mainViewLayoutParams);
        }

        // White background behind the grid; relayoutWithMargins sets none.
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        layout.addView(gameInfo.container, LayoutParams);
        gameInfo.attachLayout(layout);
        finishLayout(gameInfo, layout, layout);
    }

    /**
     * Refusal is only logged; nothing else is reported from here.
     */
    @Override
    protected void rejectSmallImageSlot() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    @Override
    protected void rejectVideoBlockSlot() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }
}

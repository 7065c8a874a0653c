package app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture Exclusion Util
 */
public class GestureExclusionUtil {

    /**
     * Sets the system gesture exclusion area of the given view (Android Q and above)
     *
     * @param activity   activity
     * @param view       specified view
     * @param markAppBar true to exclude the whole screen except its bottom 16dp, false to clear the exclusion
     */
    public static void applyGestureExclusion(Activity activity, View view, boolean markAppBar) {
        // setSystemGestureExclusionRects exists only from API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        // Skips views of activities that are finishing or already destroyed.
        if (view == null || activity == null || activity.isDestroyed() || activity.isFinishing())
            return;
        List<Rect> coordinateList = new ArrayList<>(2);
        if (markAppBar) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // With density 3.0 the bottom 48px stay free for system gestures. A 1080x2340 screen
            // gives the rect 0,0 to 1080,2292.
            coordinateList.add(new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels - (int) (16 * displayMetrics.density)));
        } else {
            // An empty rect replaces and clears any earlier exclusion.
            coordinateList.add(new Rect());
        }
        view.setSystemGestureExclusionRects(coordinateList);
    }


}

/*
 * Relative layout that records where each touch-down lands, as fractions of its own width and
 * height. The position is written to a shared static string with three decimals, and the event
 * then continues through normal dispatch.
 */
package app.ui.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class TouchPositionLayout extends RelativeLayout {

    //banner 点击坐标
    public static String lastClickPosition = "";
    private float mBanner_X;
    private float mBanner_Y;


    public TouchPositionLayout(Context context) {
        super(context);
    }

    private void setClickPosition() {
        // Example: a touch at x=150 in a 300-wide layout gives 0.500. A zero width gives Infinity
        // or NaN instead of throwing.
        float x = getBanner_X() / getWidth();
        float y = getBanner_Y() / getHeight();
        DecimalFormat fnum = new DecimalFormat("0.000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Forcing '.' keeps the decimals from clashing with the comma between x and y in locales
        // that use a comma separator.
        dfs.setDecimalSeparator('.');
        fnum.setDecimalFormatSymbols(dfs);
        lastClickPosition = fnum.format(x) + "," + fnum.format(y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBanner_X = event.getX();
            mBanner_Y = event.getY();
            setClickPosition();
        }
        // The touch is recorded but never consumed here, so child views still receive it.
        return super.dispatchTouchEvent(event);
    }

    public float getBanner_X() {
        return mBanner_X;
    }

    public float getBanner_Y() {
        return mBanner_Y;
    }

}

package cn.quavivio.third.http;

import android.view.View;

/**
 * Where to show a popup (Gravity.START | Gravity.TOP, screen coordinates) so that it lies against the
 * right edge of the screen, below its anchor, or above it when the space below is too small.
 */
public class PopupPositioner {

    public static int[] calculatePosition(View anchor, View content) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();
        int screenWidth = DensityUtil.getScreenWidth(anchor.getContext());
        int screenHeight = DensityUtil.getScreenHeight(anchor.getContext());

        int[] position = new int[2];
        position[0] = screenWidth - popupWidth;
        int below = anchorLocation[1] + anchor.getHeight();
        position[1] = screenHeight - below < popupHeight ? anchorLocation[1] - popupHeight : below;
        return position;
    }
}

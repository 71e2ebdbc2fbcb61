/*
 * Sizes and positions views as fractions of the screen width. The work runs in a posted Runnable,
 * so it happens on the view's thread after the current message finishes. The class also sets a top
 * compound drawable and adds https: to protocol-relative URLs.
 */
package cn.quavivio.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
    public static void setDrawableTop(TextView txtView, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(txtView.getContext(), resourceId);
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
        // size first. Without bounds the drawable would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txtView.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setImageSize(final ImageView image, final float widthProporion, final float heightProporion) {
        final ViewGroup.LayoutParams params = image.getLayoutParams();
        image.post(new Runnable() {
            @Override
            public void run() {
                int width = image.getResources().getDisplayMetrics().widthPixels;
                params.width = (int) (width * widthProporion);
                // Height comes from the new width, not the screen height: a 1080 px screen with
                // 0.5 and 0.75 gives 540×405.
                params.height = (int) (width * widthProporion * heightProporion);
                image.setLayoutParams(params);
            }
        });
    }

    public static void setViewSize(final View view, final float widthProporion, final float heightProporion) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getResources().getDisplayMetrics().widthPixels;
                params.width = (int) (width * widthProporion);
                params.height = (int) (width * widthProporion * heightProporion);
                view.setLayoutParams(params);
            }
        });
    }

    public static void setMargins(final ImageView image, final float left, final float top, final float right, final float bottom) {
        // The cast needs FrameLayout params, which means a FrameLayout parent; otherwise it throws
        // ClassCastException.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        image.post(new Runnable() {
            @Override
            public void run() {
                int width = image.getResources().getDisplayMetrics().widthPixels;
                // -1 leaves that margin as it is. Any other value, top and bottom included, is a
                // fraction of the screen width: 0.05 on a 1080 px screen gives 54.
                if (left != -1) {
                    params.leftMargin = (int) (width * left);
                }
                if (top != -1) {
                    params.topMargin = (int) (width * top);
                }
                if (right != -1) {
                    params.rightMargin = (int) (width * right);
                }
                if (bottom != -1) {
                    params.bottomMargin = (int) (width * bottom);
                }
                image.setLayoutParams(params);
            }
        });
    }

    public static String fixUrlScheme(String originalUrl) {
        String resultUrl = originalUrl;
        if (!TextUtils.isEmpty(originalUrl)) {
            if (originalUrl.startsWith("//")) {
                resultUrl = "https:" + originalUrl;
            }
        }
        return resultUrl;
    }

}

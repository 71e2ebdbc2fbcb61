// Stand-in for MPAndroidChart's Chart (not served by any registry). A chart renderer, so a plain
// view that keeps what it is given (data, description, legend, touch settings, the last animation
// asked for); it draws nothing. h() = notifyDataSetChanged, a(ms[, easing]) = animate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.a.b_2;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    public int animationMillis;
    public b_2.b_3 animationEasing;
    public int dataChanges;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void h() {
        dataChanges++;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void a(int durationMillis) {
        animationMillis = durationMillis;
        animationEasing = null;
    }

    public void a(int durationMillis, b_2.b_3 easing) {
        animationMillis = durationMillis;
        animationEasing = easing;
    }
}

package cn.quavivio.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Runs the header waves: startWave shows the wave view and moves the waves across it, stopWave
 * stops them and shows the still background image in their place.
 */
public class HeaderWaveController {

    private final HeaderWaveView waveView;
    private final ImageView stillImage;
    private final ValueAnimator animator;

    public HeaderWaveController(HeaderWaveView waveView, int frontColor, int behindColor, ImageView stillImage) {
        this.waveView = waveView;
        this.stillImage = stillImage;
        waveView.setWaveColors(frontColor, behindColor);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                HeaderWaveController.this.waveView.setShift((float) animation.getAnimatedValue());
            }
        });
    }

    public void startWave() {
        waveView.setVisibility(View.VISIBLE);
        if (stillImage != null) stillImage.setVisibility(View.GONE);
        if (!animator.isStarted()) animator.start();
    }

    public void stopWave() {
        animator.cancel();
        if (stillImage != null) stillImage.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
    }
}

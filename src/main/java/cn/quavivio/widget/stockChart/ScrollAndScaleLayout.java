/*
 * Turns touch input into horizontal scrolling, flinging, pinch scaling, long-press holding and
 * single-tap callbacks for a RelativeLayout, and subclasses react through the empty hooks
 * onSingleTap, onHoldEnd and onScaleChanged. onTouchEvent drives everything: it records finger
 * positions, scrolls by each move's delta, snaps back or flings on release, and passes
 * multi-pointer events to a lazily built ScaleGestureDetector. Timed state changes go through one
 * Handler whose message codes set or clear holding and trackingVelocity. The delayed posts and
 * removals of those codes decide when a press becomes a hold and when velocity is sampled.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import cn.quavivio.util.LogWrapper;

import java.util.Random;

/**
 * 可滚动缩放
 *
 */
public class ScrollAndScaleLayout extends RelativeLayout {

    /**
     * Runs the fling animation, which computeScroll advances each frame; ACTION_DOWN aborts a
     * running fling so a new touch stops it at once.
     */
    private OverScroller scroller;

    /**
     * True from ACTION_DOWN until the finger leaves the touch slop, a hold moves, or a
     * multi-pointer move occurs; ACTION_UP counts as a tap only while it is still true.
     */
    private boolean tapValid;
    private boolean flingEnabled;
    private boolean holdEnabled;
    private boolean scaleEnabled;
    private boolean autoRestore;
    /**
     * Set by handler message 1 after the press delay or by startHolding, and cleared by message 2;
     * while true, single-pointer moves redraw instead of scrolling.
     */
    private boolean holding;
    /**
     * Set by message 3 and cleared by message 4; events are fed to the velocity tracker, and a
     * release can fling, only while it is true.
     */
    private boolean trackingVelocity;

    /**
     * X轴最大横向滚动距离
     */
    private int scrollMaxX;
    /**
     * X轴最小横向滚动距离
     */
    private int scrollMinX;

    private float strokeWidth;
    private int lineColor;
    private int axisColor;
    private int mOffsetLeft; // 边距偏移
    private int mOffsetRight;

    /**
     * Copy of getScrollX taken after drag scrolls and fling frames.
     */
    private int scrollPosition;
    private int scrollOrigin;
    private int askPriceLeft;
    private int askPriceRight;
    private int viewWidth;
    private ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    /**
     * Passed to computeCurrentVelocity, so velocities are in pixels per 500 ms, and
     * minFlingVelocity is compared in those units.
     */
    private int velocityUnits;

    /**
     * Current horizontal scale; onScale keeps it within [minScaleX, maxScaleX], while scaleXT
     * holds the previous value for the change callback.
     */
    private float lastScaleX;

    /**
     * Last X seen by a down or move; subclasses read it through getLastMoveX or overwrite it
     * through setFakeMoveX.
     */
    float lastMoveX;
    float lastMoveY;
    /**
     * Reset to the current position after every move, so downX - lastMoveX is the distance of one
     * move event, not of the whole gesture.
     */
    float downX;
    float downY;
    /**
     * Fixed at ACTION_DOWN, so the touch-slop test and the horizontal-or-vertical decision are
     * measured from where the finger first landed.
     */
    float startX;
    float startY;

    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int pressDelay;
    private int touchSlop;

    private int restoreDelay;

    private Paint paint;

    private Random random;
    private float scaleXT;
    private float maxScaleX;
    private float minScaleX;
    /**
     * Pointer count above one at the end of the previous event; the move branch reads this earlier
     * value.
     */
    private boolean multiTouch;

    /**
     * Message codes: 1 starts a hold, 2 ends it and calls onHoldEnd, 3 and 4 switch velocity
     * tracking on and off, and 21 drops a pending hold start and ends the hold immediately.
     */
    private Handler handler;

    public ScrollAndScaleLayout(Context context) {
        super(context);
        initView();
    }

    public ScrollAndScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollAndScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw by default; clearing this flag lets the invalidate calls reach
        // a subclass's onDraw.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        lineColor = Color.parseColor("#ffffff");

        axisColor = Color.parseColor("#000000");

        // 1dp converted to pixels for the current display density.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics());

        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);

        viewWidth = 500;

        scrollOrigin = 0;
        mOffsetLeft = 20;
        mOffsetRight = 50;

        scrollStep = 100;
        velocityUnits = 500;

        askPriceRight = viewWidth;

        askPriceLeft = askPriceRight - mOffsetLeft;

        maxScaleX = 2.5f;
        minScaleX = 0.3f;
        lastScaleX = 1;
        scrollMaxX = 0;
        // With these defaults the scroll offset may go to any negative value but not above zero
        // once the finger lifts.
        scrollMinX = Integer.MIN_VALUE;
        multiTouch = false;
        holding = false;
        trackingVelocity = false;
        scroller = new OverScroller(getContext());
        random = new Random();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        holding = true;
                        invalidate();
                        break;
                    case 2:
                        holding = false;
                        onHoldEnd();

                        invalidate();
                        break;
                    case 3:
                        trackingVelocity = true;

                        break;
                    case 4:
                        trackingVelocity = false;
                        break;
                    case 21:
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(2);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing unless overridden.
                return false;
            }
        });
        pressDelay = 300;
        restoreDelay = 800;
        // Slop and fling limits come from the system configuration, already scaled to screen
        // density.
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracking happens before the switch so the ACTION_UP event is included in the velocity
        // that flingOrSettle computes.
        if (trackingVelocity) {
            trackVelocity(event);
        }

        // getAction is not masked, so pointer-down and pointer-up events of extra fingers match no
        // case and reach only the scale handling below.
        switch (event.getAction())

        {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = event.getX();
                lastMoveX = event.getX();
                downY = event.getY();
                startX = event.getX();
                startY = event.getY();
                tapValid = true;

                scheduleHold();
                break;
            case MotionEvent.ACTION_MOVE:
                lastMoveX = event.getX();
                lastMoveY = event.getY();

                if (!multiTouch) {
                    // While holding, moving does not scroll; it keeps the parent from taking the
                    // gesture and redraws so a subclass can follow lastMoveX.
                    if (holding) {
                        tapValid = false;
                        requestDisallowInterceptTouchEvent(true);
                        cancelRestore();

                        invalidate();
                    } else {
                        // Example with touchSlop 16: moving from startX 100 to 120 while Y stays
                        // within 16 passes, ends any pending hold and, since 20 is at least the
                        // vertical offset, claims the gesture as horizontal.
                        if (Math.abs(lastMoveX - startX) > touchSlop || Math.abs(lastMoveY - startY) > touchSlop) {
                            LogWrapper.logTagged("ttt", "滑动距离大于" + touchSlop);
                            tapValid = false;
                            scheduleHoldRelease(false);
                            if (Math.abs(lastMoveX - startX) >= Math.abs(lastMoveY - startY)) {
                                LogWrapper.logTagged("ttt", "判定为横向滑动");
                                // 横向初始距离不小于纵向
                                tapValid = false;
                                requestDisallowInterceptTouchEvent(true);
                            } else {
                                LogWrapper.logTagged("ttt", "判定为竖向滑动");
                                scheduleHoldRelease(false);
                                // A mostly vertical drag lets an enclosing scrollable parent
                                // intercept the rest of the gesture.
                                requestDisallowInterceptTouchEvent(false);
                            }
                        }

                        // Runs on every non-holding single-pointer move, including those still
                        // inside the slop.
                        scrollByDelta();
                    }
                } else {
                    tapValid = false;

                    requestDisallowInterceptTouchEvent(true);
                    scheduleHoldRelease(false);
                    cancelRestore();
                }

                downX = lastMoveX;
                downY = lastMoveY;
                break;
            case MotionEvent.ACTION_UP:
                handleTapUp();
                flingOrSettle();
                // After a hold, the hold lasts another 3000 ms past the lift; otherwise a pending
                // hold start is dropped and message 2 is sent.
                scheduleHoldRelease(true);

                break;
            case MotionEvent.ACTION_CANCEL:
                flingOrSettle();
                scheduleHoldRelease(true);

                break;
        }

        multiTouch = event.getPointerCount() > 1;

        if (multiTouch) {
            cancelRestore();
            handleScale(event);
        }

        return true;
    }

    private void handleTapUp() {
        // A tap also needs flingEnabled; removing queued message 2 drops a pending hold end before
        // onSingleTap runs.
        if (tapValid && flingEnabled) {
            if (!holding) {
                if (!multiTouch) {
                    handler.removeMessages(2);

                    onSingleTap();
                }
            }
        }
    }

    public void onSingleTap() {

    }

    private void flingOrSettle() {
        // Out-of-range offsets jump straight to the nearest bound with no animation and no fling;
        // with scrollMaxX 0 and scrollX 35 this calls scrollTo(0, 0).
        if (getScrollX() < scrollMinX) {
            scrollTo(scrollMinX, 0);
        } else if (getScrollX() > scrollMaxX) {
            scrollTo(scrollMaxX, 0);
        } else if (trackingVelocity) {
            velocityTracker.computeCurrentVelocity(velocityUnits, maxFlingVelocity);
            // Negated because the scroll offset moves opposite to the finger: a rightward swipe
            // measured as +600 becomes -600 and flings toward scrollMinX.
            int xVelocity = -(int) velocityTracker.getXVelocity();

            if (Math.abs(xVelocity) > minFlingVelocity) {
                scroller.fling(getScrollX(), 0, xVelocity, 0,
                        scrollMinX, scrollMaxX, 0, 0);

                // Invalidating makes the framework call computeScroll, which steps the fling frame
                // by frame.
                invalidate();
            }

            // The tracker is released here; trackVelocity obtains a new one on the next tracked
            // event.
            recycleVelocityTracker();
        }
    }

    private void handleScale(MotionEvent event) {
        if (scaleEnabled) {
            // Created on the first multi-pointer event while scaling is enabled and reused
            // afterwards; it only ever receives multi-pointer events.
            if (scaleDetector == null) {
                scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Example: 1.0 times a factor of 1.2 gives 1.2, so onScaleChanged(1.2,
                        // 1.0) receives the new value and then the old.
                        scaleXT = lastScaleX;
                        lastScaleX *= detector.getScaleFactor();

                        // Clamped to [0.3, 2.5]. A clamped value is still reported when it differs
                        // from the old scale, so 2.4 × 1.1 = 2.64 becomes 2.5.
                        if (lastScaleX < minScaleX) {
                            lastScaleX = minScaleX;
                        } else if (lastScaleX > maxScaleX) {
                            lastScaleX = maxScaleX;
                        }
                        if (lastScaleX != scaleXT) {
                            onScaleChanged(lastScaleX, scaleXT);
                            invalidate();
                        }

                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true accepts the gesture so onScale calls follow.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }
                });
            }

            scaleDetector.onTouchEvent(event);
        }

    }

    protected void onScaleChanged(float x, float y) {

    }

    private void scrollByDelta() {
        // Moves scroll the view only while autoRestore is on; each move posts message 3 without
        // removing earlier ones, so tracking turns on restoreDelay ms after a move.
        if (autoRestore) {
            handler.sendEmptyMessageDelayed(3, restoreDelay);

            // Example: the finger moving from 200 to 170 gives scrollBy(30), which shifts the
            // content 30 pixels left.
            scrollBy((int) (downX - lastMoveX), 0);
            scrollPosition = getScrollX();
        } else {
            cancelRestore();
        }
    }

    /**
     * Drops pending message 3 and sends 4 to stop velocity tracking; it does nothing while
     * autoRestore is off.
     */
    private void cancelRestore() {
        if (autoRestore) {
            handler.removeMessages(3);
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Clears any pending timed release and restarts the press timer, so a hold begins only if
     * nothing sends message 2 or removes message 1 within pressDelay ms.
     */
    private void scheduleHold() {
        if (holdEnabled) {
            handler.removeMessages(21);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, pressDelay);
        }
    }

    /**
     * Starts a hold at once without touch input; it ends by itself after 3000 ms unless
     * scheduleHold removes message 21 first.
     */
    public void startHolding() {
        if (holdEnabled) {
            handler.removeMessages(21);
            holding = true;
            handler.sendEmptyMessageDelayed(21, 3000);
        }
    }

    private void scheduleHoldRelease(boolean activeRelease) {
        if (holdEnabled) {
            if (activeRelease && holding) {
                // 如果activeRelease为true则说明手指抬起，此时定时器将在3秒之后release
                handler.sendEmptyMessageDelayed(21, 3000);
            } else {
                // Message 2 is sent even when no hold is active, so onHoldEnd can run several
                // times in one gesture, for example twice on a vertical move past the slop.
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Obtained lazily on the first tracked event and kept until recycleVelocityTracker releases
     * it.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void onHoldEnd() {

    }

    private float textSize;
    private int scrollStep;

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling has finished, which stops further
        // scrolling here.
        if (scroller.computeScrollOffset()) {
            scrollPosition = scroller.getCurrX();

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    public boolean isHolding() {
        return holding;
    }

    public float getLastScaleX() {
        return lastScaleX;
    }

    /**
     * Not clamped here, unlike in onScale; the next pinch multiplies this value and then clamps
     * the result.
     */
    public void setLastScaleX(float lastScaleX) {
        this.lastScaleX = lastScaleX;
    }

    public float getLastScrollX() {
        // Reports the offset clamped to the scroll range; with scrollMaxX 0 an actual scrollX of
        // 40 is reported as 0.
        if (getScrollX() >= scrollMaxX) {
            return scrollMaxX;
        } else if (getScrollX() <= scrollMinX) {
            return scrollMinX;
        }
        return getScrollX();
    }

    public float getLastMoveX() {
        return lastMoveX;
    }

    public void setFakeMoveX(float fakeX) {
        // getLastMoveX returns this value until the next down or move event overwrites it.
        this.lastMoveX = fakeX;
    }

    public void setAutoRestore(boolean restore) {
        this.autoRestore = restore;
    }

    public void setScaleEnabled(boolean s) {
        this.scaleEnabled = s;
    }

    public void setFlingEnabled(boolean f) {
        this.flingEnabled = f;
    }

    public void setHoldEnabled(boolean h) {
        this.holdEnabled = h;
    }

    public void setScrollMaxX(int scrollMaxX) {
        this.scrollMaxX = scrollMaxX;
    }

    public void setScrollMinX(int scrollMinX) {
        this.scrollMinX = scrollMinX;
        LogWrapper.logTagged("kline", "mScrollMinX:" + this.scrollMinX);
    }
}

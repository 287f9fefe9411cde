/*
 * A small stand-in for the WheelView library (com.lukedeighton.wheelview), written for this project
 * from its callers; it is not the library's code.
 *
 * Draws the adapter's drawables evenly round a circle, item 0 at the top and the rest clockwise.
 * Dragging turns the wheel; a tap (touch up without a drag) on an item reports it to the
 * OnWheelItemClickListener. The selected item is the one nearest the top.
 */
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

public class WheelView extends View {

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private WheelAdapter adapter;
    private OnWheelItemClickListener clickListener;
    /** How far the wheel has been turned clockwise, in degrees. */
    private float wheelAngle;
    private float downX, downY, lastTouchAngle;
    private boolean dragging;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        this.clickListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float outerRadius() {
        return Math.max(0f, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    /** Radius of one item's circle: as large as fits without neighbours overlapping. */
    private float itemRadius(int n) {
        float outer = outerRadius();
        if (n <= 1) return outer / 2f;
        double s = Math.sin(Math.PI / n);
        return (float) Math.min(outer / 3f, outer * s / (1 + s));
    }

    /** Centre of item {@code position} of {@code n}. */
    private PointF itemCenter(int position, int n) {
        double angle = Math.toRadians(-90 + wheelAngle + position * 360.0 / n);
        float ring = outerRadius() - itemRadius(n);
        return new PointF(centerX() + (float) (ring * Math.cos(angle)),
                centerY() + (float) (ring * Math.sin(angle)));
    }

    /** The item nearest the top of the wheel, or -1 when there are none. */
    private int selectedPosition(int n) {
        if (n == 0) return -1;
        int steps = Math.round(-wheelAngle / (360f / n));
        return ((steps % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) return;
        int r = Math.round(itemRadius(n));
        for (int i = 0; i < n; i++) {
            Drawable d = adapter.getDrawable(i);
            if (d == null) continue;
            PointF c = itemCenter(i, n);
            d.setBounds(Math.round(c.x) - r, Math.round(c.y) - r, Math.round(c.x) + r, Math.round(c.y) + r);
            d.draw(canvas);
        }
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastTouchAngle = touchAngle(x, y);
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    float a = touchAngle(x, y);
                    float delta = a - lastTouchAngle;
                    if (delta > 180) delta -= 360;
                    if (delta < -180) delta += 360;
                    wheelAngle = (wheelAngle + delta) % 360;
                    lastTouchAngle = a;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    reportItemAt(x, y);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void reportItemAt(float x, float y) {
        int n = count();
        if (n == 0 || clickListener == null) return;
        float r = itemRadius(n);
        int hit = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            PointF c = itemCenter(i, n);
            double d = Math.hypot(x - c.x, y - c.y);
            if (d <= r && d < best) {
                best = d;
                hit = i;
            }
        }
        if (hit >= 0) clickListener.onWheelItemClick(this, hit, hit == selectedPosition(n));
    }
}

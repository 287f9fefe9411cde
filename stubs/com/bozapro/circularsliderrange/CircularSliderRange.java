/*
 * A small stand-in for the circular range slider library (com.bozapro.circularsliderrange),
 * written for this project from its callers; it is not the library's code.
 *
 * A ring with two thumbs, start and end, and the arc between them drawn clockwise from start to
 * end. Angles are in degrees as on the canvas (0 at three o'clock, clockwise) and run once round
 * from the top: -90 (top) .. 0 (right) .. 90 (bottom) .. 180 (left) .. 270 (top again). A thumb
 * does not wrap over the top: dragged past it, it stops at -90 or 270. A touch on the ring takes
 * the nearer thumb (the end thumb on a tie): press reports THUMB_PRESSED and moves the thumb to the
 * finger, the thumb follows the finger (each position reported by onStart/EndSliderMoved), lifting
 * reports THUMB_RELEASED.
 */
package com.bozapro.circularsliderrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSliderRange extends View {

    public interface OnSliderRangeMovedListener {
        void onStartSliderMoved(double pos);

        void onEndSliderMoved(double pos);

        void onStartSliderEvent(ThumbEvent event);

        void onEndSliderEvent(ThumbEvent event);
    }

    private static final int NONE = 0, START = 1, END = 2;

    private double startAngle = -90;
    private double endAngle = -90;
    private OnSliderRangeMovedListener listener;
    private int heldThumb = NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSliderRange(Context context) {
        super(context);
    }

    public CircularSliderRange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularSliderRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.listener = listener;
    }

    public double getEndAngle() {
        return endAngle;
    }

    /** Moves the end thumb to {@code angle} degrees; listeners are not told. */
    public void setEndAngle(double angle) {
        endAngle = angle;
        invalidate();
    }

    /** The finger's angle in [-90, 270), kept on the same side of the top as {@code previous}. */
    private double touchAngle(float x, float y, double previous) {
        double a = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        if (a < -90) a += 360;
        if (Math.abs(a - previous) > 180) a = previous > 90 ? 270 : -90;
        return a;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float thumbRadius() {
        return 10 * density();
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Radius of the ring the thumbs run on. */
    private float ringRadius() {
        float half = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return Math.max(0f, half - thumbRadius());
    }

    private float thumbX(double angle) {
        return centerX() + (float) (ringRadius() * Math.cos(Math.toRadians(angle)));
    }

    private float thumbY(double angle) {
        return centerY() + (float) (ringRadius() * Math.sin(Math.toRadians(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = ringRadius();
        if (r <= 0) return;
        float cx = centerX(), cy = centerY();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density());
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        double sweep = endAngle - startAngle;
        if (sweep < 0) sweep += 360;
        sweep = Math.min(sweep, 360);
        paint.setStrokeWidth(4 * density());
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawArc(oval, (float) startAngle, (float) sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX(startAngle), thumbY(startAngle), thumbRadius(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(thumbX(endAngle), thumbY(endAngle), thumbRadius(), paint);
    }

    private void moveHeldThumb(float x, float y) {
        if (heldThumb == START) {
            startAngle = touchAngle(x, y, startAngle);
            if (listener != null) listener.onStartSliderMoved(startAngle);
        } else if (heldThumb == END) {
            endAngle = touchAngle(x, y, endAngle);
            if (listener != null) listener.onEndSliderMoved(endAngle);
        }
        invalidate();
    }

    private void thumbEvent(int thumb, ThumbEvent event) {
        if (listener == null) return;
        if (thumb == START) listener.onStartSliderEvent(event);
        else listener.onEndSliderEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float fromCentre = (float) Math.hypot(x - centerX(), y - centerY());
                float ring = ringRadius();
                // Only a touch on the ring (within two thumb sizes of it) takes a thumb.
                if (ring <= 0 || Math.abs(fromCentre - ring) > 2 * thumbRadius()) return false;
                double toStart = Math.hypot(x - thumbX(startAngle), y - thumbY(startAngle));
                double toEnd = Math.hypot(x - thumbX(endAngle), y - thumbY(endAngle));
                heldThumb = toStart < toEnd ? START : END;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                thumbEvent(heldThumb, ThumbEvent.THUMB_PRESSED);
                moveHeldThumb(x, y);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (heldThumb == NONE) return false;
                moveHeldThumb(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (heldThumb == NONE) return false;
                int released = heldThumb;
                heldThumb = NONE;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                thumbEvent(released, ThumbEvent.THUMB_RELEASED);
                return true;
            default:
                return heldThumb != NONE;
        }
    }
}

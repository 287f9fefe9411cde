/*
 * A small stand-in for the colour picker library (com.flask.colorpicker), written for this project
 * from its callers; it is not the library's code.
 *
 * A colour wheel: the hue is the angle round the centre (0 = red at three o'clock, growing
 * clockwise), the saturation the distance from the centre (0 in the middle, 1 at the rim), the
 * brightness full. Touching picks the colour under the finger; when the finger lifts, the
 * listeners hear the picked colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private static final int WEDGES = 36;

    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    /** The picked colour as hue (0-360), saturation and value (0-1). */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows {@code color} as the picked one; with {@code callback} the listeners hear of it too. */
    public void setColor(int color, boolean callback) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
        if (callback) notifyListeners();
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    private int pickedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void notifyListeners() {
        int color = pickedColor();
        for (OnColorChangedListener l : new ArrayList<>(listeners)) l.onColorChanged(color);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        return Math.max(0f, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius(), cx = centerX(), cy = centerY();
        if (r <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        // Wedges of full colour round the rim, paler rings towards the white centre.
        for (int ring = 4; ring >= 1; ring--) {
            float rr = r * ring / 4f;
            oval.set(cx - rr, cy - rr, cx + rr, cy + rr);
            for (int w = 0; w < WEDGES; w++) {
                float start = w * 360f / WEDGES;
                paint.setColor(Color.HSVToColor(new float[]{start + 180f / WEDGES, ring / 4f, 1f}));
                canvas.drawArc(oval, start, 360f / WEDGES + 0.5f, true, paint);
            }
        }
        // The marker: a disc of the picked colour at its place on the wheel.
        double a = Math.toRadians(hsv[0]);
        float mx = cx + (float) (Math.cos(a) * hsv[1] * r), my = cy + (float) (Math.sin(a) * hsv[1] * r);
        float mr = Math.max(4f, r / 12f);
        paint.setColor(pickedColor());
        canvas.drawCircle(mx, my, mr, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, mr / 4f));
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(mx, my, mr, paint);
    }

    private void pickAt(float x, float y) {
        float r = radius();
        if (r <= 0) return;
        float dx = x - centerX(), dy = y - centerY();
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360f;
        hsv[0] = hue;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        hsv[2] = 1f;
        alpha = 0xFF;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                pickAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pickAt(event.getX(), event.getY());
                performClick();
                notifyListeners();
                return true;
            default:
                return true;
        }
    }
}

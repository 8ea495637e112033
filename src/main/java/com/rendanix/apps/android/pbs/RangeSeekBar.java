/*
 * Draws a horizontal track with two draggable thumbs and keeps selectedMin no greater than
 * selectedMax, both inside absoluteMin to absoluteMax. valueToX and xToValue map between values
 * and pixels on the same inset track: onDraw uses the first to place the track and thumbs,
 * onTouchEvent the second to turn a touch into a value. A touch-down picks a thumb, which follows
 * the moves until up or cancel, and the listener hears every change. setSelectedMaxValue and
 * resetSelectedValues redraw without calling the listener.
 */
package com.rendanix.apps.android.pbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar choosing a range of whole numbers between the layout's android:min and
 * android:max. Values come back as the caller's Number type (Integer in this app).
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Ends of the bar, fixed at construction; 0 and 100 when the attributes are absent.
     */
    public final int absoluteMin;
    public final int absoluteMax;
    public int selectedMin;
    public int selectedMax;
    // 0 no thumb, 1 the min thumb, 2 the max thumb is being dragged.
    public int pressedThumb;
    public OnRangeSeekBarChangeListener<T> listener;
    /**
     * Thumb radius in pixels, 12 dp; it also sets the track inset, the text size and the bar's
     * preferred size.
     */
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        absoluteMin = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID, "min", 0);
        absoluteMax = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID, "max", 100);
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(2 * radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMinValue() {
        return (T) Integer.valueOf(selectedMin);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) Integer.valueOf(selectedMax);
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to between selectedMin and absoluteMax: with 2..8 selected on 0..10, a value of
        // 1 gives 2 and 15 gives 10.
        selectedMax = Math.max(selectedMin, Math.min(absoluteMax, value.intValue()));
        invalidate();
    }

    /** Puts both thumbs back at the ends of the bar. */
    public void resetSelectedValues() {
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    private float valueToX(int value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        // The track runs from paddingLeft + radius to width - paddingRight - radius. Example:
        // width 400, no padding, radius 24, range 0..100: value 50 gives 24 + 352 × 50 / 100 =
        // 200. The max(1, …) keeps an empty range from dividing by zero.
        return getPaddingLeft() + radius + width * (value - absoluteMin) / Math.max(1, absoluteMax - absoluteMin);
    }

    private int xToValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        // Inverse of valueToX, rounded to the nearest value and clamped, so a touch in the padding
        // gives an end value; x 200 on the bar above gives round(176 × 100 / 352) = 50.
        int value = absoluteMin + Math.round((x - getPaddingLeft() - radius) * (absoluteMax - absoluteMin) / Math.max(1f, width));
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (radius * 16), widthMeasureSpec);
        int height = resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits 3 radii below the top padding, leaving room for the value labels drawn
        // 1.3 radii above it.
        float y = getPaddingTop() + 3 * radius;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(radius / 3);
        canvas.drawLine(valueToX(absoluteMin), y, valueToX(absoluteMax), y, paint);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawLine(valueToX(selectedMin), y, valueToX(selectedMax), y, paint);
        for (int value : new int[] {selectedMin, selectedMax}) {
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(valueToX(value), y, radius * 0.8f, paint);
            canvas.drawText(String.valueOf(value), valueToX(value), y - 1.3f * radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false; an enabled one returns true for every action, which keeps
        // it receiving the moves after a down.
        if (!isEnabled()) return false;
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken.
                pressedThumb = Math.abs(value - selectedMin) < Math.abs(value - selectedMax) ? 1 : 2;
                setPressed(true);
                // Stops a scrolling parent from taking over the gesture while a thumb is dragged;
                // released on up or cancel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touched value
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 0) break;
                // Thumbs on one value: the one that can move toward the touch goes.
                if (selectedMin == selectedMax) pressedThumb = value < selectedMin ? 1 : 2;
                // Each thumb is clamped so it cannot pass the other. Example: 2..8 selected, touch
                // at 6: 6 is nearer 8, so the max thumb is taken and the range becomes 2..6; a tie
                // goes to the max thumb.
                int min = pressedThumb == 1 ? Math.min(value, selectedMax) : selectedMin;
                int max = pressedThumb == 2 ? Math.max(value, selectedMin) : selectedMax;
                if (min != selectedMin || max != selectedMax) {
                    selectedMin = min;
                    selectedMax = max;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                setPressed(false);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
        }
        return true;
    }
}

/*
 * Draws a row of five-pointed star paths and turns touches into a whole-star rating. Attributes in
 * the android namespace set numStars, the starting rating and whether touch is ignored; onMeasure
 * sizes the row from the star height, onDraw paints each star grey and then clips a gold copy to
 * the rated fraction, and onTouchEvent updates rating and notifies the listener. setStar sets a
 * value from code without calling the listener.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条。布局里可用 android:numStars（默认 5）、android:rating 和 android:isIndicator；
 * 手指点按或滑动选几颗星，每次变化回调 OnRatingChangeListener
 */
public class RatingBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_FILLED = 0xFFFFB300;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    private final int numStars;
    private final boolean isIndicator;
    private final float defaultStarSize;
    private final float starGap;
    private float rating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = 20 * density;
        starGap = 4 * density;
        // numStars is forced to at least 1, so the width formula and the touch clamp always have
        // one star to work with.
        numStars = attrs == null ? 5 : Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "numStars", 5));
        rating = attrs == null ? 0 : attrs.getAttributeFloatValue(ANDROID_NS, "rating", 0f);
        isIndicator = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "isIndicator", false);
        setClickable(!isIndicator);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setStar(float star) {
        // Clamped to 0..numStars, e.g. 7 with five stars becomes 5; unlike touch input, fractions
        // and zero are kept.
        rating = Math.max(0, Math.min(numStars, star));
        invalidate();
    }

    private float starSize() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so the 20dp default is used.
        return h > 0 ? h : defaultStarSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) defaultStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        float size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultStarSize : height - getPaddingTop() - getPaddingBottom();
        // With 5 stars, a 20px star and a 4px gap the row is 5*20 + 4*4 = 116px plus horizontal
        // padding.
        int width = (int) (numStars * size + (numStars - 1) * starGap) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left, getPaddingTop(), size);
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
            // A fractional rating fills only part of the star, e.g. 3.5 fills half of the fourth.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // The clip limits the gold copy to the left size*fill pixels of the star's square.
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(COLOR_FILLED);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // An inner radius of 0.4 times the outer one sets how deep the notches between the points
        // are.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees, alternate
            // between outer tips and inner notches.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The touched star and every star before it are lit; at least one star stays lit.
                int star = (int) Math.ceil((event.getX() - getPaddingLeft()) / (starSize() + starGap));
                star = Math.max(1, Math.min(numStars, star));
                // The listener fires only when the whole-star value changes, so sliding within one
                // star reports only once.
                if (star != rating) {
                    rating = star;
                    invalidate();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // performClick lets click listeners and accessibility services see the completed
                // gesture.
                performClick();
                return true;
            default:
                return true;
        }
    }
}

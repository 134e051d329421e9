/*
 * Keeps an offscreen ARGB bitmap the size of the view, lets ImageView draw into it, and paints it
 * onto the real canvas as a circle through a BitmapShader. onSizeChanged must run first: until a
 * positive size arrives the buffer is null and onDraw draws nothing.
 */
package com.nordaro.jkc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its content cropped to the largest centred circle. The image is first
 * drawn by ImageView into an offscreen bitmap, so any drawable (including Glide's cross-fade)
 * keeps working.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // The shader samples the buffer at the view's own coordinates, so the circle drawn in
            // onDraw shows the matching pixels.
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || buffer == null) {
            return;
        }
        // Clearing first keeps transparent parts of a new frame from showing the previous one.
        buffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(bufferCanvas);
        // A 100x80 view, for example, gives a circle of radius 40 centred at (50, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}

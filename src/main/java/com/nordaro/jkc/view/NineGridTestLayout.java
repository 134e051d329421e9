package com.nordaro.jkc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.activity.adblum.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of a url list, three per row. Unless setIsShowAll(true), at most nine are
 * shown and the ninth carries "+n" for the hidden rest; the flag applies from the next
 * setUrlList. Tapping a thumbnail opens PhotoViewActivity over the whole list at that picture.
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX_SHOWN = 9;
    private final ArrayList<String> urlList = new ArrayList<>();
    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap;
    private boolean isShowAll;
    private int cellSize;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x88000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls) {
        urlList.clear();
        if (urls != null) {
            urlList.addAll(urls);
        }
        int shown = isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_SHOWN);
        if (getChildCount() > shown) {
            removeViews(shown, getChildCount() - shown);
        }
        for (int i = 0; i < shown; i++) {
            ImageView iv;
            if (i < getChildCount()) {
                iv = (ImageView) getChildAt(i);
            } else {
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PhotoViewActivity.class);
                        intent.putStringArrayListExtra("imageUrl", urlList);
                        intent.putExtra("position", position);
                        getContext().startActivity(intent);
                    }
                });
                addView(iv);
            }
            Glide.with(getContext()).load(urlList.get(i)).centerCrop().into(iv);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellSize = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int childSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cellSize + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isShowAll && urlList.size() > MAX_SHOWN) {
            View last = getChildAt(MAX_SHOWN - 1);
            canvas.drawRect(last.getLeft(), last.getTop(), last.getRight(), last.getBottom(), maskPaint);
            float baseline = last.getTop() + cellSize / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText("+" + (urlList.size() - MAX_SHOWN), last.getLeft() + cellSize / 2f, baseline, textPaint);
        }
    }
}

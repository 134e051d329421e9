// Stand-in for the CalendarView library (not served by any registry here): a drawn month grid
// (Sunday first) under a "yyyy年M月" title with ‹ › to change month. Tapping a day selects it and
// reports it; today is reported once, unclicked, after the listener is set.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CalendarView extends View {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFF3F9BF5;
    private static final int TEXT = 0xFF333333;
    // Rows: title, week names, then six rows of days.
    private static final int ROWS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int rowHeight;
    private int year;
    private int month;
    private Calendar selected;
    private OnDateSelectedListener dateSelectedListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        year = getCurYear();
        month = getCurMonth();
        selected = day(year, month, getCurDay());
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(selected, false);
                }
            }
        });
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private java.util.Calendar firstOfMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        return first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * ROWS, heightMeasureSpec));
    }

    private void drawText(Canvas canvas, String text, float cx, int row) {
        float baseline = rowHeight * (row + 0.5f) - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, cx, baseline, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        paint.setColor(TEXT);
        paint.setTextSize(16 * density);
        drawText(canvas, year + "年" + month + "月", getWidth() / 2f, 0);
        drawText(canvas, "‹", cellWidth / 2, 0);
        drawText(canvas, "›", getWidth() - cellWidth / 2, 0);
        paint.setColor(Color.GRAY);
        paint.setTextSize(13 * density);
        for (int i = 0; i < 7; i++) {
            drawText(canvas, WEEK[i], cellWidth * (i + 0.5f), 1);
        }
        java.util.Calendar first = firstOfMonth();
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        boolean thisMonth = year == getCurYear() && month == getCurMonth();
        boolean selectedMonth = year == selected.getYear() && month == selected.getMonth();
        paint.setTextSize(15 * density);
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            int row = 2 + cell / 7;
            float cx = cellWidth * (cell % 7 + 0.5f);
            if (selectedMonth && d == selected.getDay()) {
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, rowHeight * (row + 0.5f), Math.min(cellWidth, rowHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(thisMonth && d == getCurDay() ? ACCENT : TEXT);
            }
            drawText(canvas, String.valueOf(d), cx, row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled, so months change only by tapping the ‹ or › arrow. The
        // library's calendar also pages between months with a horizontal swipe, which this stub
        // ignores.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        int col = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = (int) (y / rowHeight);
        if (row == 0 && col == 0) {
            changeMonth(-1);
        } else if (row == 0 && col == 6) {
            changeMonth(1);
        } else if (row >= 2) {
            java.util.Calendar first = firstOfMonth();
            int d = (row - 2) * 7 + col - (first.get(java.util.Calendar.DAY_OF_WEEK) - 1) + 1;
            if (d >= 1 && d <= first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
                selected = day(year, month, d);
                invalidate();
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(selected, true);
                }
            }
        }
    }

    private void changeMonth(int delta) {
        int oldYear = year;
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        invalidate();
        if (year != oldYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }
}

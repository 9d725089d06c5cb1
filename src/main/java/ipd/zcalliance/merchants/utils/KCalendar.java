/*
 * Keeps the shown month as a 1-based year and month. dayAt maps each of the 42 grid cells to a
 * date, and both drawing and hit-testing use it, so they agree. Background drawables and marks are
 * keyed by the formatter's zero-padded yyyy-MM-dd string, so callers must pass dates in exactly
 * that form. Only lastMonth and nextMonth notify the date-changed listener; showCalendar redraws
 * silently.
 */
package ipd.zcalliance.merchants.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Month calendar drawn on a Canvas: a row of weekday names over 6 rows of 7 days, starting on
 * Sunday. Days of the neighbouring months are shown grey. A tapped day is reported with its row,
 * column and date as "yyyy-MM-dd".
 */
public class KCalendar extends View {
    /**
     * Sunday comes first; this order must match the Sunday-based offset in dayAt.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Locale.US gives ASCII digits, so the keys are the same whatever the device locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The values are drawable resource ids, not colours; each is drawn behind the day number.
     */
    private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
    private final Set<String> marks = new HashSet<String>();
    private int calendarYear;
    private int calendarMonth;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        // Calendar months count from 0; this class keeps them 1 to 12.
        calendarMonth = today.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().density);
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        invalidate();
    }

    public void lastMonth() {
        // January steps back to December of the previous year.
        if (calendarMonth == 1) {
            showCalendar(calendarYear - 1, 12);
        } else {
            showCalendar(calendarYear, calendarMonth - 1);
        }
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void nextMonth() {
        // December rolls over to January of the next year.
        if (calendarMonth == 12) {
            showCalendar(calendarYear + 1, 1);
        } else {
            showCalendar(calendarYear, calendarMonth + 1);
        }
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBgColors.put(date, drawableRes);
        invalidate();
    }

    public void removeAllBgColor() {
        dayBgColors.clear();
        invalidate();
    }

    /**
     * Marks build up across calls; removeAllBgColor does not clear them.
     */
    public void addMarks(List<String> dates, int markStyle) {
        marks.addAll(dates);
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    private Calendar dayAt(int row, int col) {
        Calendar day = Calendar.getInstance();
        // clear() drops the current time fields, so only the given year, month and day remain.
        day.clear();
        day.set(calendarYear, calendarMonth - 1, 1);
        // The offset runs from 0 for a Sunday 1st to 6 for a Saturday 1st. With a Wednesday 1st
        // (offset 3), cell (0,0) falls 3 days earlier and (0,3) is the 1st; add() handles the
        // change of month. The 42 cells cover even a 31-day month starting on a Saturday (6 + 31 =
        // 37).
        day.add(Calendar.DAY_OF_MONTH, row * 7 + col - (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height follows width when the parent allows it, giving a square of seven equal rows: one
        // of weekday names and six of days.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres text vertically in a cell: ascent is negative, so with cellHeight 100, ascent
        // -30 and descent 8 the baseline is 50 + 11 = 61.
        float baseline = cellHeight / 2 - (fm.ascent + fm.descent) / 2;
        paint.setColor(0xFF666666);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK[col], cellWidth * col + cellWidth / 2, baseline, paint);
        }
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                Calendar day = dayAt(row, col);
                String date = format.format(day.getTime());
                int left = (int) (cellWidth * col);
                int top = (int) (cellHeight * (row + 1));
                Integer bg = dayBgColors.get(date);
                if (bg != null) {
                    Drawable drawable = getResources().getDrawable(bg);
                    drawable.setBounds(left, top, (int) (left + cellWidth), (int) (top + cellHeight));
                    drawable.draw(canvas);
                }
                // Compares the cell's 0-based month plus one with the 1-based shown month.
                paint.setColor(day.get(Calendar.MONTH) + 1 == calendarMonth ? 0xFF333333 : 0xFFBBBBBB);
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                        left + cellWidth / 2, top + baseline, paint);
                if (marks.contains(date)) {
                    paint.setColor(0xFFE04040);
                    // The mark dot sits at 85% of the cell height, with a radius of one fourteenth
                    // of it.
                    canvas.drawCircle(left + cellWidth / 2, top + cellHeight * 0.85f, cellHeight / 14, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Subtracting 1 skips the weekday row: height 700 gives cells of 100, and y 250 maps
            // to row 1, the second week; taps on the header give -1 and are ignored.
            int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
            int col = (int) (event.getX() / (getWidth() / 7f));
            if (row >= 0 && row < 6 && col >= 0 && col < 7 && onCalendarClickListener != null) {
                // A tap on a grey cell reports the neighbouring month's date; the shown month does
                // not change.
                onCalendarClickListener.onCalendarClick(row, col, format.format(dayAt(row, col).getTime()));
            }
        }
        // Every event is consumed, including ACTION_DOWN, which the view needs in order to receive
        // the later ACTION_UP.
        return true;
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}

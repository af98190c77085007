// Stand-in for haibin CalendarView (not served by any registry): only the members this app calls.
// A month grid (weeks from Sunday) marking the scheme dates, with a month picker for a year. As in the library,
// the selection is today in the current month and the 1st in any other month turned to, and each selection,
// month and year change is reported to the listeners; setting the select listener reports the current selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2100;
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final LinearLayout monthLayout;
    private final LinearLayout yearLayout;
    private final TextView yearTitle;
    private final LinearLayout[] weekRows = new LinearLayout[6];
    private final TextView[] cells = new TextView[42];
    private final float density;
    private Map<String, Calendar> schemeDates = new HashMap<>();
    private int curYear;
    private int curMonth;
    private int curDay;
    private int shownYear;
    private int shownMonth;
    private int pickerYear;
    private boolean weekMode;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = getResources().getDisplayMetrics().density;
        monthLayout = new LinearLayout(context);
        monthLayout.setOrientation(VERTICAL);
        LinearLayout header = row();
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) header.addView(cell(name), cellParams());
        monthLayout.addView(header);
        for (int r = 0; r < 6; r++) {
            weekRows[r] = row();
            for (int c = 0; c < 7; c++) {
                final TextView cell = cell("");
                cell.setOnClickListener(v -> select(day(shownYear, shownMonth, (Integer) v.getTag()), true));
                cells[r * 7 + c] = cell;
                weekRows[r].addView(cell, cellParams());
            }
            monthLayout.addView(weekRows[r]);
        }
        addView(monthLayout);

        yearLayout = new LinearLayout(context);
        yearLayout.setOrientation(VERTICAL);
        yearLayout.setVisibility(GONE);
        LinearLayout title = row();
        TextView previous = cell("‹");
        previous.setOnClickListener(v -> showPickerYear(pickerYear - 1));
        yearTitle = cell("");
        TextView next = cell("›");
        next.setOnClickListener(v -> showPickerYear(pickerYear + 1));
        title.addView(previous, cellParams());
        title.addView(yearTitle, cellParams());
        title.addView(next, cellParams());
        yearLayout.addView(title);
        for (int r = 0; r < 3; r++) {
            LinearLayout months = row();
            for (int c = 0; c < 4; c++) {
                final int month = r * 4 + c + 1;
                TextView cell = cell(month + "月");
                cell.setOnClickListener(v -> {
                    yearLayout.setVisibility(GONE);
                    monthLayout.setVisibility(VISIBLE);
                    turnTo(pickerYear, month);
                });
                months.addView(cell, cellParams());
            }
            yearLayout.addView(months);
        }
        addView(yearLayout);

        readToday();
        shownYear = curYear;
        shownMonth = curMonth;
        selected = day(curYear, curMonth, curDay);
        render();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null && selected != null) listener.onCalendarSelect(selected, false);
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> dates) {
        schemeDates = dates == null ? new HashMap<>() : new HashMap<>(dates);
        if (selected != null) selected = day(selected.getYear(), selected.getMonth(), selected.getDay());
        render();
    }

    public void scrollToCurrent() {
        readToday();
        select(day(curYear, curMonth, curDay), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12 || day < 1 || day > daysIn(year, month)) return;
        select(day(year, month, day), false);
    }

    public void scrollToPre() {
        if (shownMonth == 1) turnTo(shownYear - 1, 12);
        else turnTo(shownYear, shownMonth - 1);
    }

    public void scrollToNext() {
        if (shownMonth == 12) turnTo(shownYear + 1, 1);
        else turnTo(shownYear, shownMonth + 1);
    }

    public void updateCurrentDate() {
        readToday();
        render();
    }

    public void showYearSelectLayout(int year) {
        monthLayout.setVisibility(GONE);
        yearLayout.setVisibility(VISIBLE);
        pickerYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        yearTitle.setText(String.valueOf(pickerYear));
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        render();
    }

    private void showPickerYear(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        pickerYear = year;
        yearTitle.setText(String.valueOf(year));
        if (yearChangeListener != null) yearChangeListener.onYearChange(year);
    }

    private void turnTo(int year, int month) {
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        select(year == curYear && month == curMonth ? day(year, month, curDay) : day(year, month, 1), false);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        int oldYear = shownYear;
        int oldMonth = shownMonth;
        shownYear = calendar.getYear();
        shownMonth = calendar.getMonth();
        render();
        if (shownYear != oldYear || shownMonth != oldMonth) {
            if (monthChangeListener != null) monthChangeListener.onMonthChange(shownYear, shownMonth);
            if (shownYear != oldYear && yearChangeListener != null) yearChangeListener.onYearChange(shownYear);
        }
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    private void render() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = daysIn(shownYear, shownMonth);
        int selectedRow = selected != null && selected.getYear() == shownYear && selected.getMonth() == shownMonth
                ? (offset + selected.getDay() - 1) / 7 : 0;
        for (int i = 0; i < 42; i++) {
            int d = i - offset + 1;
            TextView cell = cells[i];
            boolean inMonth = d >= 1 && d <= days;
            cell.setTag(inMonth ? d : null);
            cell.setEnabled(inMonth);
            cell.setText(inMonth ? String.valueOf(d) : "");
            cell.setBackground(null);
            cell.setTextColor(Color.BLACK);
            if (!inMonth) continue;
            Calendar scheme = schemeDates.get(day(shownYear, shownMonth, d, false).toString());
            if (shownYear == curYear && shownMonth == curMonth && d == curDay) cell.setTextColor(Color.RED);
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            boolean isSelected = selected != null && selected.getYear() == shownYear && selected.getMonth() == shownMonth && selected.getDay() == d;
            if (isSelected) mark.setColor(0x50CFCFCF);
            if (scheme != null) mark.setStroke((int) (2 * density), scheme.getSchemeColor());
            if (isSelected || scheme != null) cell.setBackground(mark);
        }
        int rows = (offset + days + 6) / 7;
        for (int r = 0; r < 6; r++) {
            weekRows[r].setVisibility(r < rows && (!weekMode || r == selectedRow) ? VISIBLE : GONE);
        }
    }

    private Calendar day(int year, int month, int day) {
        return day(year, month, day, true);
    }

    private Calendar day(int year, int month, int day, boolean full) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        if (!full) return calendar;
        calendar.setCurrentDay(year == curYear && month == curMonth && day == curDay);
        calendar.setLunar(lunar(year, month, day));
        Calendar scheme = schemeDates.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
            calendar.setSchemes(scheme.getSchemes());
        }
        return calendar;
    }

    private void readToday() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The lunar day ("初五"), or the lunar month ("腊月") on its first day; "" where ICU is missing. */
    private static String lunar(int year, int month, int day) {
        // The lunar text here is only the lunar day, or the lunar month on its first day, and it
        // is blank wherever android.icu cannot be used. The library works out the lunar date from
        // its own tables instead, and may also show a festival or solar term in that text.
        try {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day, 12, 0);
            ChineseCalendar chinese = new ChineseCalendar(c.getTime());
            int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
            if (lunarDay == 1) {
                String name = LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)];
                return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
            }
            if (lunarDay == 10) return "初十";
            if (lunarDay == 20) return "二十";
            if (lunarDay == 30) return "三十";
            return LUNAR_DAYS[lunarDay / 10] + DIGITS[lunarDay % 10];
        } catch (Throwable e) {
            return "";
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, (int) (40 * density), 1f);
    }
}

/*
 * Shows a bottom-anchored dialog with three wheels for year, month and day, each limited to a
 * start and end date. The Builder collects the range, initial selection and divider color, and
 * getInstance stores them as fragment arguments, which onCreate reads back into fields. When the
 * view is created, the year wheel is set up first, then the month wheel, then the day wheel.
 * onValueChange rebuilds the wheels below the one that moved. The confirm button passes the
 * current 1-based year, month and day to an optional listener, and any click closes the dialog.
 */
package com.mellevia.MelleViaApp.views;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.mellevia.MelleViaApp.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Description: 日期选择
 */
public class DateTimePickerDialogFragment extends DialogFragment implements
        NumberPicker.OnValueChangeListener, View.OnClickListener {
    /**
     * Bundle keys used by getInstance to write the arguments and by onCreate to read them back.
     */
    private static final String START_YEAR = "start_year";
    private static final String START_DAY = "start_day";
    private static final String START_MONTH = "start_month";
    private static final String END_YEAR = "end_year";
    private static final String END_MONTH = "end_month";
    private static final String END_DAY = "end_day";
    private static final String SELECTED_YEAR = "selected_year";
    private static final String SELECTED_MONTH = "selected_month";
    private static final String SELECTED_DAY = "selected_day";
    private static final String DIVIDE_COLOR = "divide_color";

    /**
     * Bounds of the allowed range, with months and days 1-based as shown on the wheels, so month 3
     * shows as "3月".
     */
    private int mYearStart, mYearEnd, mMonthStart, mMonthEnd, mDayStart, mDayEnd;
    /**
     * Current choice. onValueChange updates it, the init methods clamp it into range, and it is
     * what the confirm button reports.
     */
    private int mSelectedYear, mSelectedMonth, mSelectedDay;
    private int mDivideColor;

    private CustomNumberPicker mTimePickerYear, mTimePickerDay, mTimePickerMonth;
    /**
     * Optional, so onClick checks it for null before calling it.
     */
    private OnCertainClickListener mOnCertainClickListener;

    /**
     * The values travel in the arguments Bundle rather than constructor fields, so they are
     * restored when the system recreates the fragment and onCreate runs again.
     */
    private static DateTimePickerDialogFragment getInstance(int yearStart, int yearEnd, int monthStart, int monthEnd,
                                                            int dayStart, int endDay,
                                                            int selectedYear, int selectedMonth, int selectedDay, int divideColor){
        DateTimePickerDialogFragment timePickerDialogFragment = new DateTimePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(START_YEAR, yearStart);
        bundle.putInt(START_MONTH, monthStart);
        bundle.putInt(START_DAY, dayStart);
        bundle.putInt(END_YEAR, yearEnd);
        bundle.putInt(END_MONTH, monthEnd);
        bundle.putInt(END_DAY, endDay);
        bundle.putInt(SELECTED_YEAR, selectedYear);
        bundle.putInt(SELECTED_MONTH, selectedMonth);
        bundle.putInt(SELECTED_DAY, selectedDay);
        bundle.putInt(DIVIDE_COLOR, divideColor);

        timePickerDialogFragment.setArguments(bundle);
        return timePickerDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.refund_reason);
        Bundle bundle = getArguments();
        mYearStart = bundle.getInt(START_YEAR);
        mMonthStart = bundle.getInt(START_MONTH);
        mDayStart = bundle.getInt(START_DAY);
        mYearEnd = bundle.getInt(END_YEAR);
        mMonthEnd = bundle.getInt(END_MONTH);
        mDayEnd = bundle.getInt(END_DAY);
        mSelectedYear = bundle.getInt(SELECTED_YEAR);
        mSelectedMonth = bundle.getInt(SELECTED_MONTH);
        mSelectedDay = bundle.getInt(SELECTED_DAY);
        // Without a stored color this reads 0, and 0 is also what a Builder gives when
        // setDivideColor was never called.
        mDivideColor = bundle.getInt(DIVIDE_COLOR, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_time_picker, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimePickerYear = (CustomNumberPicker) view.findViewById(R.id.num_picker_year);
        mTimePickerMonth = (CustomNumberPicker) view.findViewById(R.id.num_picker_month);
        mTimePickerDay = (CustomNumberPicker) view.findViewById(R.id.num_picker_day);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_certain).setOnClickListener(this);

        // Only the day and month dividers are colored here; the year divider is colored inside
        // initYearNumPicker.
        setNumberPickerDividerColor(mTimePickerDay);
        setNumberPickerDividerColor(mTimePickerMonth);

        // The order matters: the year step clamps mSelectedYear, the month step reads it and
        // clamps mSelectedMonth, and the day step reads both.
        initYearNumPicker();
        initMonthNumPicker();
        initDayNumPicker();
    }

    private void initDayNumPicker(){
        // The day count depends on mSelectedYear and mSelectedMonth, so those must already hold
        // the current choice when this runs. In the boundary months the list starts at the start
        // day or ends at the end day (capped to the month length); picker values stay day - 1.
        int dayOfMonth = getDayOfMonth(mSelectedYear, mSelectedMonth);
        String[] dayArr;
        if (mSelectedYear == mYearStart && mSelectedMonth == mMonthStart){
            if (mDayStart > dayOfMonth){
                mDayStart = dayOfMonth;
            }
            // Example with start 2020-02-10 and end 2020-02-20: February has 29 days, the length
            // is min(20, 29) - 10 + 1 = 11, and the entries run from 10日 to 20日.
            dayArr = new String[(mSelectedYear == mYearEnd && mSelectedMonth == mMonthEnd ? Math.min(mDayEnd, dayOfMonth) : dayOfMonth) - mDayStart + 1];
            for (int i=0; i<dayArr.length; i++){
                dayArr[i] = String.valueOf(i + mDayStart) + "日";
            }
        }else if (mSelectedYear == mYearEnd && mSelectedMonth == mMonthEnd){
            if (mDayEnd > dayOfMonth){
                mDayEnd = dayOfMonth;
            }
            // An end day past the month length is capped first, so an end of day 31 in a 30-day
            // month gives 30 entries.
            dayArr = new String[mDayEnd];
            for (int i=0; i<mDayEnd; i++){
                dayArr[i] = String.valueOf(i + 1) + "日";
            }
        }else {
            dayArr = new String[dayOfMonth];
            for (int i=0; i<dayOfMonth; i++){
                dayArr[i] = String.valueOf(i + 1) + "日";
            }
        }

        // The displayed values are cleared before the range changes, so the picker never indexes
        // the new, possibly shorter, list with the old range.
        int firstDay = mSelectedYear == mYearStart && mSelectedMonth == mMonthStart ? mDayStart : 1;
        mTimePickerDay.setDisplayedValues(null);//先把原来的数据清空
        // With firstDay 10 and 11 entries, the range is 9 to 19, so value 9 shows dayArr[0]
        // ("10日"), and onValueChange turns it back into day 10.
        mTimePickerDay.setMinValue(firstDay - 1);
        mTimePickerDay.setMaxValue(firstDay + dayArr.length - 2);//这里最大位置改成显示内容的size-1，不然数组溢出
        mTimePickerDay.setDisplayedValues(dayArr);//再赋值
        // The picker value is day - 1 while mSelectedDay is 1-based. It is clamped into the list
        // first, so moving from day 31 to a 30-day month selects day 30.
        if (mSelectedDay < firstDay) mSelectedDay = firstDay;
        if (mSelectedDay > firstDay + dayArr.length - 1){
            mSelectedDay = firstDay + dayArr.length - 1;
        }
        mTimePickerDay.setValue(mSelectedDay - 1);
        mTimePickerDay.setOnValueChangedListener(this);   //设置数值改变监听事件
        mTimePickerDay.setWrapSelectorWheel(false);  //设置是否循环滑动数据
        mTimePickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  //设置点击picker时禁止输入
    }

    private void initMonthNumPicker(){
        String[] monthArr;
        if (mSelectedYear == mYearStart){
            // In the start year the list is months mMonthStart to 12, in the end year months 1 to
            // mMonthEnd, and in every other year all 12. When the start and end year are the same,
            // the list runs from mMonthStart to mMonthEnd.
            monthArr = new String[(mSelectedYear == mYearEnd ? mMonthEnd : 12) - mMonthStart + 1];
            // For instance, start month 3 and end month 6 in one year give 4 entries, 3月 through
            // 6月.
            for (int i=0; i<monthArr.length; i++){
                monthArr[i] = String.valueOf(i + mMonthStart) + "月";
            }
        }else if (mSelectedYear == mYearEnd){
            monthArr = new String[mMonthEnd];
            for (int i=0; i<mMonthEnd; i++){
                monthArr[i] = String.valueOf(i + 1) + "月";
            }
        }else {
            monthArr = new String[12];
            for (int i=0; i<12; i++){
                monthArr[i] = String.valueOf(i + 1) + "月";
            }
        }

        // The wheel value is month - 1, matching onValueChange's newVal + 1. With start month 3 in
        // the start year, the values run from 2 to 11 and show 3月 to 12月.
        int firstMonth = mSelectedYear == mYearStart ? mMonthStart : 1;
        mTimePickerMonth.setDisplayedValues(null);//先把原来的数据清空
        mTimePickerMonth.setMinValue(firstMonth - 1);
        mTimePickerMonth.setMaxValue(firstMonth + monthArr.length - 2);//这里最大位置改成显示内容的size-1，不然数组溢出
        mTimePickerMonth.setDisplayedValues(monthArr);//再赋值
        // mSelectedMonth is clamped into the list so setValue gets a valid value. The clamped
        // value is also what the listener later receives.
        if (mSelectedMonth < firstMonth) mSelectedMonth = firstMonth;
        if (mSelectedMonth > firstMonth + monthArr.length - 1){
            mSelectedMonth = firstMonth + monthArr.length - 1;
        }
        mTimePickerMonth.setValue(mSelectedMonth - 1);
        mTimePickerMonth.setOnValueChangedListener(this);   //设置数值改变监听事件
        mTimePickerMonth.setWrapSelectorWheel(false);  //设置是否循环滑动数据
        mTimePickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  //设置点击picker时禁止输入
    }

    private void initYearNumPicker(){
        setNumberPickerDividerColor(mTimePickerYear);
        // There is one entry per year, both ends included. For example, a start of 2015 and an end
        // of 2020 give 6 entries, and picker index 0 stands for mYearStart. A selected year out of
        // the range is clamped into it. mYearEnd must not be less than mYearStart.
        mSelectedYear = Math.max(mYearStart, Math.min(mSelectedYear, mYearEnd));
        String[] yearArr = new String[mYearEnd - mYearStart + 1];
        for (int i=mYearStart; i<=mYearEnd; i++){
            yearArr[i - mYearStart] = String.valueOf(i) + "年";
        }

        // This runs only once per view, so unlike the month and day wheels there is no old list to
        // clear first.
        mTimePickerYear.setDisplayedValues(yearArr);
        mTimePickerYear.setMaxValue(yearArr.length - 1);
        mTimePickerYear.setMinValue(0);
        // The wheel index is the offset from mYearStart, so with a start of 2015 the year 2018 is
        // index 3.
        mTimePickerYear.setValue(mSelectedYear - mYearStart);
        mTimePickerYear.setOnValueChangedListener(this);   //设置数值改变监听事件
        mTimePickerYear.setWrapSelectorWheel(false);  //设置是否循环滑动数据
        mTimePickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  //设置点击picker时禁止输入
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after the dialog exists. Full width plus bottom gravity makes it a sheet along
        // the bottom edge, and a tap outside cancels it.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * 设置一个NumberPicker的分隔线的颜色
     *
     * @param numberPicker
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // getDeclaredFields returns only fields declared by NumberPicker itself, which is why the
        // lookup is on that class and not on the subclass. If no field has this name, the wheel
        // keeps its own divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // mSelectionDivider用于设置分隔线的，这是在NumberPicker中定义的一个Drawable
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // 设置mSelectionDivider为一个ColorDrawable，颜色为mDivideColor
                    pf.set(numberPicker, new ColorDrawable(mDivideColor));
                } catch (IllegalArgumentException e) {
                    // A failure to set the field is only printed; the dialog still works with the
                    // default divider.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only one field can match the name, so the search stops here.
                break;
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // One listener serves all three wheels, and their view ids tell them apart.
        switch (picker.getId()){
            case R.id.num_picker_year:
                // A year change rebuilds the month wheel and then the day wheel, because the day
                // list reads the month the month step may have clamped. For example, going from
                // 2020-02-29 to 2019 keeps month 2, shrinks the day list to 28 entries, and clamps
                // the day to 28.
                mSelectedYear = mYearStart + newVal;
                initMonthNumPicker();
                initDayNumPicker();
                break;
            case R.id.num_picker_month:
                // The wheel value is month - 1, so value 0 means January.
                mSelectedMonth = newVal + 1;
                initDayNumPicker();
                break;
            case R.id.num_picker_day:
                // The day wheel is last in the chain, so nothing else needs rebuilding.
                mSelectedDay = newVal + 1;
                break;
        }
    }

    /**
     * 获取当月天数
     */
    public int getDayOfMonth(int year, int month) {
        // Example for year 2020 and 1-based month 2: Calendar month 2 is March, and date 0 rolls
        // back to the last day of February, giving 29. This relies on the lenient Calendar that
        // getInstance returns by default.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);//注意,Calendar对象默认一月为0
        time.set(Calendar.DATE, 0);
        return time.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only confirm reports the choice. Cancel, or any other view using this listener,
            // falls through to the dismissal alone.
            case R.id.tv_certain:
                if (mOnCertainClickListener != null){
                    mOnCertainClickListener.onCertainClicked(mSelectedYear, mSelectedMonth, mSelectedDay);
                }
                break;
        }
        // dismissAllowingStateLoss does not throw if the host has already saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Month and day arrive 1-based, so choosing "3月" gives month 3.
     */
    public interface OnCertainClickListener{
        void onCertainClicked(int year, int month, int day);
    }

    public void setOnCertainClickListener(OnCertainClickListener onCertainClickListener) {
        mOnCertainClickListener = onCertainClickListener;
    }

    /**
     * Fields left unset stay 0 and are passed on as they are; create performs no range checks.
     */
    public static class Builder{
        private int mYearStart, mYearEnd, mMonthStart, mMonthEnd, mDayStart, mDayEnd;
        private int mSelectedYear, mSelectedMonth, mSelectedDay;
        private int mDivideColor;

        public static Builder getInstance(){
            return new Builder();
        }

        /**
         * Month and day are 1-based, the same as the wheel labels.
         */
        public Builder setStartTime(int year, int month, int day){
            mYearStart = year;
            mMonthStart = month;
            mDayStart = day;
            return this;
        }

        public Builder setEndTime(int year, int month, int day){
            mYearEnd = year;
            mMonthEnd = month;
            mDayEnd = day;
            return this;
        }

        public Builder setSelectedDate(int year, int month, int day){
            mSelectedYear = year;
            mSelectedMonth = month;
            mSelectedDay = day;
            return this;
        }

        public Builder setDivideColor(int color){
            mDivideColor = color;
            return this;
        }

        /**
         * getInstance takes both years first, then both months, then both days, and create passes
         * them in that order.
         */
        public DateTimePickerDialogFragment create(){
            return DateTimePickerDialogFragment.getInstance(mYearStart, mYearEnd, mMonthStart, mMonthEnd, mDayStart, mDayEnd,
                    mSelectedYear, mSelectedMonth, mSelectedDay, mDivideColor);
        }
    }
}

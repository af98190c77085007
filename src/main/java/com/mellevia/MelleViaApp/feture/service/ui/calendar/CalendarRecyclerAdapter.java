/*
 * Feeds a calendar list in which each RecyclerView row is one Monday-to-Sunday week of DayInfo
 * entries. setCurrentTime builds the whole list from a timestamp. It puts 100 future weeks first,
 * with the furthest at index 0, then the week holding the timestamp with today selected, then
 * enough past weeks to reach at least 2018-01-01. The keys of the supplied map, read as yyyy-MM-dd
 * dates in Asia/Shanghai, mark the days that show a dot. The selection lives in
 * mCurrentSelectDayInfo and is compared by identity: tapping another day updates it, re-marks
 * every DayInfo through setSelectInfo, rebinds all rows and then tells the OnItemSelectListener.
 * Any method that walks mData needs setData or setCurrentTime to have run first.
 */
package com.mellevia.MelleViaApp.feture.service.ui.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CalendarRecycler";

    /**
     * Static and reassigned by every constructor, always to the Monday-first order that matches
     * each week's day list.
     */
    public static String DAY_OF_WEEK[];

    public static final String DAY_SUN = "Sun";
    public static final String DAY_MON = "Mon";
    public static final String DAY_TUE = "Tue";
    public static final String DAY_WED = "Wed";
    public static final String DAY_THU = "Thu";
    public static final String DAY_FRI = "Fri";
    public static final String DAY_SAT = "Sat";

    private Context mContext;
    private List<WeekInfo> mData;

    private SimpleDateFormat mDataFormat;
    private Calendar mCalendar;
    private int mUnSelectTextColor;
    private int mSelectTextColor;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Public so callers can set it before setSelectInfo; matching is by object identity, so it
     * must be one of the DayInfo objects held in mData.
     */
    public DayInfo mCurrentSelectDayInfo = null;
    /**
     * Today's entry, set only by setCurrentTime; onBindViewHolder draws the today marker for this
     * object alone.
     */
    private DayInfo mCurrentDayInfo = null;
    private int mCurrentPosition = -1;

    /**
     * Only the keys are read in this class: a day gets its dot when its yyyy-MM-dd string in
     * Asia/Shanghai is a key.
     */
    private Map<String, String> mHasDateMap = new HashMap<>();

    public CalendarRecyclerAdapter(Context context, OnItemSelectListener listener) {
        mContext = context;
        DAY_OF_WEEK = new String[]{DAY_MON, DAY_TUE, DAY_WED, DAY_THU, DAY_FRI, DAY_SAT, DAY_SUN};
        // Two-digit day of month used as each cell's title; both this formatter and mCalendar use
        // Asia/Shanghai, so titles, weekday and date keys agree.
        mDataFormat = new SimpleDateFormat("dd");
        mDataFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        mUnSelectTextColor = context.getResources().getColor(R.color.color_333333);
        mSelectTextColor = context.getResources().getColor(R.color.color_ffffff);
        mOnItemSelectListener = listener;
    }

    /**
     * Replaces the week list without touching mCurrentSelectDayInfo or mCurrentDayInfo, so the
     * selection and today marker appear only if those objects are in the new list.
     */
    public void setData(List<WeekInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Copies the map instead of keeping the caller's instance, then recomputes every day's dot
     * flag, clearing it for dates no longer present. mData must be non-null first, or the loop
     * throws NullPointerException.
     */
    public void setmHasDateMap(Map<String, String> map) {
        mHasDateMap.clear();
        mHasDateMap.putAll(map);
        convertDateMap();
        for (WeekInfo info : mData) {
            for (DayInfo day : info.getmDayInfos()) {
                if (mHasDateMap.containsKey(day.getDateStr())) {
                    day.setDataValid(true);
                } else {
                    day.setDataValid(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every flag but neither notifies the adapter nor resets mCurrentSelectDayInfo, so
     * visible rows change only when they are next bound.
     */
    public void clearSelectInfo() {
        for (WeekInfo info : mData) {
            for (DayInfo day : info.getmDayInfos()) {
                day.setSelect(false);
            }
        }
    }

    /**
     * Marks only the object identical to mCurrentSelectDayInfo as selected and rebinds all rows;
     * if that field is null or holds an object not in mData, no day ends up selected.
     */
    public void setSelectInfo() {
        for (WeekInfo info : mData) {
            for (DayInfo day : info.getmDayInfos()) {
                if (day == mCurrentSelectDayInfo) {
                    Log.e("crssss----", day.getDateStr());
                    day.setSelect(true);
                } else {
                    day.setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void convertDateMap() {
    }

    private void getNextDay(String date) {

    }

    /**
     * Rebuilds every week from currentTime and makes today the selection.
     */
    public void setCurrentTime(Map<String, String> map, long currentTime) {
        // Starts from a fresh map copy and a new list, so the previous weeks, selection object and
        // today entry are all replaced.
        mHasDateMap.clear();
        mHasDateMap.putAll(map);
        convertDateMap();
        mData = new ArrayList<>();
        mCalendar.setTime(new Date(currentTime));
        // Calendar counts Sunday as 1 and Saturday as 7. beforeDayCount is the number of days
        // after today through Sunday: Wednesday (4) gives 8 - 4 = 4, and Sunday keeps 0.
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        Log.e("dayINfo", "dayofweek " + dayOfWeek);
        int beforeDayCount = 0;
        if (dayOfWeek != 1) {
            beforeDayCount = 8 - dayOfWeek;
        }
        List<DayInfo> currentWeekInfo = new ArrayList<>();
        // Days from Monday through today: for Wednesday 7 - 4 = 3, so this loop makes today, today
        // - 1 and today - 2, each inserted at the front, giving Mon, Tue, Wed.
        int startPosition = 7 - beforeDayCount;
        Log.e("dayINfo", "currentTime " + currentTime);
        long startTime = currentTime;
        for (int i = 0; i < startPosition; i++) {
            DayInfo info = new DayInfo();
            info.setTime(startTime);
            info.setTitle(mDataFormat.format(new Date(startTime)));
            if (mHasDateMap.containsKey(info.getDateStr())) {
                info.setDataValid(true);
            }
            currentWeekInfo.add(0, info);
            // Only i == 0 matches, so the today marker and the selection go to that entry.
            if (info.getTime() == currentTime) {
                mCurrentSelectDayInfo = info;
                mCurrentDayInfo = info;
                info.setSelect(true);
            }
            Log.e("dayINfo", "-----time " + info.getTime());
            startTime -= 86400000L;
        }
        long endTime = currentTime;
        // Appends the days after today, so the current week is always seven days long and starts
        // on Monday; on a Monday startPosition is 1 and this adds six days.
        for (int i = 0; i < beforeDayCount; i++) {
            endTime += 86400000L;
            DayInfo info = new DayInfo();
            info.setTime(endTime);
            if (mHasDateMap.containsKey(info.getDateStr())) {
                info.setDataValid(true);
            }
            info.setTitle(mDataFormat.format(new Date(endTime)));
            currentWeekInfo.add(info);
        }

        WeekInfo currentWeek = new WeekInfo();
        currentWeek.setmDayInfos(currentWeekInfo);
        mData.add(currentWeek);

        for (DayInfo i : currentWeekInfo) {
            Log.e("------", "time " + i.getTime() + " date " + i.title);
        }
        // 本周之后的日期，整周插入列表头部
        List<DayInfo> infos = new ArrayList<>();
        // Next Monday at the same time of day as currentTime; for Wednesday that is 4 + 1 = 5 days
        // ahead.
        long lastTime = (beforeDayCount + 1) * 86400000L + currentTime;
        // Runs 701 times. A week is flushed when the list already holds seven, at i = 7, 14, ...
        // 700, giving exactly 100 future weeks, each inserted at index 0 so the furthest one comes
        // first.
        for (int i = 0; i <= 700; i++) {
            DayInfo info = new DayInfo();
            info.setTime(lastTime);
            if (mHasDateMap.containsKey(info.getDateStr())) {
                info.setDataValid(true);
            }
            info.setTitle(mDataFormat.format(new Date(lastTime)));
            if (infos.size() == 7) {
                WeekInfo oneWeek = new WeekInfo();
                oneWeek.setmDayInfos(infos);
                mData.add(0, oneWeek);
                infos = new ArrayList<>();
            }
            infos.add(info);
            lastTime += 86400000L;
        }
        // 本周之前直到2018.1.1的日期，整周追加到列表尾部
        lastTime = currentTime - startPosition * 86400000L;
        // lastTime now holds the Sunday just before this week's Monday; for Wednesday that is
        // startPosition = 3 days back.
        infos = new ArrayList<>();
        //2018.1.1这个点
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // Only year, month and date are set, so this reference point keeps the current time of day
        // rather than midnight.
        calendar.set(calendar.YEAR, 2018);
        calendar.set(calendar.MONTH, 0);
        calendar.set(calendar.DATE, 1);

        Log.e("currentTime", "currentTime " + currentTime);
        // Whole days from that point to currentTime, truncated toward zero.
        long dayDiff = (currentTime - calendar.getTimeInMillis()) / 86400000L;
        Log.e("currentTime", "dayDiff " + dayDiff);
        int dayRest = (int) dayDiff % 7;

        // Rounds dayDiff up to a multiple of 7: a dayDiff of 10 leaves a rest of 3 and becomes 14.
        if (dayRest != 0) {
            dayDiff = dayDiff + 7 - dayRest;
            Log.e("currentTime", "dayDiff " + dayDiff);
        }
        // Runs dayDiff + 1 times, and weeks flush at i = 7, 14, ... dayDiff, so 14 gives two past
        // weeks. Each is built back to front with add(0) so it reads Monday first, and each is
        // appended after the current week, newest first.
        for (int i = 0; i <= dayDiff; i++) {
            DayInfo info = new DayInfo();
            info.setTime(lastTime);
            info.setTitle(mDataFormat.format(new Date(lastTime)));
            if (mHasDateMap.containsKey(info.getDateStr())) {
                info.setDataValid(true);
            }
            if (infos.size() == 7) {
                WeekInfo oneWeek = new WeekInfo();
                oneWeek.setmDayInfos(infos);
                mData.add(oneWeek);
                infos = new ArrayList<>();
            }
            infos.add(0, info);
            lastTime -= 86400000L;
        }

        notifyDataSetChanged();
    }

    /**
     * 返回该位置那一周第一天的时间
     *
     * @return
     */
    public long getCurrIndexTime(int position) {
        // Returns the time of the week's first entry, which is Monday as setCurrentTime builds it;
        // a position past the end or an empty week falls back to the current clock time. Only the
        // upper bound is checked, so position must not be negative.
        if (mData == null || mData.size() <= position) {
            return System.currentTimeMillis();
        }
        List<DayInfo> dayInfoList = mData.get(position).getmDayInfos();
        if (dayInfoList == null || dayInfoList.isEmpty()) {
            return System.currentTimeMillis();
        }
        return dayInfoList.get(0).getTime();
    }


    /**
     * The switch reads DAY_OF_WEEK[0]; with the Monday-first order the constructor sets, that
     * matches DAY_MON and the result is 0.
     */
    public int getOffsetByDay(String weekSelect) {
        int dayOffset = 0;
        switch (DAY_OF_WEEK[0]) {
            case DAY_MON:
                dayOffset = 0;
                break;
            case DAY_TUE:
                dayOffset = -1;
                break;
            case DAY_WED:
                dayOffset = -2;
                break;
            case DAY_THU:
                dayOffset = 4;
                break;
            case DAY_FRI:
                dayOffset = 3;
                break;
            case DAY_SAT:
                dayOffset = 2;
                break;
            case DAY_SUN:
                dayOffset = 1;
                break;
        }
        return dayOffset;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_week_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only WeekViewHolder.
        WeekViewHolder weekViewHolder = (WeekViewHolder) holder;
        WeekInfo info = mData.get(position);
        List<DayInfo> dayInfos = info.getmDayInfos();
        // Walks the holder's seven slots, so each week's list needs at least seven entries, or
        // get(i) throws.
        for (int i = 0; i < weekViewHolder.itemWeekDayInfo.size(); i++) {
            DayInfo dayInfo = dayInfos.get(i);
            TextView tvDate = weekViewHolder.itemWeekDayInfo.get(i);
            tvDate.setText(info.getmDayInfos().get(i).getTitle());
            weekViewHolder.itemDotViews.get(i).setVisibility(dayInfo.isDataValid() ? View.VISIBLE : View.GONE);
            weekViewHolder.itemSelectViews.get(i).setVisibility(dayInfo.isSelect() ? View.VISIBLE : View.GONE);
            // Each bind installs a new listener that captures this slot's DayInfo. Tapping the day
            // already selected does nothing; otherwise the selection moves, setSelectInfo re-marks
            // and rebinds all rows, and only then is the listener called, so it must be non-null.
            weekViewHolder.itemFrameLayout.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentSelectDayInfo != dayInfo) {
                        mCurrentSelectDayInfo = dayInfo;
                        setSelectInfo();
                        mOnItemSelectListener.onItemSelect(dayInfo);
                    }
                }
            });
            // Base text color comes from the selection flag; the today branch below can override
            // it.
            if (dayInfo.isSelect()) {
                tvDate.setTextColor(mSelectTextColor);
            } else {
                tvDate.setTextColor(mUnSelectTextColor);
            }
            // Today draws its own marker, choosing between a selected and an unselected style.
            // Other days hide both markers.
            if (mCurrentDayInfo == dayInfo) {
                if (mCurrentDayInfo.isSelect) {
                    weekViewHolder.itemCurrentDay.get(i).setVisibility(View.VISIBLE);
                    weekViewHolder.itemCurrentUnSelectDay.get(i).setVisibility(View.GONE);
                    tvDate.setTextColor(mSelectTextColor);
                } else {
                    weekViewHolder.itemCurrentDay.get(i).setVisibility(View.GONE);
                    weekViewHolder.itemCurrentUnSelectDay.get(i).setVisibility(View.VISIBLE);
                    tvDate.setTextColor(mUnSelectTextColor);
                }
            } else {
                weekViewHolder.itemCurrentDay.get(i).setVisibility(View.GONE);
                weekViewHolder.itemCurrentUnSelectDay.get(i).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows until setData or setCurrentTime has supplied a list.
        return mData == null ? 0 : mData.size();
    }

    /**
     * One row of the list; setCurrentTime always gives it seven days, Monday first.
     */
    public static class WeekInfo {
        private List<DayInfo> mDayInfos;

        public List<DayInfo> getmDayInfos() {
            return mDayInfos;
        }

        public void setmDayInfos(List<DayInfo> mDayInfos) {
            this.mDayInfos = mDayInfos;
        }
    }

    /**
     * One calendar day. The time field is a millisecond instant, and getDateStr formats it in the
     * Asia/Shanghai time zone.
     */
    public static class DayInfo {
        /**
         * Shared by every DayInfo; its yyyy-MM-dd output is the key looked up in the adapter's
         * date map.
         */
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        static {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        }

        private long time;
        private String title;
        /**
         * Drives the select background and white text when bound.
         */
        private boolean isSelect = false;
        /**
         * Drives the dot under the day when bound.
         */
        private boolean isDataValid = false;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isDataValid() {
            return isDataValid;
        }

        public void setDataValid(boolean dataValid) {
            isDataValid = dataValid;
        }

        /**
         * Because the instant is formatted in Asia/Shanghai, two times on the same Shanghai
         * calendar date give the same key.
         */
        public String getDateStr() {
            return simpleDateFormat.format(new Date(time));
        }
    }

    /**
     * Called from a day click only when the tapped day differs from the current selection, after
     * all days have been re-marked and the rows refreshed.
     */
    public interface OnItemSelectListener {
        void onItemSelect(DayInfo info);
    }

    /**
     * Gathers the seven views of each kind into parallel lists indexed 0 to 6, so onBindViewHolder
     * can address slot i in every list. Each list must be filled in the same day 01 to day 07
     * order, or a day's text, dot and markers would land in different cells.
     */
    public class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView day01Tv;
        TextView day02Tv;
        TextView day03Tv;
        TextView day04Tv;
        TextView day05Tv;
        TextView day06Tv;
        TextView day07Tv;

        List<TextView> itemWeekDayInfo = new ArrayList<>();
        List<View> itemSelectViews = new ArrayList<>();
        List<View> itemDotViews = new ArrayList<>();
        List<View> itemFrameLayout = new ArrayList<>();
        List<View> itemCurrentDay = new ArrayList<>();
        List<View> itemCurrentUnSelectDay = new ArrayList<>();


        public WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            day01Tv = itemView.findViewById(R.id.day_01_tv);
            day02Tv = itemView.findViewById(R.id.day_02_tv);
            day03Tv = itemView.findViewById(R.id.day_03_tv);
            day04Tv = itemView.findViewById(R.id.day_04_tv);
            day05Tv = itemView.findViewById(R.id.day_05_tv);
            day06Tv = itemView.findViewById(R.id.day_06_tv);
            day07Tv = itemView.findViewById(R.id.day_07_tv);

            itemWeekDayInfo.add(day01Tv);
            itemWeekDayInfo.add(day02Tv);
            itemWeekDayInfo.add(day03Tv);
            itemWeekDayInfo.add(day04Tv);
            itemWeekDayInfo.add(day05Tv);
            itemWeekDayInfo.add(day06Tv);
            itemWeekDayInfo.add(day07Tv);

            itemSelectViews.add(itemView.findViewById(R.id.day_01_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_02_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_03_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_04_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_05_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_06_select_bg));
            itemSelectViews.add(itemView.findViewById(R.id.day_07_select_bg));

            itemCurrentDay.add(itemView.findViewById(R.id.currentDay01));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay02));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay03));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay04));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay05));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay06));
            itemCurrentDay.add(itemView.findViewById(R.id.currentDay07));


            itemDotViews.add(itemView.findViewById(R.id.dot_01));
            itemDotViews.add(itemView.findViewById(R.id.dot_02));
            itemDotViews.add(itemView.findViewById(R.id.dot_03));
            itemDotViews.add(itemView.findViewById(R.id.dot_04));
            itemDotViews.add(itemView.findViewById(R.id.dot_05));
            itemDotViews.add(itemView.findViewById(R.id.dot_06));
            itemDotViews.add(itemView.findViewById(R.id.dot_07));

            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_01));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_02));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_03));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_04));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_05));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_06));
            itemFrameLayout.add(itemView.findViewById(R.id.frameItem_07));

            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay01));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay02));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay03));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay04));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay05));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay06));
            itemCurrentUnSelectDay.add(itemView.findViewById(R.id.currentUnSelectDay07));

        }
    }
}

/*
 * Ties a CheckInStore to a CheckInRecorder week view for a given date. Each change to the date or
 * to the stored history is sent to the recorder as today's weekday plus a seven-day checked array.
 * Taps in the recorder arrive through setSelectedPosition and become listener calls, while
 * checkInToday and markDay update the store, refresh the view and then notify the listener.
 */
package com.prilanor.fancykey.containing.taskcenter.checkin;

import android.support.annotation.NonNull;

import com.prilanor.fancykey.view.CheckInRecorder;
import com.prilanor.fancykey.view.PositionListener;

import java.util.Calendar;
import java.util.Date;

public class CheckInCalendar implements PositionListener {
    private CheckInStore store;
    private Date date;
    private CheckInRecorder recorder;
    private CheckInListener listener;

    public CheckInCalendar(@NonNull Date date, @NonNull CheckInRecorder recorder, CheckInListener listener) {
        store = new CheckInStore();
        this.date = date;
        this.recorder = recorder;
        // Weekdays here are Calendar values, from 1 for Sunday to 7 for Saturday.
        this.recorder.setToday(getTodayWeekday());
        this.recorder.setCheckedHistory(store.getCheckedDays(this.date));
        this.recorder.setOnDayOfWeekClickedListener(this);
        this.listener = listener;
    }

    public boolean isCheckedInToday() {
        // Compares calendar dates in the default time zone, not whole 24-hour spans.
        return store.lastCheckIn != null
                && CheckInStore.startOfDay(this.date) == CheckInStore.startOfDay(store.lastCheckIn);
    }

    public void setDate(@NonNull Date date) {
        this.date = date;
        this.recorder.setToday(getTodayWeekday());
        this.recorder.setCheckedHistory(store.getCheckedDays(date));
    }

    public void markDay(int dayOfWeek) {
        store.markDayOfWeek(dayOfWeek);
        this.recorder.setCheckedHistory(store.getCheckedDays(this.date));
        this.listener.onDayMarked();
    }

    public void checkInToday() {
        // diamonds is -1 when the stored last check-in lies after date.
        int diamonds = store.recordCheckIn(this.date);
        this.recorder.setCheckedHistory(store.getCheckedDays(this.date));
        this.listener.onCheckedIn(diamonds);
    }

    public int getCurrentStreak() {
        if (store.lastCheckIn == null || date == null) {
            return 0;
        }
        long diff = CheckInStore.startOfDay(date) - CheckInStore.startOfDay(store.lastCheckIn);
        int diffInDays = (int) Math.round(diff / (24 * 3600 * 1000.0));
        // A last check-in before yesterday means the run is broken, so the stored bits are not
        // used.
        if (diffInDays > 1) {
            return 0;
        }
        return store.getStreak();
    }

    public int getCappedReward() {
        int diamondNum = store.getReward();
        // With min 5 and max 20 the step is 3, so getReward can reach 50, which is capped to 20
        // here.
        return diamondNum > CheckInStore.maxDiamonds ? CheckInStore.maxDiamonds : diamondNum;
    }


    @Override
    public void setSelectedPosition(int position) {
        if (listener != null) {
            Calendar _cal = Calendar.getInstance();
            _cal.setTime(date);
            int today = _cal.get(Calendar.DAY_OF_WEEK);
            // Taps on days already checked or on days after today do nothing.
            if (today == position && !recorder.isChecked(position)) {
                listener.onTodayClicked();
            } else if (today > position && !recorder.isChecked(position)) {
                listener.onPastDayClicked(position);
            }
        }
    }


    private int getTodayWeekday() {
        Calendar _cal = Calendar.getInstance();
        _cal.setTime(date);
        return _cal.get(Calendar.DAY_OF_WEEK);
    }

    public boolean isTodayMarked() {
        // The checked array is indexed from 0 for Sunday, hence the minus one.
        return store.getCheckedDays(date)[getTodayWeekday() - 1];
    }

}

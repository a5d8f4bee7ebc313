package com.prilanor.fancykey.containing.taskcenter.checkin;

/**
 * Callbacks from CheckInCalendar. onCheckedIn gets the reward, or -1 when the stored check-in is
 * later than the date given.
 */
public interface CheckInListener {
    void onTodayClicked();
    void onPastDayClicked(int dayOfWeek);
    void onCheckedIn(int diamonds);
    void onDayMarked();
}

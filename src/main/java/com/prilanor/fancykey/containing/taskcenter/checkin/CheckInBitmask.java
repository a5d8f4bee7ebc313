/*
 * Keeps the check-in history as an int saved in shared preferences: bit i set means a check-in i
 * days before the last check-in day. Every change is written back at once. CheckInStore shifts the
 * bits on each check-in, and the class reports streak length and the current week's checked days.
 */
package com.prilanor.fancykey.containing.taskcenter.checkin;

import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.util.Calendar;
import java.util.Date;

class CheckInBitmask {
    final CheckInStore owner;
    private int bits;
    private final String key;

    public CheckInBitmask(CheckInStore owner) {
        this.owner = owner;
        bits = 0;
        key = "asdfkjgenqe pijqwj r";
        bits = SharedPreferenceManager.INSTANCE.getIntegerValue(key, 0);
    }


    /**
     * A gap of 32 or more days clears the history, because Java masks int shift distances to the
     * range 0 to 31. Example: bits 0b11 with days 1 give 0b111, a three-day run, and with days 2
     * they give 0b1101, a run of one.
     */
    public void shiftAndMark(long days) {

        if (days >= 32) {
            bits = 0;
        } else {
            bits <<= ((int) days);
        }
        //set bit 0
        bits |= 1;
        SharedPreferenceManager.INSTANCE.putIntegerValue(key, bits);
    }

    public void markDay(int day, Date lastCheckIn) {
        if (lastCheckIn == null) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(lastCheckIn);
        int lastCheckInDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Days are Calendar weekdays, with 1 for Sunday. Marking Tuesday (3) after a Thursday
        // check-in (5) sets bit 2, and a later weekday shifts the bits forward instead.
        if (lastCheckInDayOfWeek < day) {
            //mark bit 0 for last day
            bits = bits << (day - lastCheckInDayOfWeek);
            bits |= 1;
        } else {
            bits |= (1 << (lastCheckInDayOfWeek - day));
        }
        SharedPreferenceManager.INSTANCE.putIntegerValue(key, bits);
    }

    public int countConsecutive(int max) {
        int n = bits;
        int s = 0;
        // Counts set bits upward from bit 0 and stops at the first gap or at max.
        while ((n & 1) != 0) {
            n >>>= 1;
            s += 1;
            if (s >= max) {
                return s;
            }
        }
        return s;
    }

    public boolean[] getCheckedWeek(Date reference, Date lastCheckIn) {
        boolean[] checked = new boolean[]{false, false, false, false, false, false, false};
        if (lastCheckIn == null) {
            return checked;
        }

        Calendar cal = Calendar.getInstance();

        cal.setTime(reference);
        int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int diffInDays = (int) Math.round((CheckInStore.startOfDay(reference) - CheckInStore.startOfDay(lastCheckIn)) / (24 * 3600 * 1000.0));

        // Shifting by the day gap puts bit 0 on the reference day. For example, a Wednesday
        // reference (index 3), a check-in the day before and bits 1 give n = 2, so checked[2] is
        // true.
        int n = diffInDays >= 32 ? 0 : bits << diffInDays;

        //[0, currentDayOfWeek]
        for (int i = 0; i <= currentDayOfWeek; ++i) {
            checked[currentDayOfWeek - i] = (1 << i & n) != 0;
        }
        return checked;
    }
}

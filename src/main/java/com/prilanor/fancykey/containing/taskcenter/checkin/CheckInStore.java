/*
 * Saves the last check-in date as a yyyy-MM-dd string in shared preferences and owns the
 * CheckInBitmask of earlier days. recordCheckIn measures the day gap, shifts the bitmask and saves
 * the new date, and rewards grow with the consecutive run.
 */
package com.prilanor.fancykey.containing.taskcenter.checkin;

import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckInStore {
    /**
     * Static, and overwritten from ParseManager by every new store, so all instances share the
     * latest values.
     */
    public static int minDiamonds = 5;
    public static int maxDiamonds = 10;
    Date lastCheckIn = null;
    private CheckInBitmask bitmask;

    public CheckInStore() {
        String s = SharedPreferenceManager.INSTANCE.getStringValue("fij saopgiuwoirjmwower", null);
        if (s != null) {
            try {
                // A string that fails to parse is only logged, which leaves lastCheckIn null as if
                // no check-in had happened.
                lastCheckIn = new SimpleDateFormat("yyyy-MM-dd").parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        maxDiamonds = ParseManager.INSTANCE.getMaxCheckInDiamonds();
        minDiamonds = ParseManager.INSTANCE.getMinCheckInDiamonds();
        bitmask = new CheckInBitmask(this);
    }


    public int recordCheckIn(Date today) {

        if (lastCheckIn == null) {
            // A copy of today, so the gap below is 0 and a first check-in marks only bit 0.
            lastCheckIn = new Date();
            lastCheckIn.setTime(today.getTime());
        } else if (lastCheckIn.after(today)) {
            return -1;
        }

        long diff = startOfDay(today) - startOfDay(lastCheckIn);
        // Rounding makes a daylight-saving day of 23 or 25 hours still count as one day.
        int diffInDays = (int) Math.round(diff / (24 * 3600 * 1000.0));

        bitmask.shiftAndMark(diffInDays);

        lastCheckIn.setTime(today.getTime());
        SharedPreferenceManager.INSTANCE.putStringValue("fij saopgiuwoirjmwower", new SimpleDateFormat("yyyy-MM-dd").format(lastCheckIn));
        return getReward();
    }

    public static long startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public boolean[] getCheckedDays(Date date) {
        return bitmask.getCheckedWeek(date, lastCheckIn);
    }

    public void markDayOfWeek(int dayOfWeek) {
        bitmask.markDay(dayOfWeek, lastCheckIn);
    }


    public int getReward() {
        // With min 5 and max 10 the step is 1 and the run is counted up to 5, so a three-day run
        // gives 8 and five or more days give 10.
        return minDiamonds
                + bitmask.countConsecutive(maxDiamonds - minDiamonds) * ((maxDiamonds - minDiamonds) / 5);
    }

    public int getStreak() {
        return bitmask.countConsecutive(maxDiamonds - minDiamonds);
    }


}

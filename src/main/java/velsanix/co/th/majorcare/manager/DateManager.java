/*
 * Static helpers that turn numeric date and time parts into display strings. When LocaleManager
 * reports the language "th", years are moved 543 ahead into the Buddhist era. getDateByCalendar
 * takes a picker-style zero-based month and passes it plus one to getShortMonth for the English
 * abbreviation, while getTimeByCalendar builds a 12-hour clock string.
 */
package velsanix.co.th.majorcare.manager;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class DateManager {

    /**
     * Expects a one-based month; any value outside 1–12 gives the empty string.
     */
    public static String getShortMonth(int index) {
        String month = "";
        if (index == 1) {
            month = "Jan";
        } else if (index == 2) {
            month = "Feb";
        } else if (index == 3) {
            month = "Mar";
        } else if (index == 4) {
            month = "Apr";
        } else if (index == 5) {
            month = "May";
        } else if (index == 6) {
            month = "Jun";
        } else if (index == 7) {
            month = "Jul";
        } else if (index == 8) {
            month = "Aug";
        } else if (index == 9) {
            month = "Sep";
        } else if (index == 10) {
            month = "Oct";
        } else if (index == 11) {
            month = "Nov";
        } else if (index == 12) {
            month = "Dec";
        }

        return month;
    }

    /**
     * monthOfYear is zero-based as in Calendar, hence the +1; for example (y, 0, 5) gives "Jan 5,
     * y", or "Jan 5, y+543" under Thai.
     */
    public static String getDateByCalendar(Context context, int year, int monthOfYear, int dayOfMonth) {
        String date = "";
        if (LocaleManager.getLanguage(context).equals("th")) {
            date = getShortMonth(monthOfYear + 1) + " " + dayOfMonth + ", " + (year + 543);
        } else {
            date = getShortMonth(monthOfYear + 1) + " " + dayOfMonth + ", " + year;
        }

        return date;
    }

    /**
     * Returns a new Date whose year is moved 543 ahead for Thai, so the instant itself changes;
     * the passed Date is left as is because the shift is made on the Calendar.
     */
    public static Date getDateByLocale(Context context,  Date strDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(strDate);
        if (LocaleManager.getLanguage(context).equals("th")) {
            cal.add(Calendar.YEAR, 543);
        }

        return  cal.getTime();
    }

    /**
     * Takes a 24-hour hour; the Calendar only answers whether that hour is PM, with today's date
     * as filler.
     */
    public static String getTimeByCalendar(int hourOfDay, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), hourOfDay, minute, second);
        int calhour = hourOfDay;
        String amPm;
        if (cal.get(Calendar.AM_PM) == Calendar.PM) {
            amPm = "PM";
            // PM hours 12–23 drop to 0–11 here, e.g. 15 → 3, and 12 → 0, which the check below
            // turns back into 12.
            calhour = calhour - 12;
        } else {
            amPm = "AM";
        }

        // Covers midnight (hour 0, AM) and noon (hour 12 after subtraction), both shown as 12.
        if (calhour == 0) {
            calhour = 12;
        }

        String hourStr = null;
        if (calhour < 10) {
            hourStr = "0" + calhour;
        } else {
            hourStr = "" + calhour;
        }

        String minStr;
        if (minute < 10) {
            minStr = "0" + minute;
        } else {
            minStr = "" + minute;
        }

        // Seconds go into the Calendar but never into the result, e.g. (0, 5, 30) gives "12:05
        // AM".
        return hourStr + ":" + minStr + " " + amPm;
    }
}

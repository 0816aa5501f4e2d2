/*
 * Turns millisecond timestamps, given as decimal strings, into day labels and compares them by
 * calendar day in the default time zone. formatDateLabel uses isSameDay against the current time
 * to choose between "Today" and a "day month year" label.
 */
package com.teltenor.whatsappstatus.helper;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * millis must be a decimal string, since Long.parseLong throws on anything else. For example,
     * a past time formatted as 05/03/ plus the year splits into "05", "03" and the year, and "03"
     * maps to "March", giving "05 March" followed by the year.
     */
    public static String formatDateLabel(String millis) {
        String formattedDate2 = null;
        String date;

        boolean isToday = DateUtils.isSameDay(Long.toString(System.currentTimeMillis()), millis);
        if (isToday) {
            date = "Today";
        } else {

            date = DateFormat.format("dd/MM/yyyy", Long.parseLong(millis)).toString();
        }
        if (date != "Today") {

            // parts holds day, month and year in that order, as the dd/MM/yyyy pattern fixes.
            String[] parts = date.split("/");
            String month = parts[1];
            if (month.equals("01")) {
                formattedDate2 = "Jan";
            } else if (month.equals("02")) {
                formattedDate2 = "Feb";
            } else if (month.equals("03")) {
                formattedDate2 = "March";
            } else if (month.equals("04")) {
                formattedDate2 = "April";
            } else if (month.equals("05")) {
                formattedDate2 = "May";
            } else if (month.equals("06")) {
                formattedDate2 = "June";
            } else if (month.equals("07")) {
                formattedDate2 = "July";
            } else if (month.equals("08")) {
                formattedDate2 = "Aug";
            } else if (month.equals("09")) {
                formattedDate2 = "Sept";
            } else if (month.equals("10")) {
                formattedDate2 = "Oct";
            } else if (month.equals("11")) {
                formattedDate2 = "Nov";
            } else if (month.equals("12")) {
                formattedDate2 = "Dec";
            }

            // The month names mix short and full forms (Jan, March, Sept), so label width varies.
            formattedDate2 = parts[0] + " " + formattedDate2 + " " + parts[2];
            return formattedDate2;
        }
        return "Today";
    }

    /**
     * Two times count as the same day when their YEAR and DAY_OF_YEAR match in the default time
     * zone, so the time of day is ignored. A minute before and a minute after local midnight are
     * different days. Both arguments must be decimal millisecond strings.
     */
    public static boolean isSameDay(String millis, String imageDate) {
        Date date = new Date(Long.parseLong(millis));
        Date imgDate = new Date(Long.parseLong(imageDate));
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        String SdateReminderString = formatter.format(date);
        String sDateReminderString = formatter.format(imgDate);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date);
        calendar2.setTime(imgDate);
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));

    }

}

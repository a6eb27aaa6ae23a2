/*
 * Formats and parses timestamps with shared SimpleDateFormat patterns, and decides whether a
 * moment falls inside forwarding time windows. isInRule decodes a rule's JSON list of TimeRange
 * values and accepts a time when any one range matches both its weekdays and its hour-minute span.
 * isForwardTimeAllowed applies a single global window read from KeyValueStore. Both compare times
 * as HHmm integers, so 09:05 becomes 905, and both treat a start later than the end as a window
 * across midnight. Parsers return -1 or echo their input on failure instead of throwing.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TimeUtils {
    /**
     * These formatters use the default time zone, so day, hour and minute strings follow the
     * device's zone.
     */
    static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HHmm");
    static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    static final SimpleDateFormat secondFormat = new SimpleDateFormat("ss");

    static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    private static SimpleDateFormat minuteCompactFormat = new SimpleDateFormat("yyyyMMddHHmm");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
    /**
     * Same pattern as dateTimeFormat but with an explicit default locale; most parse helpers use
     * this one.
     */
    private static SimpleDateFormat localeDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    public static String formatDateTime(long datetime) {
        // Passing null works because formatStandardDateTime never reads its context.
        return formatStandardDateTime(null, datetime);
    }

    public static String formatCompact(Context context, long timestamp) {
        return compactDateTimeFormat.format(new Date(timestamp));
    }

    public static String toCompactDateTime(Context context, String dateTime) {
        try {
            // On a parse failure the input string is returned unchanged.
            return formatCompact(context, localeDateTimeFormat.parse(dateTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String toStandardDateTime(String datetimeStr) {
        Date date;
        try {
            date = localeDateTimeFormat.parse(datetimeStr);
            return dateTimeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetimeStr;

    }

    private static Calendar nowCalendar() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        return calendar;
    }

    /**
     * The start is the field set to its smallest value at 00:00:00.000, and the end is the field
     * at its largest at 23:59:59.999, both within the current period. With Calendar.DAY_OF_MONTH
     * this spans the current month from its first to its last day.
     */
    public static List<Date> getFieldRange(int field) {
        Calendar start = nowCalendar();
        start.set(field, start.getActualMinimum(field));
        zeroTimeOfDay(start);
        Date rangeStart = start.getTime();
        Calendar end = nowCalendar();
        end.set(field, end.getActualMaximum(field));
        endOfDay(end);
        Date rangeEnd = end.getTime();
        List<Date> range = new ArrayList<Date>();
        range.add(rangeStart);
        range.add(rangeEnd);
        return range;
    }

    private static void zeroTimeOfDay(Calendar calendar) {

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 判断给定时间的时分是否属于某个时间范围
     */
    private static boolean isInTimeRange(long datetime, int startHour, int startMinute,
            int endHour, int endMinute) {
        // Builds HHmm digits with no padding on the hour, so 9:05 becomes "905". Single-digit
        // minutes get a leading zero, so that 9:5 does not read as 95.
        StringBuffer startStrBuf = new StringBuffer();
        startStrBuf.append(startHour);
        if (startMinute < 10) {
            startStrBuf.append("0" + startMinute);
        } else {
            startStrBuf.append(startMinute);
        }

        StringBuffer endStrBuf = new StringBuffer();
        endStrBuf.append(endHour);
        if (endMinute < 10) {
            endStrBuf.append("0" + endMinute);
        } else {
            endStrBuf.append(endMinute);
        }
        // One leading zero is dropped, so 08:30 reads "830"; parseInt would give the same number
        // either way.
        String hourMinute = hourMinuteFormat.format(new Date(datetime));
        if (hourMinute.startsWith("0")) {
            hourMinute = hourMinute.substring(1);
        }

        // Example: 22:30 to 06:00 gives 2230 and 600. A time of 23:15 (2315) is at least 2230 and
        // matches, while 12:00 (1200) falls on neither side.
        int totalStart = Integer.parseInt(startStrBuf.toString());
        int totalEnd = Integer.parseInt(endStrBuf.toString());
        int totalCurrent = Integer.parseInt(hourMinute);

        // A range across midnight (start later than end) holds the times after start or before end.
        if (totalStart <= totalEnd ? totalCurrent >= totalStart && totalCurrent <= totalEnd
                : totalCurrent >= totalStart || totalCurrent <= totalEnd) {
            return true;
        }
        return false;
    }

    private static boolean matchesWeekDays(long datetime, List<Integer> weekDays) {
        // A null or empty weekday list never matches, so such a range excludes every time.
        if (weekDays != null && weekDays.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(datetime));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Minus one gives 0 for Sunday,
            // which is matched against 7, so the list uses 1 for Monday through 7 for Sunday.
            int weekdayOfToday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            for (int weekday : weekDays) {
                if (weekdayOfToday == 0) {
                    if (weekday == 7) {
                        return true;
                    }
                } else {
                    if (weekday == weekdayOfToday) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Weekdays are checked first, and the hour-minute span only when they pass; each result is
     * logged.
     */
    private static boolean matchesTimeRange(Context context, long datetime, TimeRange range) {
        boolean match = true;

        // check day of weeks
        match = matchesWeekDays(datetime, range.getWeekDays());
        AppLogger.log(new Date() + " match " + TimeRange.toString(context, range) + " week result:" + match);
        if (!match) {
            return false;
        }

        // check if in hour-minute range
        boolean hourMinMatch = isInTimeRange(datetime, range.getTimeFromHour(), range.getTimeFromMin(),
                range.getTimeToHour(), range.getTimeToMin());
        AppLogger.log(new Date() + " match " + TimeRange.toString(context, range) + " hourmin result:" + hourMinMatch);

        if (!hourMinMatch) {
            return false;
        }

        return true;
    }

    /**
     * check whether the date/time is in one of the rule's time ranges
     */
    public static boolean isInRule(Context context, long datetime, Rule rule) {

        // No rule, or a rule with no time-range JSON, allows any time.
        if (rule == null) {
            return true;
        }
        boolean match = true;

        String timeRangeJsonString = rule.getTimeRangeJsonString();
        if (timeRangeJsonString == null || (timeRangeJsonString).length() == 0) {
            return match;
        }

        // The loop stops at the first matching range. An empty decoded list leaves inRanges false,
        // so the rule rejects every time.
        List<TimeRange> tempRanges = GsonJsonCodec.fromJsonTimeRanges(timeRangeJsonString);
        boolean inRanges = false;
        for (TimeRange r : tempRanges) {
            if (matchesTimeRange(context, datetime, r)) {
                inRanges = true;
                AppLogger.log(datetime + " in " + r.toString());
                break;
            } else {
                AppLogger.log(datetime + " not in " + r.toString());
            }
        }
        if (inRanges == false) {
            match = false;
            AppLogger.log(datetime + " not all timeranges of rule " + rule.getDescription());
        }
        return match;
    }

    public static boolean isForwardTimeAllowed(Context ctx, MessageIn message) {
        // fwd_time_all parsed by Boolean.valueOf as true allows everything. Otherwise the window
        // applies only when both bounds are stored.
        String allowAllStr = KeyValueStore.getInstance(ctx).getValue("fwd_time_all");
        if (allowAllStr != null && Boolean.valueOf(allowAllStr)) {
            return true;
        }
        String fromStr = KeyValueStore.getInstance(ctx).getValue("fwd_time_from");
        String toStr = KeyValueStore.getInstance(ctx).getValue("fwd_time_to");
        if (fromStr != null && toStr != null) {
            Date d = new Date(message.getRecvDate());
            String inTimeStr = hourMinuteFormat.format(d);
            try {
                // Example: with 22:00 to 07:00, a message at 12:00 (1200) is below 2200 and above
                // 700, so it is rejected, while 23:30 or 06:00 passes. Any parse failure, such as
                // a bound with no colon, is swallowed and the message is allowed.
                int inTime = Integer.parseInt(inTimeStr);
                // Bounds are stored as hour:minute text; removing the colon gives an HHmm integer,
                // so "22:00" becomes 2200 and "7:00" becomes 700.
                int fromTime = Integer.parseInt(fromStr.substring(0, fromStr.indexOf(":"))
                        + fromStr.substring(fromStr.indexOf(":") + 1));
                int toTime = Integer.parseInt(toStr.substring(0, toStr.indexOf(":"))
                        + toStr.substring(toStr.indexOf(":") + 1));
                // A window across midnight (from later than to) holds the times after from or before to.
                if (fromTime <= toTime ? inTime < fromTime || inTime > toTime : inTime < fromTime && inTime > toTime) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returns -1 when the text does not fit yyyy-MM-dd HH:mm:ss.
     */
    public static long parseDateTime(String dateTimeStr) {
        long time = -1;
        try {
            time = localeDateTimeFormat.parse(dateTimeStr).getTime();
        } catch (ParseException e) {
            return -1;
        }
        return time;
    }

    public static String getTodayString() {
        return dayFormat.format(new Date());
    }

    public static String formatDay(long date) {
        Date d = new Date(date);
        return dayFormat.format(d);
    }

    public static String formatStandardDateTime(Context context, long datetime) {
        Date date = new Date(datetime);
        return dateTimeFormat.format(date);
    }

    private static void endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Parses yyyyMMdd to local midnight of that day, or returns -1 on failure.
     */
    public static long parseDayMillis(String dateStr) {
        long time = -1;
        try {
            time = dayFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            return -1;
        }
        return time;
    }

    public static String getCurrentHourString() {
        return hourFormat.format(new Date());
    }

    /**
     * Counts whole seconds since date. Under 15 gives "just now", under 60 gives one minute, and
     * longer spans give whole minutes, hours or days rounded down. For example, 150 seconds gives
     * 2 minutes and 5400 seconds gives 1 hour; a future date gives an empty string.
     */
    public static String formatTimeAgo(Context cxt, long date) {
        long diff = System.currentTimeMillis() - date;
        String timeAgo = "";
        if (diff >= 0) {
            long seconds = (long) Math.floor(diff * 1.0 / 1000);
            if (seconds < 15) {
                timeAgo = cxt.getString(R.string.time_justnow);
            } else if (seconds < 60) {
                timeAgo = cxt.getString(R.string.time_onemin);
            } else if (seconds < 3600) {
                timeAgo = (int) Math.floor(seconds * 1.0 / 60) + " " + cxt.getString(R.string.time_min);
            } else if (seconds < 86400) {
                timeAgo = (int) Math.floor(seconds * 1.0 / 3600) + " " + cxt.getString(R.string.time_hour);
            } else {
                timeAgo = (int) Math.floor(seconds * 1.0 / 86400) + " " + cxt.getString(R.string.time_day);
            }
        }
        return timeAgo;
    }

    public static String getCurrentMinuteCompact() {
        return minuteCompactFormat.format(new Date());
    }

    /**
     * The relative text is resolved in whole days (DAY_IN_MILLIS); unparseable input is returned
     * unchanged.
     */
    public static String formatRelativeTime(String dateTime) {
        Date parsedDate = null;
        try {
            parsedDate = localeDateTimeFormat.parse(dateTime);
            long time = System.currentTimeMillis();
            return String.valueOf(DateUtils.getRelativeTimeSpanString(parsedDate.getTime(),
                    time, DateUtils.DAY_IN_MILLIS));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTime;

    }

    /**
     * Unlike parseDateTime, this uses dateTimeFormat, which has no explicit locale; it returns -1
     * on failure.
     */
    public static long parseStandardDateTime(String dateTime) {
        try {
            Date date = dateTimeFormat.parse(dateTime);
            return date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getCurrentMonth() {
        return monthFormat.format(new Date());
    }

    public static String getNowStandardDateTime() {
        // Builds a fresh formatter on each call, so it shares no formatter with the other methods.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(System.currentTimeMillis());
    }

    /**
     * dateStr must hold epoch milliseconds as text, and it counts as today when its yyyyMMdd day
     * equals the current one. Null or non-numeric input gives false.
     */
    public static boolean isToday(String dateStr) {
        try {
            if (dateStr != null) {
                long time = Long.parseLong(dateStr);
                Date dateOfMsg = new Date(time);
                if (dayFormat.format(dateOfMsg).equals(getTodayString())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

}

package com.brirodor.base.domain;

import android.content.Context;

import com.brirodor.wozhuans.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One time range of a rule: weekdays (1 = Monday ... 7 = Sunday) and a from/to time of day.
 * Stored as JSON (a list of these) in the rule.
 */
public class TimeRange {

    private List<Integer> weekDays;
    private int timeFromHour;
    private int timeFromMin;
    private int timeToHour;
    private int timeToMin;

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }

    public int getTimeFromHour() {
        return timeFromHour;
    }

    public void setTimeFromHour(int timeFromHour) {
        this.timeFromHour = timeFromHour;
    }

    public int getTimeFromMin() {
        return timeFromMin;
    }

    public void setTimeFromMin(int timeFromMin) {
        this.timeFromMin = timeFromMin;
    }

    public int getTimeToHour() {
        return timeToHour;
    }

    public void setTimeToHour(int timeToHour) {
        this.timeToHour = timeToHour;
    }

    public int getTimeToMin() {
        return timeToMin;
    }

    public void setTimeToMin(int timeToMin) {
        this.timeToMin = timeToMin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeRange)) {
            return false;
        }
        TimeRange other = (TimeRange) o;
        return timeFromHour == other.timeFromHour && timeFromMin == other.timeFromMin
                && timeToHour == other.timeToHour && timeToMin == other.timeToMin
                && Objects.equals(weekDays, other.weekDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(weekDays, timeFromHour, timeFromMin, timeToHour, timeToMin);
    }

    /**
     * The range as the user reads it, e.g. "Mon Tue 9:05-18:30".
     */
    public static String toString(Context context, TimeRange range) {
        String[] dayNames = context.getResources().getStringArray(R.array.base_weekdays);
        StringBuilder sb = new StringBuilder();
        if (range.getWeekDays() != null) {
            for (int day : range.getWeekDays()) {
                if (day >= 1 && day <= 7) {
                    sb.append(dayNames[day - 1]).append(' ');
                }
            }
        }
        return sb.append(String.format("%d:%02d-%d:%02d", range.getTimeFromHour(), range.getTimeFromMin(),
                range.getTimeToHour(), range.getTimeToMin())).toString();
    }

    /**
     * All ranges of a JSON list, one per line; "" when there is none.
     */
    public static String toDesc(Context context, String json) {
        List<TimeRange> ranges = new Gson().fromJson(json, new TypeToken<ArrayList<TimeRange>>() {}.getType());
        StringBuilder sb = new StringBuilder();
        if (ranges != null) {
            for (TimeRange range : ranges) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(toString(context, range));
            }
        }
        return sb.toString();
    }
}

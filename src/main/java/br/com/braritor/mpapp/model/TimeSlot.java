package br.com.braritor.mpapp.model;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * A stretch of time in the agenda, available unless marked otherwise.
 */
public class TimeSlot {

    public DateTime start;
    public DateTime end;
    public boolean isAvailable = true;

    /**
     * A 30-minute slot from start.
     */
    public TimeSlot(DateTime start) {
        this(start, start.plusMinutes(30));
    }

    public TimeSlot(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public Interval asInterval() {
        return new Interval(start, end);
    }

    public String getFormatedStart() {
        return start.toString("HH:mm");
    }

    public String getFormatedEnd() {
        return end.toString("HH:mm");
    }
}

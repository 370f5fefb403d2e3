/*
 * Comparable, serializable point in time that wraps a CalendarDateTime expressed in the shared
 * clock zone. Ordering, equality and hashing all delegate to that value, and the private
 * constructor shifts an input from a given zone into the shared one.
 */
package com.syderix;

import java.io.Serializable;

public class Moment implements Serializable, Comparable {

    /**
     * Static fields initialise in declaration order, so this must stay above the constants, which
     * pass it to the constructor.
     */
    private static Timestamp zone = CalendarDateTime.CLOCK;

    private CalendarDateTime value;

    // Now declare some constants.
    private static Moment epoch = new Moment(zone,
        CalendarDateTime.DEFAULT_VALUE);

    private static Moment origin = new Moment(zone,
        CalendarDateTime.MAX_VALUE);

    public Moment() {
    }

    private Moment(final Timestamp zone,
            final CalendarDateTime value) {
        // Shifts the elapsed time from the given zone into the shared zone; for the constants both
        // zones are the same.
        this.value = DateUtils.addElapsed(value, zone,
            Moment.zone);
    }

    @Override
    public int compareTo(final Object value) {
        return this.value.compareDateTime(((Moment) value).value);
    }

    /**
     * @return True if {@code pThat} is a {@code Moment} with the same value, otherwise false.
     */
    @Override
    public boolean equals(final Object pThat) {
        return pThat instanceof Moment
                && this.value.isSameDateTime(((Moment) pThat).value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * @return The value followed by its zone.
     */
    @Override
    public String toString() {
        String s = "";
        final Timestamp actualZone = zone;
        // The ids match when actualZone is zone itself, and then only the value and the zone id
        // are printed, as "value (id)".
        if (! actualZone.getId().equals(zone.getId())) {
            s = DateUtils.addElapsed(this.value, zone, actualZone).toString() + " ("
                + actualZone.getId() + ") ";
        }
        return  s + this.value + " (" + zone.getId() + ")";
    }

}

/*
 * An immutable point in time that wraps a single Instant and converts to and from LocalDateTime,
 * Date and epoch values. Every arithmetic method returns a new Timestamp and never changes this
 * one. Ordering, equality and hashing are all based on the wrapped Instant, so these operations
 * agree with one another. Conversions that involve local time use the JVM default zone. The
 * exception is asUtcDateTime, which always uses UTC, so its result does not depend on where the
 * code runs.
 */
package com.e2e.stingray.core.data.model.data;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Objects;

/**
 * A timestamp is a point in time. Timestamps are immutable and comparable,
 * and they work with standard Java date/time classes, i.e. supports {@link LocalDateTime}, {@link Date} and {@link Instant}.
 */
public class Timestamp implements Comparable<Timestamp>, Serializable
{
    /**
     * The Instant constructor stores null if null is passed, and the private no-argument
     * constructor always stores null. The conversion, comparison and arithmetic methods
     * dereference this value directly, but equals and hashCode accept null.
     */
    private final Instant instant;

    private Timestamp()
    {
        instant = null;
    }

    public static Timestamp now()
    {
        return new Timestamp(Instant.now());
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Construct from instant
     */
    public Timestamp(Instant instant)
    {
        this.instant = instant;
    }

    /**
     * Construct from local datetime assuming default system time zone
     */
    public Timestamp(LocalDateTime localDateTime)
    {
        // The local time is resolved in the JVM default zone. If the time falls in a
        // daylight-saving gap, it is moved forward by the length of the gap. If it falls in an
        // overlap, the earlier offset is used. This is the same zone that asLocalDateTime uses, so
        // converting a time that is neither in a gap nor in an overlap and then converting it back
        // gives the same value.
        this.instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
    }

    /**
     * Construct from date
     */
    public Timestamp(Date date)
    {
        this.instant = date.toInstant();
    }

    /**
     * Construct from epoch milliseconds
     */
    public Timestamp(long epochMilli)
    {
        // Whole milliseconds from the epoch, for example 1500 becomes 1.5 seconds after the epoch.
        // Negative values give times before the epoch.
        this.instant = Instant.ofEpochMilli(epochMilli);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // API
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Converts to an instant
     */
    public Instant asInstant()
    {
        return instant;
    }

    /**
     * Converts to a date
     */
    public Date asDate()
    {
        // Date.from throws IllegalArgumentException when the instant is outside the range that a
        // Date can hold.
        return Date.from(instant);
    }

    /**
     * Converts to milliseconds from epoch
     */
    public Long asEpochMillis()
    {
        // The result is boxed as a Long. toEpochMilli throws ArithmeticException when the value
        // overflows a long.
        return instant.toEpochMilli();
    }

    /**
     * Converts to seconds from epoch
     */
    public Long asEpochSeconds()
    {
        // Fractions of a second are floored, so a time half a second before the epoch gives -1.
        return instant.getEpochSecond();
    }

    /**
     * Converts to local date/time at this time in the default time zone
     */
    public LocalDateTime asLocalDateTime()
    {
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    /**
     * Converts to UTC date/time at this time
     */
    public LocalDateTime asUtcDateTime()
    {
        return LocalDateTime.ofInstant(instant, ZoneId.of("UTC"));
    }

    /**
     * Tests if this timestamp is before another
     */
    public boolean isBefore(Timestamp other)
    {
        return instant.isBefore(other.instant);
    }

    /**
     * Tests if this timestamp is after another
     */
    public boolean isAfter(Timestamp other)
    {
        return instant.isAfter(other.instant);
    }

    /**
     * Tests if this timestamp is on or before another
     */
    public boolean isOnOrBefore(Timestamp other)
    {
        // This is the negation of isAfter, so equal timestamps return true, and the same holds for
        // isOnOrAfter.
        return !isAfter(other);
    }

    /**
     * Tests if this timestamp is on or after another
     */
    public boolean isOnOrAfter(Timestamp other)
    {
        return !isBefore(other);
    }

    /**
     * Adds milliseconds
     */
    public Timestamp plusMillis(long millis)
    {
        return new Timestamp(instant.plusMillis(millis));
    }

    /**
     * Adds seconds
     */
    public Timestamp plusSeconds(long seconds)
    {
        return new Timestamp(instant.plusSeconds(seconds));
    }

    /**
     * Adds minutes
     */
    public Timestamp plusMinutes(long minutes)
    {
        // Minutes, hours and days on an Instant are fixed numbers of seconds and are not calendar
        // units, so daylight-saving changes never affect the result.
        return new Timestamp(instant.plus(minutes, ChronoUnit.MINUTES));
    }

    /**
     * Adds hours
     */
    public Timestamp plusHours(long hours)
    {
        return new Timestamp(instant.plus(hours, ChronoUnit.HOURS));
    }

    /**
     * Adds days
     */
    public Timestamp plusDays(long days)
    {
        // One day is always exactly 86400 seconds, even across a daylight-saving change in the
        // default zone.
        return new Timestamp(instant.plus(days, ChronoUnit.DAYS));
    }

    /**
     * Subtracts milliseconds
     */
    public Timestamp minusMillis(long millis)
    {
        return new Timestamp(instant.minusMillis(millis));
    }

    /**
     * Subtracts seconds
     */
    public Timestamp minusSeconds(long seconds)
    {
        return new Timestamp(instant.minusSeconds(seconds));
    }

    /**
     * Subtracts minutes
     */
    public Timestamp minusMinutes(long minutes)
    {
        return new Timestamp(instant.minus(minutes, ChronoUnit.MINUTES));
    }

    /**
     * Subtracts hours
     */
    public Timestamp minusHours(long hours)
    {
        return new Timestamp(instant.minus(hours, ChronoUnit.HOURS));
    }

    /**
     * Subtracts days
     */
    public Timestamp minusDays(long days)
    {
        return new Timestamp(instant.minus(days, ChronoUnit.DAYS));
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Object Overrides
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public int compareTo(Timestamp other)
    {
        // This agrees with equals because both compare only the wrapped instant.
        return instant.compareTo(other.instant);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class matching means that an instance of a subclass is never equal to a plain
        // Timestamp.
        if (o == null || getClass() != o.getClass()) return false;
        Timestamp other = (Timestamp)o;
        return Objects.equals(instant, other.instant);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(instant);
    }

    @Override
    public String toString()
    {
        // The value is cut to milliseconds before formatting, so a fractional part of 0.1234567
        // seconds prints as .123, and whole seconds print with no fraction.
        return DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.MILLIS));
    }
}

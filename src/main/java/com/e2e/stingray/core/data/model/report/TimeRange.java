/*
 * Named reporting windows, each turning the current clock into a TimestampRange when
 * getTimestampRange is called. Rolling windows end at Timestamp.now() and step back a fixed number
 * of hours or days. Calendar windows are anchored on today's midnight, taken from LocalDate.now().
 * "Last" calendar windows cover one whole previous week, month or year. "Current" windows run from
 * the start of the present period up to now. Weeks start on Sunday. Because the clock is read on
 * every call, two calls return different ranges.
 */
package com.e2e.stingray.core.data.model.report;

import com.e2e.stingray.core.data.model.data.Timestamp;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;

public enum TimeRange {
    LAST_HOUR {
        @Override
        public TimestampRange getTimestampRange() {
            // Both ends share one now value, so the window is exactly one hour long.
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(1), now);
        }
    },
    LAST_4_HOURS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(4), now);
        }
    },
    LAST_8_HOURS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(8), now);
        }
    },
    LAST_24_HOURS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(24), now);
        }
    },
    LAST_48_HOURS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(48), now);
        }
    },
    LAST_72_HOURS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusHours(72), now);
        }
    },
    LAST_7_DAYS {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp now = Timestamp.now();
            return new TimestampRange(now.minusDays(7), now);
        }
    },
    LAST_WEEK {
        @Override
        public TimestampRange getTimestampRange() {
            // Steps back seven days, then snaps to that week's Sunday. If today is Wednesday, the
            // start is the Sunday ten days ago and the end is this Sunday at midnight. If today is
            // Sunday, the start is last Sunday and the end is today's midnight.
            Timestamp start = new Timestamp(midnight().minusWeeks(1)
                    .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)));
            return new TimestampRange(start, start.plusDays(7));
        }
    },
    LAST_MONTH {
        @Override
        public TimestampRange getTimestampRange() {
            // Going back a month and then to day 1 works from any day of the month. The range runs
            // from the first of the previous month to the first of this month, both at midnight.
            LocalDateTime start = midnight().minusMonths(1).withDayOfMonth(1);
            return new TimestampRange(new Timestamp(start), new Timestamp(start.plusMonths(1)));
        }
    },
    LAST_YEAR {
        @Override
        public TimestampRange getTimestampRange() {
            // From midnight on the first day of last year to midnight on the first day of this
            // year.
            LocalDateTime start = midnight().minusYears(1).withDayOfYear(1);
            return new TimestampRange(new Timestamp(start), new Timestamp(start.plusYears(1)));
        }
    },
    CURRENT_WEEK {
        @Override
        public TimestampRange getTimestampRange() {
            // previousOrSame makes a Sunday start on itself. Any other day starts on the most
            // recent Sunday.
            Timestamp start = new Timestamp(midnight().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)));
            return new TimestampRange(start, Timestamp.now());
        }
    },
    CURRENT_MONTH {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp start = new Timestamp(midnight().with(TemporalAdjusters.firstDayOfMonth()));
            return new TimestampRange(start, Timestamp.now());
        }
    },
    CURRENT_YEAR {
        @Override
        public TimestampRange getTimestampRange() {
            Timestamp start = new Timestamp(midnight().with(TemporalAdjusters.firstDayOfYear()));
            return new TimestampRange(start, Timestamp.now());
        }
    },
    TODAY {
        @Override
        public TimestampRange getTimestampRange() {
            // From today's midnight up to now, so early in the day the range is short.
            return new TimestampRange(new Timestamp(midnight()), Timestamp.now());
        }
    },
    YESTERDAY {
        @Override
        public TimestampRange getTimestampRange() {
            // The full previous day, ending at today's midnight.
            Timestamp midnight = new Timestamp(midnight());
            return new TimestampRange(midnight.minusDays(1), midnight);
        }
    },
    ALL_TIME {
        @Override
        public TimestampRange getTimestampRange() {
            // Starts at the Unix epoch, so every stored timestamp falls inside the range.
            return new TimestampRange(new Timestamp(Instant.EPOCH), Timestamp.now());
        }
    };

    /**
     * Today's date at 00:00 as a LocalDateTime, taken from the system clock's current date.
     */
    private static LocalDateTime midnight() {
        return LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT);
    }

    public abstract TimestampRange getTimestampRange();
}

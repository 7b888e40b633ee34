/*
 * Maps a date to its index within a year for each period kind.
 */
package com.e2e.stingray.core.data.model.observation;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.WeekFields;

public enum ObservationPeriod {
    DAILY {
        @Override
        public int id(LocalDate localDate) {
            // Ranges from 1 to 365, or 366 in leap years.
            return localDate.getDayOfYear();
        }
    },
    WEEKLY {
        @Override
        public int id(LocalDate localDate) {
            // Weeks start on Sunday and week 1 is the first full week; if January 1 is a
            // Wednesday, January 1–3 belong to the prior year's last week and Sunday the 4th
            // starts week 1.
            return localDate.get(WeekFields.of(DayOfWeek.SUNDAY, 7).weekOfWeekBasedYear());
        }
    },
    MONTHLY {
        @Override
        public int id(LocalDate localDate) {
            return localDate.get(ChronoField.MONTH_OF_YEAR);
        }
    };

    public abstract int id(LocalDate localDate);
}

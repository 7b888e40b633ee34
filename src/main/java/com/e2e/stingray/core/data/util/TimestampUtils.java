/*
 * Rounds a Timestamp down to the start of a fixed-size bucket of minutes within the hour or of
 * hours within the day, or to the start of its day, working on the Timestamp's LocalDateTime view.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.data.Timestamp;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class TimestampUtils {
  public static Timestamp getMinuteTimestamp(Timestamp timestamp, int minutes) {
    LocalDateTime localDateTime = timestamp.asLocalDateTime();
    int curMinute = localDateTime.getMinute();
    // Buckets align to minute 0: with minutes 15, 10:37:42 gives 37 % 15 = 7 and so 10:30:00. A
    // minutes of 0 throws ArithmeticException, and a size that does not divide 60, such as 25,
    // gives buckets starting at 0, 25 and 50.
    int i = (curMinute % minutes);
    return new Timestamp(localDateTime.minusMinutes(i).truncatedTo(ChronoUnit.MINUTES));
  }

  public static Timestamp getHourTimestamp(Timestamp timestamp, int hours) {
    LocalDateTime localDateTime = timestamp.asLocalDateTime();
    int curHour = localDateTime.getHour();
    // Buckets align to midnight: with hours 6, 14:20 gives 14 % 6 = 2 and so 12:00:00.
    int i = (curHour % hours);
    return new Timestamp(localDateTime.minusHours(i).truncatedTo(ChronoUnit.HOURS));
  }

  public static Timestamp getDayTimestamp(Timestamp timestamp) {
    LocalDateTime localDateTime = timestamp.asLocalDateTime();
    return new Timestamp(localDateTime.truncatedTo(ChronoUnit.DAYS));
  }
}

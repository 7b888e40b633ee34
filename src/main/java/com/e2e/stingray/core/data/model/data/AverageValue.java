package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.observation.DeviceObservation;

import java.util.List;

public class AverageValue {

  /**
   * Time-weighted average over observations in ascending time order. Example: 10 at 0 min, 20 at 2
   * min and 40 at 3 min give (15*2 + 30*1) / 3 = 20.
   */
  public static Double calculate(List<DeviceObservation> observations, String data) {
    // This calculates an average weighted by the number of minutes between values
    double totalCount = 0d;
    double totalValue = 0d;
    // lastTimestamp is the previous/latest point in time that was already taken
    // into consideration when performing the calculations
    Timestamp lastTimestamp = null;
    Double lastValue = null;

    // Start at the earliest timestamp
    for (DeviceObservation o : observations) {
      Double d = o.getDataAsDouble(data);
      if(d != null) {
        if (lastTimestamp != null) {
          Double n = minutesBetween(lastTimestamp, o.getTimestamp());
          if (n == 0) {
            // Take the average between the current observation and the previous
            // observation but don't change the timestamp
            lastValue = (lastValue + d) / 2d;
            continue;
          }
          totalCount += n;
          totalValue += (((lastValue + d) / 2d) * n);
        }

        lastTimestamp = o.getTimestamp();
        lastValue = d;
      }
    }

    // Simply return the average if nothing differs
    if (totalCount > 0) {
      return totalValue / totalCount;
    } else {
      // Fewer than two distinct times: the last value, or null if no observation had data.
      return lastValue;
    }
  }

  private static Double minutesBetween(Timestamp t1, Timestamp t2) {
    return (t2.asEpochSeconds() - t1.asEpochSeconds()) / 60d;
  }
}

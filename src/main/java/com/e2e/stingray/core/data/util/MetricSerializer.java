/*
 * Writes a Metric either as its bare value or as an object with value, min and max fields,
 * choosing the form from the AggregatorConfiguration read on first use and kept from then on.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.configuration.AggregatorConfiguration;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serializes Metrics as a plain number if the aggregator is configured so, otherwise as a JSON
 * object with value, min and max.
 */
public class MetricSerializer extends JsonSerializer<Metric> {
  /**
   * Static cache shared by all instances, where null means not yet loaded; nothing synchronizes
   * it, so concurrent first calls may each fetch the configuration, and later configuration
   * changes are not seen by this class.
   */
  private static Boolean aggregateMetricAsNumber;

  @Override
  public void serialize(Metric value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    if (aggregateMetricAsNumber == null) {
      AggregatorConfiguration configuration = ServiceLocator.getConfigurationService().retrieveConfiguration(
          AggregatorConfiguration.class);
      aggregateMetricAsNumber = configuration.isAggregateMetricAsNumber();
    }

    // With value 5, min 2 and max 9, number mode writes only the value 5 and drops min and max,
    // while the object form carries all three under the field names below.
    if (aggregateMetricAsNumber) {
      jsonGenerator.writeNumber(value.getValue());
    } else {
      jsonGenerator.writeStartObject();
      jsonGenerator.writeNumberField("value", value.getValue());
      jsonGenerator.writeNumberField("min", value.getMin());
      jsonGenerator.writeNumberField("max", value.getMax());
      jsonGenerator.writeEndObject();
    }
  }
}

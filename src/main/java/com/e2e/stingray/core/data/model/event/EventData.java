/*
 * Names a piece of event data with its data type and optional Java type, passing all three
 * straight to Data.
 */
package com.e2e.stingray.core.data.model.event;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;

public class EventData extends Data {
    public EventData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }
}

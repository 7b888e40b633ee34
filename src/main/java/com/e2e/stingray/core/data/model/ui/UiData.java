/*
 * Marks Data definitions as UI data; the constructor passes name, data type and class straight to
 * Data.
 */
package com.e2e.stingray.core.data.model.ui;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;

public class UiData extends Data {

    public UiData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }
}

/*
 * Base Data definition for user attributes that CoreUserData extends; the constructor forwards
 * everything to Data.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;

public class UserData extends Data {

    public UserData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }
}

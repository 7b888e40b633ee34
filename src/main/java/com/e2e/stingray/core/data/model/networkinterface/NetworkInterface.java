/*
 * Models a device interface whose only state is the id it inherits from DeviceObject.
 */
package com.e2e.stingray.core.data.model.networkinterface;

import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NetworkInterface extends DeviceObject {
    /**
     * Jackson builds instances here, reading the id from the "_id" property.
     */
    @JsonCreator
    public NetworkInterface(@JsonProperty("_id") String id) {
        super(id);
    }
}

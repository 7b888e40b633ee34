/*
 * Abstract per-device configuration holding an id for storage, the deviceId, and a name filled
 * from the subclass's getName.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * A configuration kept per device. Each subclass returns a constant name; name and deviceId
 * together are unique.
 */
public abstract class DeviceConfiguration extends Model {

    @MongoId
    @MongoObjectId
    private String id;

    /**
     * Set from getName before any subclass field, as in Configuration.
     */
    private String name = getName();

    /**
     * No setter is declared, so this class never assigns deviceId.
     */
    private String deviceId;

    /**
     * The field initializer calls this during construction, before subclass fields are set, so an
     * override must return a constant and not read instance state.
     */
    public abstract String getName();

    public String getDeviceId() {
        return deviceId;
    }
}

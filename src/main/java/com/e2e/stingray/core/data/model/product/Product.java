/*
 * Describes a product with a licensing method: its id, read from "_id" and used as the Mongo key,
 * a name, a module and an optional device selector. Jackson builds it through the annotated
 * constructor, and with every field final, an instance cannot change after creation.
 */
package com.e2e.stingray.core.data.model.product;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.license.LicenseMethod;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

public class Product extends Model {

    @MongoId
    private final String id;
    private final String name;
    private final String module;
    private final LicenseMethod method;
    private final DeviceSelector deviceSelector;

    @JsonCreator
    public Product(@JsonProperty("_id") String id,
                 @JsonProperty("name") String name,
                 @JsonProperty("module") String module,
                 @JsonProperty("method") LicenseMethod method,
                 @JsonProperty("deviceSelector") DeviceSelector deviceSelector) {

        // No argument is checked here, so any field can be null if its property is absent from the
        // JSON.
        this.id = id;
        this.name = name;
        this.module = module;
        this.method = method;
        this.deviceSelector = deviceSelector;

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModule() {
        return module;
    }

    public LicenseMethod getMethod() {
        return method;
    }

    /**
     * When the JSON omits "deviceSelector", Jackson by default passes null to the constructor, so
     * callers must check this before use.
     */
    @Nullable
    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }
}

/*
 * A stored group keyed by its name, which the Jackson creator reads from "_id". Membership is not
 * held here but resolved through the named filter, and productId ties the group to a licensed
 * product.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A named set of devices: those matching the device filter it names. Owners are matched by name
 * when looking up the groups of a user.
 */
public class DeviceGroup extends Model implements LicensedComponent {

    @MongoId
    private final String name;
    private String description;
    /**
     * Holds the name of a DeviceFilter, not the filter itself. Renaming a filter leaves this
     * pointing at the old name.
     */
    private String deviceFilter;
    private List<Owner> owners;
    private String productId;

    @JsonCreator
    public DeviceGroup(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * An owner of the group, stored as { "name": user name }.
     */
    public static class Owner extends Model {

        private final String name;

        /**
         * The creator reads the JSON "name" into the final field.
         */
        @JsonCreator
        public Owner(@JsonProperty("name") String name) {
            this.name = name;
        }
    }
}

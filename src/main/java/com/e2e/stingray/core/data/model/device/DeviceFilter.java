/*
 * A stored filter keyed by its name, which Jackson reads from "_id" through the creator. productId
 * ties it to a licensed product through LicensedComponent.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named device predicate, referred to by name from groups, collectors, selectors and rules.
 */
public class DeviceFilter extends Model implements LicensedComponent {

    @MongoId
    private final String name;
    private String description;
    /**
     * Holds the condition itself, while other objects hold only the filter's name.
     */
    private DevicePredicate predicate;
    private String productId;

    @JsonCreator
    public DeviceFilter(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DevicePredicate getPredicate() {
        return predicate;
    }

    @Override
    public String getProductId() {
        return productId;
    }
}

/*
 * Defines predicates over DeviceObject that can also be translated into a MongoDB filter through a
 * QueryBuilder, and that report the data names they read.
 */
package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.rule.RulePredicate;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

import org.bson.conversions.Bson;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        property = "_class"
)
public interface DevicePredicate extends Predicate<DeviceObject>, RulePredicate<DeviceObject> {

    /**
     * Returns null unless overridden, so a predicate with no Mongo translation yields no filter.
     */
    default Bson toQuery(QueryBuilder builder) {
        return null;
    }

    default Set<String> getDataUsed() {
        return Collections.emptySet();
    }

}

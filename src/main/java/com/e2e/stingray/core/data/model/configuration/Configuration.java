/*
 * Base for named configurations: name is set from getName() while the base constructor runs, so
 * overrides must return constants rather than instance fields.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;

public abstract class Configuration extends Model {
    @MongoId
    private String name = getName();

    public abstract String getName();
}

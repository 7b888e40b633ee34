/*
 * Base of stored report templates. The concrete class goes into "_class" so the subtype is rebuilt
 * on read, and productId ties a template to a licensed product.
 */
package com.e2e.stingray.core.data.model.report;

import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A stored template that reports are created from. Template names are unique.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class ReportTemplate implements LicensedComponent {
    /**
     * Marked MongoObjectId, so the id maps to a Mongo ObjectId.
     */
    @MongoId
    @MongoObjectId
    private String id;
    private String name;
    private String productId;

    public String getId() {
        return id;
    }

    @Override
    public String getProductId() {
        return productId;
    }
}

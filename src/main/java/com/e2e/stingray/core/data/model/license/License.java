/*
 * A stored licence record with a Mongo ObjectId as its document id, holding the key and the
 * product, type, expiry date and quantity read from it.
 */
package com.e2e.stingray.core.data.model.license;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.e2e.stingray.core.data.util.LocalDateSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;

import java.time.LocalDate;

/**
 * An installed licence key with the fields read from it. The service checks these fields against
 * the key on every validity check.
 */
public class License extends Model {

    /**
     * Marked MongoObjectId, so the string maps to a Mongo ObjectId.
     */
    @MongoId
    @MongoObjectId
    private String id;
    /**
     * The raw key the other fields were read from.
     */
    private String key;
    private String productId;
    private LicenseType type;
    /**
     * Stored as an ISO yyyy-MM-dd string, the form LicenseDao.updateExpDate writes.
     */
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate expDate;
    /**
     * Boxed, so it is null until set, though the setter takes an int.
     */
    private Integer quantity;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(LicenseType type) {
        this.type = type;
    }

    /**
     * Null when no date was stored.
     */
    public LocalDate getExpDate() {
        return expDate;
    }

    public void setExpDate(LocalDate expDate) {
        this.expDate = expDate;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Autoboxes into the Integer field, so null cannot be passed through it.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

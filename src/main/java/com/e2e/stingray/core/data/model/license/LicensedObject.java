/*
 * Stored record linking an object id to the product and license it falls under, keyed in Mongo by
 * its own id. Jackson builds it through the annotated constructor from productId, licenseId and
 * objectId, and those three are final. id has no setter here, so it stays null until something
 * outside this class fills it in.
 */
package com.e2e.stingray.core.data.model.license;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LicensedObject extends Model {
	
	@MongoId
	@MongoObjectId
	private String id;
	
	private final String productId;
	private final String licenseId;
	
	private final String objectId;
	
	@JsonCreator
	public LicensedObject(
		@JsonProperty("productId") String productId,
		@JsonProperty("licenseId") String licenseId,
		@JsonProperty("objectId") String objectId) {
		this.productId = productId;
		this.licenseId = licenseId;
		this.objectId = objectId;
	}

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getObjectId() {
		return objectId;
	}
	
	
	
}

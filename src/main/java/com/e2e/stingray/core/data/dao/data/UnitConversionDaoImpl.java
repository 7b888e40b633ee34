/*
 * Stores conversions between two Unit values in the "unitConversions" MongoDB collection, keyed by
 * ObjectId. Each document is identified by its (from, to) pair, which queries match using the enum
 * constants' name() strings. A unique index built at injection allows one document per ordered
 * pair, so A-to-B and B-to-A are separate entries.
 */
package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.data.UnitConversion;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/**
 * The Class UnitConversionDaoImpl.
 *
 */
public class UnitConversionDaoImpl extends AbstractDao<UnitConversion> implements UnitConversionDao {
	public UnitConversionDaoImpl() {
		super(KeyType.OBJECT_ID, UnitConversion.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("unitConversions") MongoCollection<UnitConversion> collection) {
		this.collection = collection.withDocumentClass(UnitConversion.class);
		this.collection.createIndex(Indexes.ascending("from", "to"), new IndexOptions().unique(true));
	}

	@Override
	public UnitConversion find(Unit from, Unit to) {
		// Returns null when no conversion exists for this ordered pair. A null unit throws a
		// NullPointerException from name() before any query runs.
		return collection.find(Filters.and(Filters.eq("from", from.name()), Filters.eq("to", to.name()))).first();
	}

	@Override
	public Iterable<UnitConversion> find(Unit from) {
		// Returns all conversions that start at this unit. The result is lazy and is empty when
		// there are none.
		return collection.find(Filters.eq("from", from.name()));
	}

	@Override
	public void update(UnitConversion unitConversion) {
		// The filter comes from the entity's own from and to units, so under the unique index it
		// matches at most one document.
		update(Filters.and(Filters.eq("from", unitConversion.getFrom().name()), Filters.eq("to", unitConversion.getTo().name())), unitConversion);
	}
	
	@Override
	public void remove(Unit from, Unit to) {
		// Removes the single document for this ordered pair. If the pair does not exist, nothing
		// is deleted.
		collection.deleteOne(Filters.and(Filters.eq("from", from.name()), Filters.eq("to", to.name())));
	}
}

/*
 * Keeps rules in the "rules" MongoDB collection with String keys. The injected collection handle
 * is rebound to decode Rule documents, and the two finders run equality filters on the stored type
 * and event fields.
 */
package com.e2e.stingray.core.data.dao.rule;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

public class RuleDaoImpl extends AbstractDao<Rule<?>> implements RuleDao {

    public RuleDaoImpl() {
        // Rule.class has the raw type Class<Rule>, which cannot be converted straight to
        // Class<Rule<?>>, so the cast goes through Class<?> first.
        super(KeyType.STRING, (Class<Rule<?>>) (Class<?>) Rule.class);
    }

    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("rules") MongoCollection<Rule<?>> collection) {
        // withDocumentClass(Rule.class) yields a raw-typed MongoCollection<Rule>, so a raw cast is
        // needed to store it in the Rule<?> typed field.
        this.collection = (MongoCollection) collection.withDocumentClass(Rule.class);

    }

    @Override
    public Iterable<Rule<?>> findByType(RuleType type) {
        // Matches the enum constant's name() string; a null type throws NullPointerException.
        return collection.find(Filters.eq("type", type.name()));
    }

    @Override
    public Rule<?> findByEvent(String event) {
        // first() gives null when no rule has this event; with several matches it returns
        // whichever the unsorted query yields first.
        return collection.find(Filters.eq("event", event)).first();
    }
}

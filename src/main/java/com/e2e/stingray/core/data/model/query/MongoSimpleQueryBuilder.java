/*
 * Translates a SimplePredicate tree into a MongoDB filter by double dispatch: build() hands this
 * builder to the root's toQuery, and each predicate calls back the build overload for its kind,
 * with and, or and not recursing through their children on the same builder. Comparison values are
 * converted to BSON by their runtime class, since these predicates carry no declared data type.
 */
package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.mongodb.client.model.Filters;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.regex.Pattern;

import org.bson.BsonBoolean;
import org.bson.BsonDateTime;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonInt64;
import org.bson.BsonObjectId;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

public class MongoSimpleQueryBuilder implements SimpleQueryBuilder {

    //==================================================================================================================
    //  Variables
    //------------------------------------------------------------------------------------------------------------------

    private final SimplePredicate predicate;
    /**
     * Filter for the root predicate, set on the first build() call and reused afterwards.
     */
    private Bson query;

    //==================================================================================================================
    //  Constructors
    //------------------------------------------------------------------------------------------------------------------

    public MongoSimpleQueryBuilder(SimplePredicate predicate) {
        this.predicate = predicate;
    }

    //==================================================================================================================
    //  Builders
    //------------------------------------------------------------------------------------------------------------------

    public synchronized Bson build() {
        // Synchronized lazy initialisation so concurrent first calls run toQuery only once; a null
        // result is not cached and is recomputed on the next call.
        if (query == null) {
            query = predicate.toQuery(this);
        }
        return query;
    }

    @Override
    public Bson build(SimplePredicateBuilder.AndPredicate predicate) {
        return Filters.and(predicate.getPredicates().stream().map(p -> p.toQuery(this)).toArray(Bson[]::new));
    }

    @Override
    public Bson build(SimplePredicateBuilder.OrPredicate predicate) {
        return Filters.or(predicate.getPredicates().stream().map(p -> p.toQuery(this)).toArray(Bson[]::new));
    }

    @Override
    public Bson build(SimplePredicateBuilder.NotPredicate predicate) {
        return Filters.not(predicate.getPredicate().toQuery(this));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsEqualToPredicate predicate) {
        return Filters.eq(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsNotEqualToPredicate predicate) {
        return Filters.ne(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsLessThanPredicate predicate) {
        return Filters.lt(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsLessThanOrEqualToPredicate predicate) {
        return Filters.lte(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsGreaterThanPredicate predicate) {
        return Filters.gt(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsGreaterThanOrEqualToPredicate predicate) {
        return Filters.gte(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(SimplePredicateBuilder.ContainsPredicate predicate) {
        // Pattern.quote makes the value literal, e.g. "1+1" gives ".*\Q1+1\E.*", which matches
        // "x1+1y" but not "11"; a null value becomes the text "null".
        return Filters.regex(predicate.getName(), ".*" + Pattern.quote(String.valueOf(predicate.getValue())) + ".*");
    }

    @Override
    public Bson build(SimplePredicateBuilder.StartsWithPredicate predicate) {
        // The ^ before the quoted block ties the match to the start of the field, e.g. "ab"
        // matches "abc" but not "cab".
        return Filters.regex(predicate.getName(), "^" + Pattern.quote(String.valueOf(predicate.getValue())));
    }

    @Override
    public Bson build(SimplePredicateBuilder.EndsWithPredicate predicate) {
        return Filters.regex(predicate.getName(), Pattern.quote(String.valueOf(predicate.getValue())) + "$");
    }

    @Override
    public Bson build(SimplePredicateBuilder.MatchesPredicate predicate) {
        // The value is passed unquoted, so it is used as a regular expression.
        return Filters.regex(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsInPredicate predicate) {
        return Filters.in(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsNotInPredicate predicate) {
        // $nin matches documents whose field holds none of the listed values, including documents
        // without that field.
        return Filters.nin(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(SimplePredicateBuilder.ContainsValuePredicate predicate) {
        // The raw value is used without getValue conversion; on an array field eq matches when any
        // element equals it.
        return Filters.eq(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsWithinPredicate predicate) {
        // The target date comes from the clock when the filter is built, so a cached filter keeps
        // that cut-off.
        return Filters.lte(predicate.getName(), predicate.getTargetDate(LocalDateTime.now()));
    }

    @Override
    public Bson build(SimplePredicateBuilder.IsBeyondPredicate predicate) {
        return Filters.gt(predicate.getName(), predicate.getTargetDate());
    }

    //==================================================================================================================
    //  Helper Methods
    //------------------------------------------------------------------------------------------------------------------

    private BsonValue getValue(SimplePredicateBuilder.DataValuePredicate predicate) {
        Object value = predicate.getValue();

        // String is checked first; for numbers, 3 gives int32 3, 3L gives int64 3, and any other
        // Number such as (short) 3 gives double 3.0.
        if (value instanceof String) {
            return new BsonString(value.toString());
        }
        if (value instanceof Number) {
            if (value instanceof Integer) {
                return new BsonInt32(((Integer) value).intValue());
            }
            if (value instanceof Long) {
                return new BsonInt64(((Long) value).longValue());
            }
            return new BsonDouble(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return new BsonBoolean(((Boolean) value).booleanValue());
        }
        // Timestamp, LocalDateTime and Date all become BSON datetimes through Timestamp epoch
        // milliseconds.
        if (value instanceof com.e2e.stingray.core.data.model.data.Timestamp) {
            return getDate((com.e2e.stingray.core.data.model.data.Timestamp) value);
        }
        if (value instanceof LocalDateTime) {
            return getDate(new com.e2e.stingray.core.data.model.data.Timestamp((LocalDateTime) value));
        }
        if (value instanceof Date) {
            return getDate(new com.e2e.stingray.core.data.model.data.Timestamp((Date) value));
        }
        // An ObjectId stays an ObjectId, so it is compared with stored ObjectId values rather than
        // with their hex text.
        if (value instanceof ObjectId) {
            return new BsonObjectId((ObjectId) value);
        }

        // Any other class, such as an enum, is compared as the text of its toString.
        return new BsonString(value.toString());
    }

    private BsonDateTime getDate(com.e2e.stingray.core.data.model.data.Timestamp timestamp) {
        return new BsonDateTime(timestamp.asEpochMillis());
    }

}

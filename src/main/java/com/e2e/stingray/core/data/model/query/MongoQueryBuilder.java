/*
 * Translates a DevicePredicate tree into a MongoDB filter by double dispatch: build() calls the
 * root predicate's toQuery with this builder, and each predicate calls back the build overload for
 * its own kind. And, or and not recurse by calling toQuery on their children with this same
 * builder, while IsTrue and nested DevicePredicate children are built by a fresh builder with its
 * own cache. Comparison values become typed BSON according to the data type declared on the
 * predicate.
 */
package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.service.util.predicate.TruePredicate;
import com.mongodb.client.model.Filters;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.regex.Pattern;

import org.bson.BsonDateTime;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonInt64;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.conversions.Bson;

public class MongoQueryBuilder implements QueryBuilder {

    //==================================================================================================================
    //  Variables
    //------------------------------------------------------------------------------------------------------------------

    private final DevicePredicate predicate;
    /**
     * Filter for the root predicate, null until build() is first called.
     */
    private Bson query;

    //==================================================================================================================
    //  Constructors
    //------------------------------------------------------------------------------------------------------------------

    public MongoQueryBuilder(DevicePredicate predicate) {
        this.predicate = predicate;
    }

    //==================================================================================================================
    //  Builders
    //------------------------------------------------------------------------------------------------------------------

    public synchronized Bson build() {
        // Caches the result so later calls return the same Bson, and synchronized so concurrent
        // first calls run toQuery only once; if toQuery returns null, as the DevicePredicate
        // default does, nothing is cached and each call runs it again.
        if (query == null) {
            query = predicate.toQuery(this);
        }
        return query;
    }

    @Override
    public Bson build(PredicateBuilder.AndPredicate predicate) {
        return Filters.and(predicate.getPredicates().stream().map(p -> p.toQuery(this)).toArray(Bson[]::new));
    }

    @Override
    public Bson build(PredicateBuilder.OrPredicate predicate) {
        return Filters.or(predicate.getPredicates().stream().map(p -> p.toQuery(this)).toArray(Bson[]::new));
    }

    @Override
    public Bson build(PredicateBuilder.NotPredicate predicate) {
        return Filters.not(predicate.getPredicate().toQuery(this));
    }

    @Override
    public Bson build(PredicateBuilder.IsEqualToPredicate predicate) {
        return Filters.eq(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.IsNotEqualToPredicate predicate) {
        return Filters.ne(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.IsLessThanPredicate predicate) {
        return Filters.lt(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.IsLessThanOrEqualToPredicate predicate) {
        return Filters.lte(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.IsGreaterThanPredicate predicate) {
        return Filters.gt(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.IsGreaterThanOrEqualToPredicate predicate) {
        return Filters.gte(predicate.getName(), getValue(predicate));
    }

    @Override
    public Bson build(PredicateBuilder.ContainsPredicate predicate) {
        // Pattern.quote wraps the value in \Q...\E so regex characters match literally, e.g. "a.b"
        // gives ".*\Qa.b\E.*", which matches "xa.by" but not "axb"; String.valueOf turns a null
        // value into the text "null".
        return Filters.regex(predicate.getName(), ".*" + Pattern.quote(String.valueOf(predicate.getValue())) + ".*");
    }

    @Override
    public Bson build(PredicateBuilder.StartsWithPredicate predicate) {
        return Filters.regex(predicate.getName(), "^" + Pattern.quote(String.valueOf(predicate.getValue())));
    }

    @Override
    public Bson build(PredicateBuilder.EndsWithPredicate predicate) {
        return Filters.regex(predicate.getName(), Pattern.quote(String.valueOf(predicate.getValue())) + "$");
    }

    @Override
    public Bson build(PredicateBuilder.MatchesPredicate predicate) {
        // Unlike the other text kinds, the value is passed unquoted, so it is used as a regular
        // expression.
        return Filters.regex(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(PredicateBuilder.MatchesCidr predicate) {
        // Compares the "_"-prefixed field, not the named one, against the inclusive range of the
        // two addresses parsed as long; a bound that is not a decimal long throws
        // NumberFormatException.
        return Filters.and(
                Filters.gte("_" + predicate.getName(), Long.parseLong(predicate.getLowAddress())),
                Filters.lte("_" + predicate.getName(), Long.parseLong(predicate.getHighAddress()))
        );
    }

    @Override
    public Bson build(PredicateBuilder.IsInPredicate predicate) {
        return Filters.in(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(PredicateBuilder.ContainsValuePredicate predicate) {
        return Filters.eq(predicate.getName(), predicate.getValue());
    }

    @Override
    public Bson build(PredicateBuilder.IsWithinPredicate predicate) {
        // The target date is computed from the clock when this filter is built, so a cached filter
        // keeps that cut-off.
        return Filters.lte(predicate.getName(), predicate.getTargetDate(LocalDateTime.now()));
    }

    @Override
    public Bson build(PredicateBuilder.IsBeyondPredicate predicate) {
        return Filters.gt(predicate.getName(), predicate.getTargetDate());
    }

    @Override
    public Bson build(PredicateBuilder.IsTruePredicate predicate) {
        // The nested predicate gets its own builder; for LIST data elemMatch requires one array
        // element to satisfy the whole nested filter, otherwise the field is compared with eq
        // against the nested filter document.
        DeviceData data = predicate.getData();
        if (data.getDataType() == DataType.LIST) {
            return Filters.elemMatch(predicate.getName(), new MongoQueryBuilder(predicate.getPredicate()).build());
        } else {
            return Filters.eq(predicate.getName(), new MongoQueryBuilder(predicate.getPredicate()).build());
        }
    }

    @Override
    public Bson build(DevicePredicate predicate) {
        return new MongoQueryBuilder(predicate).build();
    }

    @Override
    public Bson build(TruePredicate predicate) {
        // An empty document used as a filter matches every document.
        return new Document();
    }

    //==================================================================================================================
    //  Helper Methods
    //------------------------------------------------------------------------------------------------------------------

    private BsonValue getValue(PredicateBuilder.DataValuePredicate predicate) {
        Object value = predicate.getValue();

        // Converts by the data type declared on the predicate, not by the value's class; for
        // example NUMBER with Integer 5 gives int32 5, 5L gives int64 5, and 2.5f gives double
        // 2.5.
        switch (predicate.getData().getDataType()) {
            case ENUM:
            case STRING:
                return new BsonString(value.toString());
            case NUMBER:
                if (value instanceof Integer) {
                    return new BsonInt32(((Integer) value).intValue());
                }
                if (value instanceof Long) {
                    return new BsonInt64(((Long) value).longValue());
                }
                // Any other Number, such as Short or BigDecimal, is widened to double; a
                // non-Number value under NUMBER throws ClassCastException.
                return new BsonDouble(((Number) value).doubleValue());
            // The three accepted date classes become BSON datetimes through Timestamp epoch
            // milliseconds; any other value leaves the switch.
            case DATE:
                if (value instanceof com.e2e.stingray.core.data.model.data.Timestamp) {
                    return getDate((com.e2e.stingray.core.data.model.data.Timestamp) value);
                }
                if (value instanceof LocalDateTime) {
                    return getDate(new com.e2e.stingray.core.data.model.data.Timestamp((LocalDateTime) value));
                }
                if (value instanceof Date) {
                    return getDate(new com.e2e.stingray.core.data.model.data.Timestamp((Date) value));
                }
        }
        // Reached by DATE values of other classes and by every data type not listed, which are
        // compared as the text of their toString.
        return new BsonString(predicate.getValue().toString());
    }

    private BsonDateTime getDate(com.e2e.stingray.core.data.model.data.Timestamp timestamp) {
        return new BsonDateTime(timestamp.asEpochMillis());
    }

}

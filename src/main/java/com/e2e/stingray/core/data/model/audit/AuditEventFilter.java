/*
 * Collects audit-event criteria as a list of field, operator and value entries that the
 * SimpleFilter base reads through getValues. Each chained call appends one entry naming an audit
 * event field. The string fields take the caller's operator, while the time bounds use a fixed
 * comparison. Nothing is deduplicated, so calling the same method twice adds two entries for that
 * field.
 */
package com.e2e.stingray.core.data.model.audit;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.filter.FilterValue;
import com.e2e.stingray.core.data.model.filter.SimpleFilter;
import com.e2e.stingray.core.data.model.query.PredicateOp;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple filter for events.
 * 
 *
 */
public class AuditEventFilter extends SimpleFilter
{
    /**
     * Entries stay in the order they were added.
     */
    private final List<FilterValue> values = new ArrayList<>();

    /**
     * Specify the user used in the filter.
     * 
     * @param op
     *            the predicate op used with the value
     * @param value
     *            user name
     * 
     * @return the filter
     */
    public AuditEventFilter user( PredicateOp op, String value )
    {
        // The first argument is the event field the entry refers to; service, action, targetId and
        // data follow the same pattern with their own field names.
        values.add( new FilterValue( "user", op, value ) );

        return this;
    }

    /**
     * Specify the service used in the filter.
     * 
     * @param op
     *            the predicate op used with the value
     * @param value
     *            service name
     * 
     * @return the filter
     */
    public AuditEventFilter service( PredicateOp op, String value )
    {
        values.add( new FilterValue( "service", op, value ) );

        return this;
    }

    /**
     * Specify the action used in the filter.
     * 
     * @param op
     *            the predicate op used with the value
     * @param value
     *            action name
     * 
     * @return the filter
     */
    public AuditEventFilter action( PredicateOp op, String value )
    {
        values.add( new FilterValue( "action", op, value ) );

        return this;
    }

    /**
     * Specify the targetId used in the filter.
     * 
     * @param op
     *            the predicate op used with the value
     * @param value
     *            target ID
     * 
     * @return the filter
     */
    public AuditEventFilter targetId( PredicateOp op, String value )
    {
        values.add( new FilterValue( "targetId", op, value ) );

        return this;
    }

    /**
     * Specify the data used in the filter.
     * 
     * @param op
     *            the predicate op used with the value
     * @param value
     *            data
     * 
     * @return the filter
     */
    public AuditEventFilter data( PredicateOp op, String value )
    {
        values.add( new FilterValue( "data", op, value ) );

        return this;
    }

    /**
     * Specify the start datetime used in the filter.
     * 
     * @param value
     *            start time
     * 
     * @return the filter
     */
    public AuditEventFilter start( Timestamp value )
    {
        // Start and end both target the timestamp field, with greater-or-equal and less-or-equal,
        // so both bounds are inclusive: start(t1).end(t2) adds two entries that together cover t1
        // through t2, including both ends.
        values.add( new FilterValue( "timestamp", PredicateOp.IS_GREATER_THAN_OR_EQUAL_TO, value ) );

        return this;
    }

    /**
     * Specify the end datetime used in the filter.
     * 
     * @param value
     *            end time
     * 
     * @return the filter
     */
    public AuditEventFilter end( Timestamp value )
    {
        values.add( new FilterValue( "timestamp", PredicateOp.IS_LESS_THAN_OR_EQUAL_TO, value ) );

        return this;
    }

    @Override
    public List<FilterValue> getValues()
    {
        // Returns the live list, not a copy, so entries added later also appear in a list obtained
        // earlier.
        return values;
    }
}

/*
 * A query built by chaining calls. Each where call appends one FilterValue to an ordered list and
 * returns the same instance, so calls can be chained. The overridden getValues method passes that
 * list to consumers of SimpleFilter.
 */
package com.e2e.stingray.core.data.model.db;

import com.e2e.stingray.core.data.model.filter.FilterValue;
import com.e2e.stingray.core.data.model.filter.SimpleFilter;
import com.e2e.stingray.core.data.model.query.PredicateOp;

import java.util.ArrayList;
import java.util.List;

public class DbQuery extends SimpleFilter
{
    private final List<FilterValue> values = new ArrayList<>();

    /**
     * Adds a query value with the given parameters
     */
    public DbQuery where(String name, PredicateOp op, Object value)
    {
        values.add(new FilterValue(name, op, value));
        return this;
    }

    /**
     * Adds a query value
     */
    public DbQuery where(FilterValue filterValue)
    {
        values.add(filterValue);
        return this;
    }

    @Override
    public List<FilterValue> getValues()
    {
        // This returns the live list and not a copy, so a caller that changes it also changes the
        // query.
        return values;
    }
}

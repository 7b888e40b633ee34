/*
 * Pairs a list of syslog filters with a set of actions to run on each received message. Jackson
 * builds it through the constructor, and both collections are stored as given, with no copy and no
 * null check.
 */
package com.e2e.stingray.core.data.model.syslog;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Set;

/**
 * Filter of syslog messages together with actions to apply to each received message.
 *
 */
public class SyslogFilterAction
{
    private final List<SyslogFilter> filters;
    private final Set<SyslogAction> actions;

    @JsonCreator
    public SyslogFilterAction(@JsonProperty("filters") List<SyslogFilter> filters,
                              @JsonProperty("actions") Set<SyslogAction> actions)
    {
        this.filters = filters;
        this.actions = actions;
    }

    public List<SyslogFilter> getFilters()
    {
        return filters;
    }

    public Set<SyslogAction> getActions()
    {
        return actions;
    }
}

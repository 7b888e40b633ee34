/*
 * Persisted syslog rule keyed by name, with a priority, an enabled flag, a DeviceSelector and a
 * list of filter actions. compareTo delegates to the static ORDER comparator, so sorting a list of
 * rules gives the order in which they are tried.
 */
package com.e2e.stingray.core.data.model.syslog;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;
import java.util.List;

/**
 * A syslog rule applies its filter actions to the messages of the devices it selects. Rules are
 * tried in priority order (lowest first, rules without a priority last, then by name), and the
 * first one with a matching filter wins.
 *
 */
public class SyslogRule extends Model implements Comparable<SyslogRule>, LicensedComponent
{
    /**
     * Compares priority with nulls last, then name with nulls last. Priorities 1 and 5 sort before
     * an unset one, and two rules with priority 2 named "b" and "a" sort as "a", "b".
     */
    private static final Comparator<SyslogRule> ORDER =
            Comparator.comparing(SyslogRule::getPriority, Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(SyslogRule::getName, Comparator.nullsLast(Comparator.naturalOrder()));

    @MongoId
    private final String name;
    /**
     * Boxed, so an unset priority stays null, and ORDER places it after every numbered rule.
     */
    private Integer priority;
    /**
     * Primitive, so a document without enabled reads as false.
     */
    private boolean enabled;
    private DeviceSelector deviceSelector;
    private List<SyslogFilterAction> filterActions;
    private String productId;

    @JsonCreator
    public SyslogRule(@JsonProperty("_id") String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public DeviceSelector getDeviceSelector()
    {
        return deviceSelector;
    }

    public void setDeviceSelector(DeviceSelector deviceSelector)
    {
        this.deviceSelector = deviceSelector;
    }

    public List<SyslogFilterAction> getFilterActions()
    {
        return filterActions;
    }

    public void setFilterActions(List<SyslogFilterAction> filterActions)
    {
        this.filterActions = filterActions;
    }

    @Override
    public String getProductId()
    {
        return productId;
    }

    @Override
    public int compareTo(SyslogRule other)
    {
        // Returns 0 only when both priority and name are equal.
        return ORDER.compare(this, other);
    }
}

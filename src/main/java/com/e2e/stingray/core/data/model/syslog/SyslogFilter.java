package com.e2e.stingray.core.data.model.syslog;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Filter describing which syslog message are to be processed.
 *
 */
public class SyslogFilter
{
    /**
     * Any filter field left null places no restriction on that part of the message.
     */
    private Set<SyslogFacility> facilities;
    private SyslogSeverity severity;
    private List<String> messagePatterns;

    /**
     * Derived from messagePatterns and kept in step only by setMessagePatterns.
     */
    @JsonIgnore
    private List<Pattern> patterns;

    public Set<SyslogFacility> getFacilities()
    {
        return this.facilities;
    }

    public void setFacilities(Set<SyslogFacility> facilities)
    {
        this.facilities = facilities;
    }

    public SyslogSeverity getSeverity()
    {
        return this.severity;
    }

    public void setSeverity(SyslogSeverity severity)
    {
        this.severity = severity;
    }

    public List<String> getMessagePatterns()
    {
        return this.messagePatterns;
    }

    @JsonSetter
    public void setMessagePatterns(List<String> messagePatterns)
    {
        this.messagePatterns = messagePatterns;
        // Patterns compile here, so a bad regex fails while the filter is built. A null list
        // places no restriction, and an empty list makes testMessage reject every message.
        this.patterns = messagePatterns == null ? null
                : messagePatterns.stream().map(Pattern::compile).collect(Collectors.toList());
    }

    /**
     * Test a syslog message to determine if it matches the filter
     * @param message The syslog message
     * @return true if the message matches the filter, false if not
     */
    public boolean test(SyslogMessage message)
    {
        // Short-circuits, so the regexes run only after facility and severity pass.
        return testFacility(message) && testSeverity(message) && testMessage(message);
    }

    private boolean testFacility(SyslogMessage message)
    {
        return facilities == null || facilities.contains(message.getFacility());
    }

    private boolean testSeverity(SyslogMessage message)
    {
        // Relies on SyslogSeverity declaration order, e.g. a WARNING filter passes WARNING through
        // EMERGENCY.
        return severity == null || message.getSeverity().compareTo(severity) >= 0;
    }

    private boolean testMessage(SyslogMessage message)
    {
        if (this.patterns == null)
        {
            return true;
        }
        // find() matches anywhere in the text, and one matching pattern is enough.
        return patterns.stream().filter(p -> p.matcher(message.getMessage()).find()).findFirst().orElse(null) != null;
    }
}

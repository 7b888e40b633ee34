/*
 * Holds one alert raised by a rule against an object, as a mutable record that Jackson builds from
 * JSON and that carries a Mongo id. The rule and object id are fixed at construction. Every other
 * field, including acknowledgement, clearing, external state and notes, is filled in afterwards
 * through setters and starts as null. Alerts sort by severity through compareTo, and isTrapAlert
 * classifies an alert by the prefix of its rule name.
 */
package com.e2e.stingray.core.data.model.alert;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Representation of an alert
 * 
 *
 */
public class Alert extends Model implements Comparable<Alert>
{
    /**
     * Prefix that marks a rule name as a trap rule; isTrapAlert tests rule names against it, so
     * changing it changes which alerts count as trap alerts.
     */
    public static final String TRAP_ALERT = "trap:";
    
    /**
     * Carries both Mongo annotations, so this is the field the Mongo layer treats as the key; it
     * stays null until setId is called.
     */
    @MongoId
    @MongoObjectId
    private String          id;
    /**
     * Final and assigned only in the constructor, so an alert can never be moved to another rule
     * or object after creation.
     */
    private final String    rule;
    private final String    objectId;
    /**
     * The value compareTo orders by.
     */
    private AlertSeverity   severity;
    private Timestamp       timestamp;
    private String          message;
    /**
     * The flags are Boolean objects rather than primitives, so each has a third state, null,
     * meaning never set, distinct from false; unboxing a getter's result to boolean must allow for
     * that.
     */
    private Boolean         acknowledged;
    private Timestamp       acknowledgedTime;
    private Boolean         ackUntilNormal;
    private String          acknowledgedBy;
    private Boolean         cleared;
    private Timestamp       clearedTime;
    private String          clearedBy;
    private Boolean         external;
    private Boolean         extCleared;
    /**
     * The list reference is stored and returned as given, with no copy, so changes made through
     * getNotes show in the alert.
     */
    private List<AlertNote> notes;

    /**
     * Create a new instance.
     * 
     * @param rule
     * @param objectId
     */
    @JsonCreator
    public Alert( @JsonProperty( "rule" ) String rule, @JsonProperty( "objectId" ) String objectId )
    {
        // Jackson calls this constructor with the rule and objectId properties of the JSON, then
        // fills the remaining properties through the setters, which is why only these two fields
        // are final.
        this.rule = rule;
        this.objectId = objectId;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * @return the rule
     */
    public String getRule()
    {
        return rule;
    }

    /**
     * @return the objectId
     */
    public String getObjectId()
    {
        return objectId;
    }

    /**
     * @return the severity
     */
    public AlertSeverity getSeverity()
    {
        return severity;
    }

    /**
     * @param severity
     *            the severity to set
     */
    public void setSeverity( AlertSeverity severity )
    {
        this.severity = severity;
    }

    /**
     * @return the timestamp
     */
    public Timestamp getTimestamp()
    {
        return timestamp;
    }

    /**
     * @param timestamp
     *            the timestamp to set
     */
    public void setTimestamp( Timestamp timestamp )
    {
        this.timestamp = timestamp;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage( String message )
    {
        this.message = message;
    }

    /**
     * @return the acknowledged
     */
    public Boolean isAcknowledged()
    {
        // Returns the wrapper as is, so the result is null for an alert whose acknowledgement was
        // never set.
        return acknowledged;
    }

    /**
     * @param acknowledged
     *            the acknowledged to set
     */
    public void setAcknowledged( Boolean acknowledged )
    {
        this.acknowledged = acknowledged;
    }

    /**
     * @return the acknowledgedTime
     */
    public Timestamp getAcknowledgedTime()
    {
        return acknowledgedTime;
    }

    /**
     * @param acknowledgedTime
     *            the acknowledgedTime to set
     */
    public void setAcknowledgedTime( Timestamp acknowledgedTime )
    {
        this.acknowledgedTime = acknowledgedTime;
    }

    /**
     * @return the ackUntilNormal
     */
    public Boolean isAckUntilNormal()
    {
        return ackUntilNormal;
    }

    /**
     * @param ackUntilNormal
     *            the ackUntilNormal to set
     */
    public void setAckUntilNormal( Boolean ackUntilNormal )
    {
        this.ackUntilNormal = ackUntilNormal;
    }

    /**
     * @return the acknowledgedBy
     */
    public String getAcknowledgedBy()
    {
        return acknowledgedBy;
    }

    /**
     * @param acknowledgedBy
     *            the acknowledgedBy to set
     */
    public void setAcknowledgedBy( String acknowledgedBy )
    {
        this.acknowledgedBy = acknowledgedBy;
    }

    /**
     * @return the cleared
     */
    public Boolean isCleared()
    {
        return cleared;
    }

    /**
     * @param cleared
     *            the cleared to set
     */
    public void setCleared( Boolean cleared )
    {
        this.cleared = cleared;
    }

    /**
     * @return the clearedTime
     */
    public Timestamp getClearedTime()
    {
        return clearedTime;
    }

    /**
     * @param clearedTime
     *            the clearedTime to set
     */
    public void setClearedTime( Timestamp clearedTime )
    {
        this.clearedTime = clearedTime;
    }

    /**
     * @return the clearedBy
     */
    public String getClearedBy()
    {
        return clearedBy;
    }

    /**
     * @param clearedBy
     *            the clearedBy to set
     */
    public void setClearedBy( String clearedBy )
    {
        this.clearedBy = clearedBy;
    }

    /**
     * @return the external
     */
    public Boolean isExternal()
    {
        return external;
    }

    /**
     * @param external
     *            the external to set
     */
    public void setExternal( Boolean external )
    {
        this.external = external;
    }

    /**
     * @return the extCleared
     */
    public Boolean isExtCleared()
    {
        return extCleared;
    }

    /**
     * @param extCleared
     *            the extCleared to set
     */
    public void setExtCleared( Boolean extCleared )
    {
        this.extCleared = extCleared;
    }

    /**
     * @return the notes
     */
    public List<AlertNote> getNotes()
    {
        return notes;
    }

    /**
     * @param notes
     *            the notes to set
     */
    public void setNotes( List<AlertNote> notes )
    {
        this.notes = notes;
    }

    /**
     * @return true if this is a trap alert
     */
    @JsonIgnore
    public boolean isTrapAlert()
    {
        // JsonIgnore keeps this derived value out of the JSON. The null check keeps an alert
        // without a rule from counting as a trap alert; for example rule "trap:linkDown" gives
        // true, "cpuHigh" gives false, and null gives false.
        return ( rule != null ) && rule.startsWith( TRAP_ALERT );
    }

    /**
     * Orders alerts by the declaration order of AlertSeverity, NORMAL lowest and FATAL highest, so
     * sorting puts the least severe first; for example WARNING against CRITICAL gives a negative
     * result. Alerts of equal severity compare as 0 even when rule or object differ.
     */
    @Override
    public int compareTo( Alert alert )
    {
        return severity.compareTo( alert.getSeverity() );
    }
}

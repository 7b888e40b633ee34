/*
 * Assembles an AuditEvent through chained setter calls, each returning the builder so that calls
 * can follow one another in any order.
 */
package com.e2e.stingray.core.data.model.audit;

/**
 * Builder for audit events.
 * 
 *
 */
public class AuditEventBuilder
{
    /**
     * One event is created per builder and shared by every call, so a field set twice keeps the
     * last value.
     */
    private final AuditEvent event = new AuditEvent();

    /**
     * Set the user of the event.
     * 
     * @param name
     *            the user's name
     * 
     * @return the event builder
     */
    public AuditEventBuilder user( String name )
    {
        event.setUser( name );

        return this;
    }

    /**
     * Set the service of the event.
     * 
     * @param service
     *            the source service of the event
     * 
     * @return the event builder
     */
    public AuditEventBuilder service( String service )
    {
        event.setService( service );

        return this;
    }

    /**
     * Set the action of the event.
     * 
     * @param action
     *            the event action
     * 
     * @return the event builder
     */
    public AuditEventBuilder action( String action )
    {
        event.setAction( action );

        return this;
    }

    /**
     * Set the target ID of the event.
     * 
     * @param targetId
     *            the ID of the object to which the event pertains
     * 
     * @return the event builder
     */
    public AuditEventBuilder targetId( String targetId )
    {
        event.setTargetId( targetId );

        return this;
    }

    /**
     * Set the data of the event.
     * 
     * @param data
     *            the event data
     * 
     * @return the event builder
     */
    public AuditEventBuilder data( String data )
    {
        event.setData( data );

        return this;
    }

    /**
     * Build the audit event.
     * 
     * @return the completed audit event
     */
    public AuditEvent build()
    {
        // Hands out that same instance rather than a copy, so calling build twice returns the same
        // object, and setters called after build still change the returned event.
        return event;
    }
}

/*
 * Plain model of one note on an alert, read and written through its accessors.
 */
package com.e2e.stingray.core.data.model.alert;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;

/**
 * A note attached to an alert: its text, the user who wrote it and when. Notes are stored inside
 * the alert document, and are found there by their plain "id" field (notes.id), so the id is not
 * mapped to _id.
 *
 */
public class AlertNote extends Model
{
    /**
     * No setter is declared, so no code in this class assigns the id.
     */
    private String    id;
    private String    message;
    private String    user;
    /**
     * Uses the project's Timestamp type, not a java.time class.
     */
    private Timestamp timestamp;

    /**
     * @return the id
     */
    public String getId()
    {
        // Null until the id is filled from outside this class.
        return id;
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
     * @return the user
     */
    public String getUser()
    {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser( String user )
    {
        this.user = user;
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
}

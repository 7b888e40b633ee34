package com.e2e.stingray.core.data.model.alert;

import com.e2e.stingray.core.data.model.Model;

/**
 * A note attached to an alert. Notes are stored inside the alert document, and are found there by
 * their plain "id" field (notes.id), so the id is not mapped to _id.
 *
 */
public class AlertNote extends Model
{
    private String id;

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }
}

/*
 * Immutable holder for one view name, passed as a SecureResource so access checks can read the
 * name back.
 */
package com.e2e.stingray.core.data.model.authorization.view;

import com.e2e.stingray.core.data.model.authorization.SecureResource;

/**
 * Wraps a view name as a secured resource. ViewResourceFilter grants it when the name is in its
 * views set.
 */
public class ViewResource implements SecureResource {
    /**
     * Set once; the constructor does not check for null.
     */
    private final String view;

    public ViewResource(String view) {
        this.view = view;
    }

    public String getView() {
        return view;
    }
}

/*
 * Grants access to a view resource when its view name is in a fixed set read from JSON under
 * views. Any other resource type is denied.
 */
package com.e2e.stingray.core.data.model.authorization.view;

import com.e2e.stingray.core.data.model.authorization.ResourceFilter;
import com.e2e.stingray.core.data.model.authorization.SecureResource;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class ViewResourceFilter implements ResourceFilter {
    private final Set<String> views;

    @JsonCreator
    public ViewResourceFilter(@JsonProperty("views") Set<String> views) {
        this.views = views;
    }

    public Set<String> getViews() {
        return views;
    }

    @Override
    public boolean test(SecureResource resource) {
        return resource instanceof ViewResource && views.contains(((ViewResource) resource).getView());
    }
}

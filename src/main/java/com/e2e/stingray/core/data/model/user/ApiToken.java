/*
 * Serializable holder of one id field, mapped by field access because it has no accessors.
 */
package com.e2e.stingray.core.data.model.user;

import java.io.Serializable;

/**
 * An api token of a user, kept in the user's apiTokens list. The token value is its id, which
 * users are looked up by (apiTokens.id).
 */
public class ApiToken implements Serializable {

    private String id;
}

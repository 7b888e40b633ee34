/*
 * Marker type that lets view rule builders accept only view actions.
 */
package com.e2e.stingray.core.data.model.authorization.view;

import com.e2e.stingray.core.data.model.authorization.SecureAction;

public interface SecureViewAction extends SecureAction {}

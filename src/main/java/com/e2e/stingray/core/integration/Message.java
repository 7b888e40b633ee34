/*
 * Marker for messaging payloads; Serializable lets them travel as object messages.
 */
package com.e2e.stingray.core.integration;

import java.io.Serializable;

public interface Message extends Serializable {
}

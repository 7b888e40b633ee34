/*
 * Severity levels used to key a rule's actions. The from method translates an AlertSeverity into
 * the level with the same name.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.alert.AlertSeverity;

public enum EventSeverity {

    FIRE,
    NORMAL,
    WARNING,
    CRITICAL,
    FATAL;

    public static EventSeverity from(AlertSeverity alertSeverity) {
        switch (alertSeverity) {
            case NORMAL :
                return NORMAL;

            case WARNING :
                return WARNING;

            case CRITICAL :
                return CRITICAL;

            case FATAL :
                return FATAL;

            // Any AlertSeverity without a case above maps to null, so FIRE is never produced by
            // this method.
            default:
                return null;
        }
    }

}

package com.e2e.stingray.core.service.email;

/**
 * Content types an email body can be sent as.
 */
public enum MimeType {
    TEXT_PLAIN,
    TEXT_HTML
}

/*
 * Two protocol choices for a mail server connection: plain SMTP or SMTPS.
 */
package com.e2e.stingray.core.data.model.email;

public enum MailServerProtocol {
    SMTP,
    SMTPS
}

package com.e2e.stingray.core.service.email;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.StringUtils;

/**
 * Builder for {@link EmailRequest}
 */
public class EmailBuilder {
    /**
     * Each builder holds one request, and build returns that same instance, so setter calls after
     * build still change it.
     */
    private final EmailRequest emailRequest = new EmailRequest();

    /**
     * Sets to address. Supports comma separated list of email address.
     * @param to Email address to send to
     * @return Instance of this class
     */
    public EmailBuilder to(String to) {
        emailRequest.setTo(to);
        return this;
    }

    /**
     * Sets cc address. Supports comma separated list of email address.
     * @param cc Email address to send to
     * @return Instance of this class
     */
    public EmailBuilder cc(String cc) {
        emailRequest.setCc(cc);
        return this;
    }

    /**
     * Sets bcc address. Supports comma separated list of email address.
     * @param bcc Email address to send to
     * @return Instance of this class
     */
    public EmailBuilder bcc(String bcc) {
        emailRequest.setBcc(bcc);
        return this;
    }

    /**
     * Sets subject of email
     * @param subject Email subject
     * @return Instance of this class
     */
    public EmailBuilder subject(String subject) {
        emailRequest.setSubject(subject);
        return this;
    }

    /**
     * Set body of email
     * @param body Email body
     * @return Instance of this class
     */
    public EmailBuilder body(String body) {
        emailRequest.setBody(body);
        return this;
    }

    /**
     * Set mime type for email
     * Mime types currently supported: {@link MimeType#TEXT_PLAIN} and {@link MimeType#TEXT_HTML}
     *
     * @param mimeType Email mime type
     * @return Instance of this class
     */
    public EmailBuilder mimeType(MimeType mimeType) {
        // Anything other than TEXT_PLAIN, including null, is sent as HTML.
        emailRequest.setMimeType(mimeType);
        return this;
    }

    /**
     * Set file attachment
     *
     * @param attachment File attachment
     * @return Instance of this class
     */
    public EmailBuilder attachment(EmailAttachment attachment) {
        // Only one attachment is held; a second call replaces the first.
        emailRequest.setAttachment(attachment);
        return this;
    }

    /**
     * Build email
     * @return Email to send
     */
    public EmailRequest build() {
        // A blank to address or subject throws IllegalArgumentException. An empty body is allowed,
        // but a null body throws NullPointerException. Cc, bcc, mime type and attachment are not
        // checked.
        Preconditions.checkArgument(StringUtils.isNotBlank(emailRequest.getTo()), "to address cannot be blank");
        Preconditions.checkArgument(StringUtils.isNotBlank(emailRequest.getSubject()), "email subject cannot be blank");
        Preconditions.checkNotNull(emailRequest.getBody(), "email body cannot be null");

        return emailRequest;
    }

}

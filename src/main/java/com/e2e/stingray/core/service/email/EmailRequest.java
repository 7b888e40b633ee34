package com.e2e.stingray.core.service.email;

/**
 * An email to send. The to, cc and bcc fields each hold one address or a comma separated list.
 */
public class EmailRequest {
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String body;
    private MimeType mimeType;
    private EmailAttachment attachment;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }

    public EmailAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(EmailAttachment attachment) {
        this.attachment = attachment;
    }
}

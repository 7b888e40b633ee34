/*
 * Turns an EmailRequest into an Apache Commons Email message and sends it over SMTP, using either
 * the stored EmailConfiguration or the one passed in. getEmail picks the message class from the
 * mime type and attachment and attaches the content, then send applies server, optional
 * authentication, SSL or STARTTLS, timeouts, sender, recipients, subject and body before sending.
 */
package com.e2e.stingray.core.service.email;

import com.e2e.stingray.common.smb.SmbClient;
import com.e2e.stingray.core.data.model.configuration.EmailConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import java.io.File;
import java.util.Arrays;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.mail.internet.InternetAddress;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

/**
 * Implementation of SMTP operations
 */
@ApplicationScoped
public class EmailServiceImpl implements EmailService {

    /**
     * Milliseconds, so 20 seconds, applied both to connecting and to socket reads.
     */
    private static final int TIMEOUT = 20000;

    @Inject
    private ConfigurationService configurationService;

    @Override
    public void sendEmail(EmailRequest emailRequest) throws Exception {
        // The configuration is looked up on every call, so changes to it apply to the next email
        // sent.
        EmailConfiguration emailConfiguration = configurationService.retrieveConfiguration(EmailConfiguration.class);
        send(emailConfiguration, emailRequest);
    }

    @Override
    public void sendEmail(EmailConfiguration emailConfiguration, EmailRequest emailRequest) throws Exception {
        send(emailConfiguration, emailRequest);
    }

    private void send(EmailConfiguration emailConfiguration, EmailRequest emailRequest) throws Exception {
        Email email = getEmail(emailRequest);

        // set host and port
        email.setHostName(emailConfiguration.getServer());
        email.setSmtpPort(emailConfiguration.getPort());

        // set authentication
        String user = StringUtils.trimToEmpty(emailConfiguration.getUser());
        String password = StringUtils.trimToEmpty(emailConfiguration.getPassword());
        // Authentication is used only when both user and password are non-empty after trimming;
        // otherwise the mail is sent without logging in.
        if (StringUtils.isNotEmpty(user) &&
                StringUtils.isNotEmpty(password)) {
            email.setAuthenticator(new DefaultAuthenticator(user, password));
        }

        // set ssl
        if (BooleanUtils.isTrue(emailConfiguration.isEnableSsl())){
            email.setSSLOnConnect(true);
            // The SSL port is the same configured port, not a separate setting.
            email.setSslSmtpPort(String.valueOf(emailConfiguration.getPort()));
        }

        // set starttls
        if (BooleanUtils.isTrue(emailConfiguration.isEnableStartTls())) {
            email.setStartTLSEnabled(true);
        }

        // set timeouts
        email.setSocketConnectionTimeout(TIMEOUT);
        email.setSocketTimeout(TIMEOUT);

        // set from, to, cc, bcc and subject
        email.setFrom(emailConfiguration.getSenderAddress());
        email.setTo(Arrays.asList(InternetAddress.parse(emailRequest.getTo())));
        // Cc and bcc are optional and skipped when blank.
        if (StringUtils.isNotBlank(emailRequest.getCc())) {
            email.setCc(Arrays.asList(InternetAddress.parse(emailRequest.getCc())));
        }
        if (StringUtils.isNotBlank(emailRequest.getBcc())) {
            email.setBcc(Arrays.asList(InternetAddress.parse(emailRequest.getBcc())));
        }
        email.setSubject(emailRequest.getSubject());

        // set main body of email
        email.setMsg(emailRequest.getBody());

        email.send();
    }

    private Email getEmail(EmailRequest emailRequest) throws Exception {
        // set email payload
        Email email;
        // Plain text without an attachment gives SimpleEmail, plain text with one gives
        // MultiPartEmail, and any other mime type, including null, gives HtmlEmail.
        if (emailRequest.getMimeType() == MimeType.TEXT_PLAIN) {
            if(emailRequest.getAttachment() == null) {
                email = new SimpleEmail();
            } else {
                email = new MultiPartEmail();
            }
        } else {
            email = new HtmlEmail();
        }

        // set attachment if exists
        EmailAttachment attachment = emailRequest.getAttachment();
        // The cast holds because every request with an attachment was given a MultiPartEmail or an
        // HtmlEmail, which extends it; the attachment description is left empty.
        if(attachment != null) {
            ((MultiPartEmail) email).attach(getAttachment(attachment), attachment.getName(), "");
        }

        return email;
    }

    private DataSource getAttachment(EmailAttachment attachment) throws Exception {
        // A null shared flag counts as local; for a shared file the path names the network
        // location and the name picks the file, read fully into memory with a generic binary
        // content type.
        if (BooleanUtils.isTrue(attachment.isShared())) {
            SmbClient smbClient = new SmbClient(attachment.getPath(), attachment.getUser(), attachment.getPassword());
            byte[] data = smbClient.readFile(attachment.getName());
            return new ByteArrayDataSource(data, "application/octet-stream");
        } else {
            // For a local file the name is only the file name shown in the email, while path is
            // the file actually read.
            return new FileDataSource(new File(attachment.getPath()));
        }
    }

}

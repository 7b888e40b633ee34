/*
 * Sends one plain-text mail through EmailServiceImpl to an in-process GreenMail SMTP server and
 * checks what arrives.
 */
package com.e2e.stingray.core.service.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.configuration.EmailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class EmailServiceTest {

    @Test
    void mailReachesEveryRecipientOverSmtp() throws Exception {
        // Port 0 lets the server pick a free port, which is then read back into the configuration.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            EmailConfiguration configuration = new EmailConfiguration();
            configuration.setServer("127.0.0.1");
            configuration.setPort(smtp.getSmtp().getPort());
            configuration.setSenderAddress("stingray@example.org");

            new EmailServiceImpl().sendEmail(configuration, new EmailBuilder()
                    .to("ops@example.org, noc@example.org").cc("lead@example.org")
                    .subject("device down").body("router-1 is down").mimeType(MimeType.TEXT_PLAIN).build());

            MimeMessage[] received = smtp.getReceivedMessages();
            // GreenMail keeps one copy per recipient: two addresses in the to field plus one cc
            // give three messages.
            assertEquals(3, received.length);
            assertEquals("device down", received[0].getSubject());
            // The comma-separated to string must have been split into two separate recipients.
            assertEquals(2, received[0].getRecipients(Message.RecipientType.TO).length);
            assertTrue(GreenMailUtil.getBody(received[0]).contains("router-1 is down"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            smtp.stop();
        }
    }
}

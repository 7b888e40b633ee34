package com.e2e.stingray.core.service.email;

import com.e2e.stingray.core.data.model.configuration.EmailConfiguration;

/**
 * Interface for SMTP operations
 */
public interface EmailService {

    /**
     * Send email
     * @param emailRequest Email object
     * @throws Exception if error occurs
     */
    void sendEmail(EmailRequest emailRequest) throws Exception;

    /**
     * Send email using the given smtp configuration
     * @param emailConfig Smtp configuration to use
     * @param emailRequest Email object
     * @throws Exception if error occurs
     */
    void sendEmail(EmailConfiguration emailConfig, EmailRequest emailRequest) throws Exception;

}

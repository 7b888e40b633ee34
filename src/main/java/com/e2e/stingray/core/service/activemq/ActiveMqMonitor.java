/*
 * Checks whether an ActiveMQ broker at a given address answers HTTP requests on its Jolokia API
 * path. The constructor reads the ActiveMQ configuration once, through buildWebTarget, which sets
 * the retry count and builds a Jersey client with basic authentication and a connect timeout.
 * pingActiveMq then sends GET requests to that target until one returns status 200 or the attempts
 * run out.
 */
package com.e2e.stingray.core.service.activemq;

import com.e2e.stingray.core.data.model.configuration.ActiveMqConfiguration;
import com.e2e.stingray.core.service.ServiceLocator;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveMqMonitor {
    private static final Logger logger = LoggerFactory.getLogger(ActiveMqMonitor.class);

    private final String ipAddress;
    private final WebTarget webTarget;

    /**
     * Set inside buildWebTarget during construction. pingActiveMq makes retryCount + 1 attempts,
     * so 0 means a single try.
     */
    private int retryCount;

    public ActiveMqMonitor(String ipAddress) {
        this.ipAddress = ipAddress;
        this.webTarget = buildWebTarget(ipAddress);
    }

    public boolean pingActiveMq() {
        // For example, retryCount 2 runs i = 0, 1, 2, which is three GETs back to back with no
        // delay between them.
        for (int i = 0; i <= retryCount; i++) {
            if (pingMq()) {
                return true;
            }
        }

        return false;
    }

    private boolean pingMq() {
        try {
            final Response response = webTarget.request()
                    .header("origin", "localhost").get();
            // Only 200 counts as success; any other status, such as 401 for wrong credentials, is
            // a failed attempt.
            return response.getStatus() == 200;
        } catch (final Throwable t) {
            if (t instanceof ProcessingException) {
                logger.debug("could not ping activemq running at {}: {}", ipAddress, t.getMessage());
            } else {
                logger.warn("error pinging activemq running at {}", ipAddress, t);
            }
        }

        return false;
    }

    private WebTarget buildWebTarget(String ipAddress) {
        final ActiveMqConfiguration configuration = ServiceLocator.getConfigurationService()
                .retrieveConfiguration(ActiveMqConfiguration.class);

        // Side effect: the retry count comes from the same configuration read as the connection
        // settings.
        this.retryCount = configuration.getRetryCount();

        final HttpAuthenticationFeature auth = HttpAuthenticationFeature.basic(
                configuration.getUser(), configuration.getPassword());

        final Client client = ClientBuilder.newClient()
                .property("jersey.config.client.connectTimeout", configuration.getTimeout())
                .register(auth);

        return client.target("http://" + ipAddress + ":" + configuration.getPort() +
                "/api/jolokia");
    }
}

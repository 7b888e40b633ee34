/*
 * Watches another installed service that has the same name but a different id, and records whether
 * its URL answers. startService loads the monitoring configuration, finds this host's installed
 * service and calls initPeerMonitoring. That method cancels any old check, picks the first
 * matching peer, prepares an HTTPS socket factory when the peer is flagged for HTTPS, and
 * schedules checkPeer every configured interval. checkPeer pings the peer only while its stored
 * status is RUNNING or FAILED, and writes RUNNING for an HTTP 200 and FAILED otherwise. Database
 * events on installedServices and on the serviceMonitoring configuration call initPeerMonitoring
 * again, so the peer choice and the schedule follow changes.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.configuration.ServiceMonitoringConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.service.CoreServiceData;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks to see if another application is running Stingray. If it is, check the status. If the other application has failed, set the service to failed.
 */
@ApplicationScoped
public class AppMonitoringServiceImpl extends AbstractManagedService implements AppMonitoringService {

    static {
        // allows HttpUrlConnection to bypass Restricted Headers
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    private static final Logger logger = LoggerFactory.getLogger(AppMonitoringServiceImpl.class);

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private ServiceService serviceService;

    @Inject
    private TaskService taskService;

    @Inject
    @AppMonitoringServiceRoute
    private AppMonitoringServiceRoutes appMonitoringServiceRoutes;

    /**
     * Reloaded by getConfiguration on start and on every serviceMonitoring configuration event; it
     * must be set before initPeerMonitoring reads the enabled flag and the interval.
     */
    private ServiceMonitoringConfiguration configuration;
    /**
     * This host's own installed service: its name selects the peer and its id keeps the host from
     * picking itself.
     */
    private InstalledService service;
    private InstalledService peerService;
    /**
     * Set only when a peer check is scheduled, and cleared when initPeerMonitoring cancels it;
     * checkPeer treats null as cancelled.
     */
    private Task monitorTask;
    /**
     * Stays null for peers not flagged for HTTPS; pingPeerUrl applies it only to HTTPS
     * connections.
     */
    private SSLSocketFactory peerSocketFactory;

    @Override
    public void startService() {

        logger.info("App Monitoring Service started");

        try {

            // Loaded first because initPeerMonitoring reads the peer-monitoring flag and the
            // interval from it.
            getConfiguration();

            service = serviceService.getInstalledService();

            initPeerMonitoring();

            // The db event route starts only after configuration and service are loaded, since the
            // event handlers read both.
            appMonitoringServiceRoutes.start();

        } catch (Exception e) {
            // Any failure, such as a missing configuration reaching initPeerMonitoring, reaches
            // the caller as one ServiceException.
            throw new ServiceException("Could not start App Monitoring Service", e);
        }
    }

    /**
     * Synchronized with checkPeer so a check never sees the task, the peer and the socket factory
     * half replaced while a db event thread resets them.
     */
    private synchronized void initPeerMonitoring() {

        // Cancelling first makes every call a full reset: a disabled flag, a missing own service
        // or a missing peer leaves nothing scheduled.
        if (monitorTask != null) {
            logger.debug("canceling peer monitoring task");
            taskService.cancelTask(monitorTask);
            monitorTask = null;
        }

        if (!configuration.isPeerMonitoringEnabled()) {
            logger.debug("peer monitoring is not enabled...will not monitor peer service");
            return;
        }

        if (service == null) {
            logger.error("unable to retrieve installed service...will not monitor peer service");
            return;
        }

        // Takes the first same-named service with another id. With own record a/core and stored
        // a/core, b/core, c/core, b is watched if it is found first, and c is ignored.
        peerService = StreamSupport.stream(serviceService.retrieveInstalledServices().spliterator(), false)
                .filter(other -> service.getName().equals(other.getName()) && !service.getId().equals(other.getId()))
                .findFirst().orElse(null);

        if (peerService == null) {
            return;
        }

        // If HTTPS setup fails, monitorTask stays null and no checks run.
        if (!initMonitoringContext()) {
            logger.error("unable to initialize monitoring context...will not monitor peer service");
            return;
        }

        logger.info("monitoring {} application running at {}", peerService.getName(), peerService.getDataAsString(CoreServiceData.IP_ADDRESS));
        // The first check comes one interval after scheduling. With an interval of 30 the checks
        // run at 30, 60 and 90 seconds.
        monitorTask = taskService.scheduleAtFixedRate(this::checkPeer, configuration.getInterval(), configuration.getInterval(), ScheduleTimeUnit.SECONDS);
    }

    /**
     * Returns true with no socket factory when the peer's HTTPS flag is false or null. Otherwise
     * it builds an SSL context from the trust manager below and keeps that context's socket
     * factory for pingPeerUrl. Returns false if the context cannot be created or initialised.
     */
    private boolean initMonitoringContext() {

        // Cleared first so a peer that has switched to plain HTTP does not keep an earlier
        // factory.
        peerSocketFactory = null;

        Boolean https = peerService.getDataAsBoolean(CoreServiceData.HTTPS);

        if (!BooleanUtils.isTrue(https)) {
            return true;
        }

        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {

                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }};

        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            logger.error("error getting SSL context", e);
            return false;
        }

        try {
            sslContext.init(null, trustAllCerts, new SecureRandom());
        } catch (KeyManagementException e) {
            logger.error("error initializing SSL context", e);
            return false;
        }

        peerSocketFactory = sslContext.getSocketFactory();

        return true;
    }

    /**
     * Runs on the task thread and shares its lock with initPeerMonitoring.
     */
    private synchronized void checkPeer() {

        if (monitorTask == null) {
            // monitoring has been canceled
            return;
        }

        // A peer that is stopped or missing is not pinged, so its stored status is not replaced
        // with FAILED.
        if (!isPeerRunning()) {
            logger.debug("peer is not running");
            return;
        }

        boolean pingSucceeded = pingPeerUrl();

        // Because only RUNNING or FAILED peers reach this line, the ping result moves the status
        // between those two values only.
        updateServiceStatus(peerService.getId(), pingSucceeded ? ServiceStatus.RUNNING : ServiceStatus.FAILED);
    }

    /**
     * Reads the peer's current record by id, not the cached peerService, so status changes made
     * elsewhere are seen.
     */
    private boolean isPeerRunning() {

        InstalledService service = serviceService.retrieveInstalledService(peerService.getId());

        if (service == null) {
            logger.debug("peer service not found: " + peerService.getId());
            return false;
        }

        return ServiceStatus.RUNNING.equals(service.getStatus()) || ServiceStatus.FAILED.equals(service.getStatus());
    }

    /**
     * Returns true only for HTTP 200. Every other code, a refused connection, a timeout and any
     * other exception all give false; the first two exception types are logged at debug level and
     * the rest at error level.
     */
    private Boolean pingPeerUrl() {

        HttpURLConnection urlConnection = null;

        try {

            Boolean https = peerService.getDataAsBoolean(CoreServiceData.HTTPS);
            String protocol = BooleanUtils.isTrue(https) ? "https" : "http";
            String address = peerService.getDataAsString(CoreServiceData.IP_ADDRESS) + ":" + peerService.getDataAsInteger(CoreServiceData.PORT);
            String peerUrl = configuration.getPeerUrl().replace("#http", protocol).replace("#ip", address);

            URL url = new URL(peerUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            if (urlConnection instanceof HttpsURLConnection && peerSocketFactory != null) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                httpsConnection.setSSLSocketFactory(peerSocketFactory);
                httpsConnection.setHostnameVerifier((hostname, sslSession) -> true);
            }

            // The same configured timeout, which URLConnection takes in milliseconds, limits both
            // connecting and reading.
            urlConnection.setConnectTimeout(configuration.getPeerTimeout());
            urlConnection.setReadTimeout(configuration.getPeerTimeout());

            // getResponseCode sends the request and blocks until the status line arrives or a
            // timeout fires.
            int responseCode = urlConnection.getResponseCode();

            logger.debug("peer response code: " + responseCode);

            return responseCode == HttpURLConnection.HTTP_OK;

        } catch (ConnectException | SocketTimeoutException e) {
            logger.debug("could not connect to peer: {}", e.getMessage());
        } catch (Exception e) {
            logger.error("error checking peer URL", e);
        } finally {

            // The connection is disconnected on every path, including a normal return of the
            // result.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return false;
    }

    /**
     * Builds a new record that holds only the id and the new status, and passes it to
     * updateInstalledService.
     */
    private void updateServiceStatus(String id, ServiceStatus status) {

        InstalledService service = new InstalledService(id);
        service.setStatus(status);
        serviceService.updateInstalledService(service);
    }

    /**
     * An insert into installedServices reruns peer selection when the new service has this host's
     * name. Any delete there reruns it only while a check is scheduled. A change to the
     * serviceMonitoring configuration reloads it and then reruns selection. Every Throwable is
     * logged, so no exception leaves this handler.
     */
    public void onDbEvent(DbEvent event) {

        logger.debug("{}", event);

        try {

            if (event.getCollection().equals("installedServices") && event.getOperation() == DbOperation.INSERT) {
                addService(event.getId());
            } else if (event.getCollection().equals("installedServices") && event.getOperation() == DbOperation.DELETE) {
                // Deletes are not filtered by name, so removing any service resets monitoring
                // while a check is active.
                removeService();
            } else if (event.getCollection().equals("configuration") && event.getId().equals("serviceMonitoring")) {
                getConfiguration();
                initPeerMonitoring();
            }

        } catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    /**
     * An id with no stored record is logged and ignored.
     */
    private void addService(String id) {

        InstalledService service = serviceService.retrieveInstalledService(id);

        if (service == null) {

            logger.warn("installed service not found: {}", id);
            return;
        }

        // Only a same-named service can become the peer, so other inserts leave the schedule
        // unchanged.
        if (service.getName().equals(this.service.getName())) {
            initPeerMonitoring();
        }
    }

    private void removeService() {

        if (monitorTask != null) {
            initPeerMonitoring();
        }
    }

    /**
     * Replaces the whole configuration object; initPeerMonitoring must run afterwards for a new
     * interval or flag to apply, as onDbEvent does.
     */
    private void getConfiguration() {

        configuration = configurationService.retrieveConfiguration(ServiceMonitoringConfiguration.class);
    }

    /**
     * Runs on the service thread after stop and cancels the scheduled peer check, if there is one.
     */
    @Override
    public void stopService() {

        if (monitorTask != null) {
            taskService.cancelTask(monitorTask);
        }

        logger.info("App Monitoring Service stopped");
    }
}

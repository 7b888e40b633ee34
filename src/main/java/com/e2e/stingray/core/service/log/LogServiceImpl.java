/*
 * Switches application logging between normal and debug mode through Logback. The debug flag and
 * per-logger levels live in LogServiceConfiguration, which is read through ConfigurationService on
 * each call and written back after every switch. Turning debug on sets each configured logger to
 * its debug level and attaches the ENCRYPTED appender, taken from the elogger logger, to ROOT.
 * Turning it off restores the default levels and detaches the appender.
 */
package com.e2e.stingray.core.service.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import com.e2e.stingray.core.data.model.configuration.LogServiceConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.LoggerFactory;

@ApplicationScoped
public class LogServiceImpl implements LogService {

    private static final Logger logger = (Logger) LoggerFactory.getLogger(LogServiceImpl.class);

    private static final Logger elogger = (Logger) LoggerFactory.getLogger("elogger");

    private static final String ENCRYPTED_APPENDER = "ENCRYPTED";

    /**
     * Fetched once in init, so the same appender instance is attached to and later detached from
     * ROOT.
     */
    private Appender<ILoggingEvent> encryptedAppender;

    @Inject
    private ConfigurationService configurationService;

    @PostConstruct
    protected void init() {
        encryptedAppender = elogger.getAppender(ENCRYPTED_APPENDER);
    }

    @Override
    public void setLogLevel() {
        // ROOT is reset to INFO first, then the stored flag is applied again. This resets every
        // configured logger and writes the configuration back even when the flag has not changed.
        setLogLevel("ROOT", Level.INFO);
        setDebugOn(isDebugOn());
    }

    @Override
    public void setDebugOn(boolean debugOn) {
        // The helpers change this configuration object, and updateConfiguration then stores it.
        // The stored flag therefore follows the levels just applied.
        LogServiceConfiguration configuration = configurationService.retrieveConfiguration(LogServiceConfiguration.class);
        if (debugOn) {
            setDebugOn(configuration);
            logger.info("debug is on");
        } else {
            logger.info("debug is off");
            setDebugOff(configuration);
        }
        configurationService.updateConfiguration(configuration);
    }

    @Override
    public boolean isDebugOn() {
        LogServiceConfiguration configuration = configurationService.retrieveConfiguration(LogServiceConfiguration.class);
        return configuration.isDebugOn();
    }

    protected void setDebugOn(LogServiceConfiguration configuration) {
        configuration.setDebugOn(true);
        // Only the loggers listed in the configuration change level; all other loggers keep their
        // current level.
        configuration.getLoggers().forEach(l -> setLogLevel(l.getName(), l.getDebugLevel().getLevel()));

        ((Logger) LoggerFactory.getLogger("ROOT")).addAppender(encryptedAppender);
    }

    protected void setDebugOff(LogServiceConfiguration configuration) {
        configuration.setDebugOn(false);
        configuration.getLoggers().forEach(l -> setLogLevel(l.getName(), l.getDefaultLevel().getLevel()));

        ((Logger) LoggerFactory.getLogger("ROOT")).detachAppender(encryptedAppender);
    }

    /**
     * The cast relies on Logback backing SLF4J, as the imports assume. Logback creates the named
     * logger if it does not exist yet.
     */
    private void setLogLevel(String name, Level level) {
        Logger l = (Logger) LoggerFactory.getLogger(name);
        l.setLevel(level);
    }
}

/*
 * Application-scoped implementation that delegates each call to DistributedLockDao. init must run
 * first: it reads the lock time-to-live from HaServiceConfiguration, and lock and extendLock pass
 * that value to the DAO on every call. Lookups return the DAO's results directly and let its
 * exceptions propagate.
 */
package com.e2e.stingray.core.service.lock;

import com.e2e.stingray.core.data.dao.lock.DistributedLockDao;
import com.e2e.stingray.core.data.model.configuration.HaServiceConfiguration;
import com.e2e.stingray.core.data.model.lock.DistributedLock;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DistributedLockServiceImpl implements DistributedLockService {

    private static final Logger logger = LoggerFactory.getLogger(DistributedLockServiceImpl.class);

    /**
     * Static, so one value is shared by every instance. Only init sets it.
     */
    private static Integer lockTtl;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private DistributedLockDao distributedLockDao;

    @PostConstruct
    public void init() {
        try {
            HaServiceConfiguration configuration = configurationService.retrieveConfiguration(HaServiceConfiguration.class);
            lockTtl = configuration.getLockTtl();

        } catch (Exception e) {
            // If reading the configuration fails for any reason, construction of the bean stops
            // with a ServiceException that carries the cause.
            throw new ServiceException("Could not initialize distributed lock service", e);
        }
    }

    @Override
    public boolean lock(String name, String owner) {
        try {
            // Returns the DAO's answer. A DAO exception is logged and reported as false, the same
            // result as a refused lock.
            return distributedLockDao.lock(name, owner, lockTtl);
        } catch (Exception e) {
            logger.error("unable to obtain lock", e);
        }
        return false;
    }

    @Override
    public boolean extendLock(String name, String owner) {
        try {
            // Same handling as lock: the owner and TTL go to the DAO, and any exception turns into
            // false.
            return distributedLockDao.extendLock(name, owner, lockTtl);
        } catch (Exception e) {
            logger.error("could not extend lock", e);
        }
        return false;
    }

    @Override
    public DistributedLock retrieveLock(String name) {
        return distributedLockDao.find(name);
    }

    @Override
    public Iterable<DistributedLock> getActiveLocks() {
        return distributedLockDao.findActive();
    }
}

/*
 * Application-scoped SyslogService that hands each call straight to the injected SyslogDao. It
 * does no validation, filtering or caching, so results, ordering and empty or missing cases are
 * whatever the DAO gives.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.dao.syslog.SyslogDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.syslog.SyslogMessage;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class SyslogServiceImpl implements SyslogService {

    /**
     * Single DAO shared by every operation, both queries and deletions.
     */
    @Inject
    private SyslogDao syslogDao;

    @Override
    public void addMessage(SyslogMessage msg) {
        syslogDao.insert(msg);
    }

    @Override
    public SyslogMessage retrieveMessage(String id) {
        // The result for an unknown id comes straight from the DAO's find.
        return syslogDao.find(id);
    }

    @Override
    public Iterable<SyslogMessage> retrieveMessages() {
        return syslogDao.find();
    }

    @Override
    public Iterable<SyslogMessage> retrieveMessages(Timestamp start, Timestamp end) {
        // The window bounds are passed unchanged, so whether they are inclusive depends on the
        // DAO.
        return syslogDao.find(start, end);
    }

    @Override
    public Iterable<SyslogMessage> retrieveMessagesByDevice(String id) {
        return syslogDao.findByDevice(id);
    }

    @Override
    public Iterable<SyslogMessage> retrieveMessagesByDevice(String id, Timestamp start, Timestamp end) {
        return syslogDao.findByDevice(id, start, end);
    }

    @Override
    public void removeMessage(String id) {
        syslogDao.remove(id);
    }

    @Override
    public void removeMessages(Timestamp start, Timestamp end) {
        // Bulk delete of every stored message the DAO matches in the window.
        syslogDao.remove(start, end);
    }

    @Override
    public void removeMessagesByDevice(String id) {
        syslogDao.removeByDevice(id);
    }
}

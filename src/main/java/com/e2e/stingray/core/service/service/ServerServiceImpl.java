/*
 * Passes each ServerService call straight to ServerDao, with no checks or caching added.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.dao.service.ServerDao;
import com.e2e.stingray.core.data.model.service.Server;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ServerServiceImpl implements ServerService {

    @Inject
    private ServerDao serverDao;

    @Override
    public void addServer(Server server) {

        serverDao.insert(server);
    }

    @Override
    public Server retrieveServer(String name) {

        return serverDao.find(name);
    }

    @Override
    public Iterable<Server> retrieveServers() {

        return serverDao.find();
    }

    @Override
    public void updateServer(Server server) {

        // Uses the server's own name as the key that selects the record to update.
        serverDao.update(server.getName(), server);
    }

    @Override
    public void removeServer(String name) {

        serverDao.remove(name);
    }
}

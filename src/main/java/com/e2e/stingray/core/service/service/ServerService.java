/*
 * Store operations for Server records, with lookup, update and removal keyed by server name.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.service.Server;

public interface ServerService {

    void addServer(Server server);

    Server retrieveServer(String name);

    Iterable<Server> retrieveServers();

    void updateServer(Server server);

    void removeServer(String name);
}

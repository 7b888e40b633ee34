/*
 * Contract for adding, looking up, listing, updating and removing collectors by name, with an
 * extra lookup that filters collectors by service.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.model.collection.Collector;

public interface CollectorService {
    void addCollector(Collector collector);
    Collector retrieveCollector(String name);
    Iterable<Collector> retrieveCollectors();
    Iterable<Collector> retrieveCollectorsByService(String service);
    void updateCollector(Collector collector);
    void removeCollector(String name);

}

/*
 * Contract for storing and reading aggregator definitions, keyed by aggregator name.
 */
package com.e2e.stingray.core.service.data;

public interface AggregatorService {
    void addAggregator(Aggregator aggregator);
    
    Iterable<Aggregator> retrieveAggregators();
    
    Aggregator retrieveAggregator(String name);
    
    void updateAggregator(Aggregator aggregator);
    
    void removeAggregator(String name);
}

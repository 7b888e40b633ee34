/*
 * Job running its aggregators one after another in ascending sequence, sorted once at
 * construction. Quartz's DisallowConcurrentExecution keeps two runs of the same job from
 * overlapping.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.job.Job;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.quartz.DisallowConcurrentExecution;

@DisallowConcurrentExecution
public class RunAggregators extends Job {

    private final List<Aggregator> aggregators;

    public RunAggregators(List<Aggregator> aggregators) {
        this.aggregators = aggregators.stream()
                .sorted(Comparator.comparingInt(Aggregator::getSequence))
                .collect(Collectors.toList());
    }

    @Override
    public void execute() {
        // run aggregators
        aggregators.forEach(Aggregator::run);
    }
}

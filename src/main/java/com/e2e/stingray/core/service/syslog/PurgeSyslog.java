/*
 * Scheduled job that deletes old syslog messages. execute reads daysToKeep from
 * SyslogServerConfiguration through ServiceLocator, then removes messages from the epoch up to a
 * cutoff computed from that value.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.model.configuration.SyslogServerConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.service.ServiceLocator;

public class PurgeSyslog extends Job {
    private static final Timestamp MIN_TIMESTAMP = new Timestamp(0L);

    @Override
    public void execute() {
        int daysToKeep = getDaysToKeep();
        purgeSyslog(daysToKeep);
    }

    private int getDaysToKeep() {
        SyslogServerConfiguration configuration = ServiceLocator.getConfigurationService().
                retrieveConfiguration(SyslogServerConfiguration.class);
        return configuration.getDaysToKeep();
    }

    private void purgeSyslog(int daysToKeep) {
        // The extra day widens the kept window: with daysToKeep 7 the cutoff is now minus 8 days,
        // and with 0 it is now minus 1 day.
        Timestamp end = Timestamp.now().minusDays(daysToKeep + 1);
        ServiceLocator.getSyslogService().removeMessages(MIN_TIMESTAMP, end);
    }
}

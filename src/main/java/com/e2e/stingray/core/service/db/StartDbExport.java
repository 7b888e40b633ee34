/*
 * Immutable request message that carries the export configuration CoreDbExportServiceImpl sends
 * over the DB export route.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.integration.Message;

public class StartDbExport implements Message {

    private final DbExportConfiguration configuration;

    public StartDbExport(DbExportConfiguration configuration) {
        this.configuration = configuration;
    }

    public DbExportConfiguration getDbExportConfiguration() {
        return configuration;
    }
}

package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;

/**
 * Starts a database export and reports whether the export began.
 */
public interface CoreDbExportService {

    /**
     * @param configuration the export configuration
     * @return true if the export was started
     */
    boolean startDbExport(DbExportConfiguration configuration);
}

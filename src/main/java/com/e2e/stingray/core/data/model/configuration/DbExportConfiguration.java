/*
 * Configuration subtype whose only content in this class is its fixed name, returned by getName.
 */
package com.e2e.stingray.core.data.model.configuration;

/**
 * The settings of a database export. Core only hands this document to the export service, which
 * reads its contents.
 */
public class DbExportConfiguration extends Configuration {
    private static final String NAME = "dbExport";

    /**
     * Returns a constant, so every instance reports the same name.
     */
    @Override
    public String getName() {
        return NAME;
    }
}

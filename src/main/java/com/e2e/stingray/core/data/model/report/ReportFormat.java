/*
 * Output formats of reports, each paired with its file extension.
 */
package com.e2e.stingray.core.data.model.report;

/**
 * The output format of a report, with the extension given to its files.
 */
public enum ReportFormat {
    /**
     * CSV is the only format, and its extension is "csv" with no leading dot.
     */
    CSV("csv");

    private final String extension;

    ReportFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}

/*
 * Lists the two report outcomes, OK and ERROR.
 */
package com.e2e.stingray.core.service.report;

public enum ReportStatus {

    OK, ERROR
}

/*
 * Level of detail a report renders: summary or detail.
 */
package com.e2e.stingray.core.data.model.report;

public enum ReportContent {
    SUMMARY, DETAIL
}

/*
 * Exposes only the generic Dao operations for report templates, adding no queries.
 */
package com.e2e.stingray.core.data.dao.report;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.report.ReportTemplate;

public interface ReportTemplateDao extends Dao<ReportTemplate> {

}

package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeTemplate;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;

public interface ChangeTemplateDao extends Dao<ChangeTemplate> {
  /**
   * Matches the stored type field against the enum constant's name.
   */
  Iterable<ChangeTemplate> findByType(ChangeType type);
}

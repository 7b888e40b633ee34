package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;

public interface ChangeConfigDao extends Dao<ChangeConfig<?>> {

  /**
   * Returns configs whose changeTypes field holds the given type's name.
   */
  Iterable<ChangeConfig<?>> findByType(ChangeType changeType);
}

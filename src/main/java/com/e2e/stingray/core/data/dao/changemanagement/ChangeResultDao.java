package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;

public interface ChangeResultDao extends Dao<ChangeResult> {

  /**
   * Lists every result recorded for the named change request.
   */
  Iterable<ChangeResult> findByRequest(String name, int direction);

  /**
   * Returns null when no result exists for the name and runId pair.
   */
  ChangeResult findByRun(String name, String runId);

  void updateDetail(String name, String runId, ChangeResultDetail detail);

  void removeByName(String name);
}

package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestRun;
import com.e2e.stingray.core.data.model.data.Timestamp;

/**
 * Every name parameter identifies a change request by its _id; insert and update act on its runs
 * list.
 */
public interface ChangeRequestDao extends Dao<ChangeRequest> {

  Iterable<ChangeRequest> findChangeRequests(Timestamp from);

  void updateStatus(String name, ChangeRequest.Status status);

  void insert(String name, ChangeRequestRun run);

  void update(String name, ChangeRequestRun run);
}

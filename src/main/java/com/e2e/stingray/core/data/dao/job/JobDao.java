package com.e2e.stingray.core.data.dao.job;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.job.ScheduledJob;

/** Data Access Object that contains access functions to {@link ScheduledJob}s */
public interface JobDao extends Dao<ScheduledJob> {

}

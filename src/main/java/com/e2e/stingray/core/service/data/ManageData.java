/*
 * Scheduled cleanup job that deletes aged documents from database collections, one pass per
 * configured manager. Each manager names a collection, an age in days and optional extra filters.
 * Deletion goes through a static DbCollectionService that ManageDataInitializer fills after its
 * own injection, so that bean must be initialized before execute runs.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.db.DbQuery;
import com.e2e.stingray.core.data.model.filter.FilterValue;
import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.data.model.query.PredicateOp;
import com.e2e.stingray.core.service.db.DbCollectionService;
import com.e2e.stingray.core.service.util.DbUtils;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageData extends ScheduledJob {

    private static final Logger logger = LoggerFactory.getLogger(ManageData.class);

    /**
     * Static so every job instance sees the service injected into ManageDataInitializer; null
     * until that initializer's init has run.
     */
    private static DbCollectionService dbCollectionService;

    private List<Manager> managers;

    /**
     * numDays must be set, since minusDays takes a primitive and a null value fails on unboxing.
     */
    private static class Manager {

        String collection;
        Integer numDays;
        List<FilterValue> filterValues;
    }

    @Override
    public void execute() {
        // Managers run in list order, and a failure in one stops the rest for this run.
        managers.forEach(this::cleanData);
    }

    private void cleanData(Manager manager) {
        // Cutoff is midnight today minus numDays; e.g. numDays 30 run any time on the 31st removes
        // documents created before midnight on the 1st.
        logger.info("remove {} older than {} days", manager.collection, manager.numDays);

        // get timestamp
        Timestamp timestamp = new Timestamp(LocalDateTime.now()
                .with(LocalTime.MIDNIGHT)
                .minusDays(manager.numDays));

        // ObjectIds begin with their creation time, so an id built from the cutoff lets _id order
        // stand in for document age.
        ObjectId maxObjectId = DbUtils.objectId(timestamp);

        DbQuery dbQuery = new DbQuery()
                .where("_id", PredicateOp.IS_LESS_THAN, maxObjectId);

        // can be additional filter values
        if (manager.filterValues != null) {
            // Each extra filter is added as a further where clause on the same query as the age
            // condition.
            manager.filterValues.forEach(dbQuery::where);
        }

        // remove from db
        dbCollectionService.removeDocuments(manager.collection, dbQuery);
    }

    @Initializer
    @ApplicationScoped
    static class ManageDataInitializer {

        @Inject
        private DbCollectionService dbCollectionService;

        @PostConstruct
        private void init() {
            // Copies the injected service into the static field that cleanData reads.
            ManageData.dbCollectionService = dbCollectionService;
        }
    }
}

/*
 * Stores Report documents in the reports collection. Each update addresses one report by
 * converting its string id to an ObjectId, so ids must be 24-character hex strings or the ObjectId
 * constructor throws before any database call.
 */
package com.e2e.stingray.core.data.dao.report;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.exists;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportResult;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Updates;

import java.time.LocalDateTime;
import java.util.List;

import javax.inject.Inject;

import org.bson.types.ObjectId;

public class ReportDaoImpl extends AbstractDao<Report> implements ReportDao {

    public ReportDaoImpl() {
        super(KeyType.OBJECT_ID, Report.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("reports") MongoCollection<Report> collection) {
        this.collection = collection.withDocumentClass(Report.class);
    }

    @Override public void updateReport(String id, LocalDateTime nextRuntime) {
        collection.updateOne(eq("_id", new ObjectId(id)),
                Updates.set("nextRuntime", new Timestamp(nextRuntime).asUtcDateTime()));
    }

    @Override public void updateResults(String id, List<ReportResult> results) {
        // Replaces the whole results array rather than appending, so callers must pass the
        // complete list.
        collection.updateOne(eq("_id", new ObjectId(id)),
                Updates.set("results", results));
    }

    @Override public Report findScheduledByName(String name) {
        // Only reports whose scheduled flag is true qualify; if several share the name, the first
        // one the server returns wins.
        return collection.find(and(eq("name", name), eq("scheduled", true))).first();
    }

    @Override public void unschedule(String id) {
        // Reports lacking a scheduleSelector field are left untouched, so for them the call does
        // nothing.
        collection.updateOne(and(eq("_id", new ObjectId(id)), exists("scheduleSelector", true)),
                Updates.set("scheduled", false));
    }

    @Override public void removeResult(String reportId, String id) {
        // Pulls every results entry whose id equals the given id; the report itself remains.
        collection.updateOne(eq("_id", new ObjectId(reportId)), Updates.pull("results", eq("id", id)));
    }
}

/*
 * Holds the per-device outcomes of one run of a change request, identified by request name and run
 * id, which Jackson supplies through the constructor. addDetail creates the list on first use, so
 * getDetails returns null until a detail is added.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ChangeResult extends Model {

    @MongoId
    private String id;

    private final String name;

    private final String runId;

    private List<ChangeResultDetail> details;

    @JsonCreator
    public ChangeResult(@JsonProperty("name") String name, @JsonProperty("runId") String runId) {
        this.name = name;
        this.runId = runId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRunId() {
        return runId;
    }

    public List<ChangeResultDetail> getDetails() {
        return details;
    }

    public void addDetail(ChangeResultDetail detail) {
        if (details == null) {
            details = new ArrayList<>();
        }

        details.add(detail);
    }

}

/*
 * Immutable request naming a report by id and one of its results by resultId, built by Jackson
 * from the JSON fields of the same names.
 */
package com.e2e.stingray.core.data.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RemoveReportRequest {
    private final String id;
    private final String resultId;

    @JsonCreator
    public RemoveReportRequest(@JsonProperty("id") String id,
                               @JsonProperty("resultId") String resultId) {
        this.id = id;
        this.resultId = resultId;
    }

    public String getId() {
        return id;
    }

    public String getResultId() {
        return resultId;
    }
}

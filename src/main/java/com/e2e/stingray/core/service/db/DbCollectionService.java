/*
 * Reads, exports and deletes the documents of a named collection, either all of them or only those
 * matching a DbQuery.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.db.DbQuery;

import java.nio.file.Path;

public interface DbCollectionService {

    Iterable<String> getDocuments(String collection);

    Iterable<String> getDocuments(String collection, DbQuery dbQuery);

    void exportCollection(String collection, Path filePath);

    void exportCollection(String collection, DbQuery dbQuery, Path filePath);

    void removeDocuments(String collection, DbQuery dbQuery);
}

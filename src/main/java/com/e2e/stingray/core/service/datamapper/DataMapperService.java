/*
 * Declares create, read-by-name, list, update and remove operations for DataMapper records, which
 * are identified by name.
 */
package com.e2e.stingray.core.service.datamapper;

import com.e2e.stingray.core.data.model.datamapper.DataMapper;

public interface DataMapperService {

    void addDataMapper(DataMapper dataMapper);

    DataMapper retrieveDataMapper(String name);

    Iterable<DataMapper> retrieveDataMappers();

    void updateDataMapper(DataMapper dataMapper);

    void removeDataMapper(String name);
}

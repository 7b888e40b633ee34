/*
 * Operations on resources: record CRUD and lookup by type, plus saveResource and deleteResource,
 * which write and delete the file at the resource's path rather than the stored record.
 */
package com.e2e.stingray.core.service.resource;

import com.e2e.stingray.core.data.model.resource.Resource;
import com.e2e.stingray.core.data.model.resource.ResourceType;

import java.io.InputStream;

public interface ResourceService {

    void addResource(Resource resource);

    Iterable<Resource> retrieveResources();

    Iterable<Resource> retrieveResourcesByType(ResourceType resourceType);

    Resource retrieveResource(String resourceId);

    void updateResource(Resource resource);

    void removeResource(String resourceId);

    void saveResource(Resource resource, InputStream inputStream);

    void deleteResource(String resourceId);
}

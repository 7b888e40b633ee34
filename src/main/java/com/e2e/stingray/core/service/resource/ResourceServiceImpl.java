/*
 * Keeps resource records through ResourceDao and their content as files at each resource's file
 * path. Record methods and file methods are independent. removeResource leaves the file,
 * deleteResource leaves the record, and saveResource neither inserts nor updates the record.
 * deleteResource needs the record to find the file, so it must run before removeResource.
 */
package com.e2e.stingray.core.service.resource;

import com.e2e.stingray.core.data.dao.resource.ResourceDao;
import com.e2e.stingray.core.data.model.resource.Resource;
import com.e2e.stingray.core.data.model.resource.ResourceType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ResourceServiceImpl implements ResourceService {

    @Inject
    private ResourceDao resourceDao;

    @Override
    public void addResource(Resource resource) {
        resourceDao.insert(resource);
    }

    @Override
    public Iterable<Resource> retrieveResources() {
        return resourceDao.find();
    }

    @Override
    public Iterable<Resource> retrieveResourcesByType(ResourceType resourceType) {
        return resourceDao.findByType(resourceType);
    }

    @Override
    public Resource retrieveResource(String resourceId) {
        return resourceDao.find(resourceId);
    }

    @Override
    public void updateResource(Resource resource) {
        resourceDao.update(resource.getId(), resource);
    }

    @Override
    public void removeResource(String resourceId) {
        resourceDao.remove(resourceId);
    }

    @Override
    public void saveResource(Resource resource, InputStream inputStream) {
        try {
            String filePath = resource.getFilePath();
            // Creates any missing parent directories so the file can be opened; an existing file
            // at the path is overwritten.
            Files.createDirectories(Paths.get(filePath).getParent());
            int read = 0;
            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte stream is
            // written as 1024, 1024 and 452 bytes.
            byte[] bytes = new byte[1024];
            OutputStream out = new FileOutputStream(filePath);
            while ((read = inputStream.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            // IO failures are rethrown unchecked with the resource name; the input stream is left
            // for the caller to close.
            throw new RuntimeException("Unable to save resource " + resource.getName() + " : " + e.getMessage(), e);
        }
    }

    @Override
    public void deleteResource(String resourceId) {
        Resource resource = retrieveResource(resourceId);
        // An unknown id returns quietly without touching the disk.
        if (resource == null) {
            return;
        }
        try {
            // Files.delete throws when the file is already gone, and that surfaces here as a
            // RuntimeException.
            Files.delete(Paths.get(resource.getFilePath()));
        } catch (IOException e) {
            throw new RuntimeException("Unable to delete resource " + resource.getName() + " : " + e.getMessage(), e);
        }
    }
}

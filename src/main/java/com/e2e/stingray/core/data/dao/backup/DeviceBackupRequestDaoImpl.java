package com.e2e.stingray.core.data.dao.backup;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class DeviceBackupRequestDaoImpl extends AbstractDao<DeviceBackupRequest> implements DeviceBackupRequestDao{
    public DeviceBackupRequestDaoImpl(){super(KeyType.STRING, DeviceBackupRequest.class);}

    @Inject
    private void setCollection(@MongoDbCollection ("backupRequests") MongoCollection<DeviceBackupRequest> collection){
        // withDocumentClass returns a view that decodes documents as DeviceBackupRequest, and that
        // view is what gets stored.
        this.collection = collection.withDocumentClass(DeviceBackupRequest.class);
    }
}

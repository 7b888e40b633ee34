package com.e2e.stingray.core.data.dao.backup;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class DeviceBackupConfigDaoImpl extends AbstractDao<DeviceBackupConfig> implements DeviceBackupConfigDao {
    public DeviceBackupConfigDaoImpl() {
        super(KeyType.STRING, DeviceBackupConfig.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("backupConfigs") MongoCollection<DeviceBackupConfig> collection) {
        // withDocumentClass returns a view that decodes documents as DeviceBackupConfig, and that
        // view is what gets stored.
        this.collection = collection.withDocumentClass(DeviceBackupConfig.class);
    }
}

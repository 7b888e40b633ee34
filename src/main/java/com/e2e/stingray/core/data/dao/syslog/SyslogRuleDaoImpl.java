/*
 * Keeps syslog rules in the "syslogRules" MongoDB collection with String keys. All reads and
 * writes are inherited and use the handle set at injection.
 */
package com.e2e.stingray.core.data.dao.syslog;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.syslog.SyslogRule;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class SyslogRuleDaoImpl extends AbstractDao<SyslogRule> implements SyslogRuleDao {

    public SyslogRuleDaoImpl() {
        super(KeyType.STRING, SyslogRule.class);
    }

    /**
     * withDocumentClass gives a view of the same collection that decodes documents as SyslogRule.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("syslogRules") MongoCollection<SyslogRule> collection) {
        this.collection = collection.withDocumentClass(SyslogRule.class);
    }
}

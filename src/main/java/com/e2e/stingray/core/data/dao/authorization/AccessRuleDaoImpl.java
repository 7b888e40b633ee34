package com.e2e.stingray.core.data.dao.authorization;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.authorization.AccessRule;
import com.e2e.stingray.core.data.model.authorization.AccessType;
import com.e2e.stingray.core.data.model.authorization.RuleType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.eq;

public class AccessRuleDaoImpl extends AbstractDao<AccessRule> implements AccessRuleDao {

  public AccessRuleDaoImpl() {
    super(KeyType.STRING, AccessRule.class);
  }


  @Inject
  private void setCollection(@MongoDbCollection("accessRules") MongoCollection<AccessRule> collection) {
    this.collection = collection.withDocumentClass(AccessRule.class);
  }


  @Override
  public Iterable<AccessRule> retrieveByRuleType(RuleType type) {
    // The rule type lives in the document field type, while the access type lives in accessType.
    return collection.find(eq("type", type.name()));
  }


  @Override
  public Iterable<AccessRule> retrieveByAccessType(AccessType type) {
    return collection.find(eq("accessType", type.name()));
  }
}

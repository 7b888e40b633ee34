/*
 * Application-scoped implementation that forwards each call straight to the injected VariableDao,
 * with no validation or caching.
 */
package com.e2e.stingray.core.service.variable;

import com.e2e.stingray.core.data.dao.variable.VariableDao;
import com.e2e.stingray.core.data.model.variable.GlobalVariable;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class VariableServiceImpl implements VariableService {

  @Inject
  private VariableDao variableDao;

  @Override
  public void addVariable(GlobalVariable variable) {
    variableDao.insert(variable);
  }

  @Override
  public GlobalVariable retrieveVariable(String name) {
    return variableDao.find(name);
  }

  @Override
  public void updateVariable(GlobalVariable variable) {
    // The key is taken from variable.getName(), so the object passed must carry the name of the
    // stored entry it replaces.
    variableDao.update(variable.getName(), variable);
  }

  @Override
  public Long getNextSequence(String name) {
    // The starting value and the increment rules for a sequence are decided by the DAO.
    return variableDao.getNextSequence(name);
  }

  @Override
  public void removeVariable(String name) {
    variableDao.remove(name);
  }
}

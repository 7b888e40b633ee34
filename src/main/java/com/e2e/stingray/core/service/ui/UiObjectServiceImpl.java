/*
 * Passes each UiObject operation straight to the injected UiObjectDao, with no caching or checks
 * of its own.
 */
package com.e2e.stingray.core.service.ui;

import com.e2e.stingray.core.data.dao.ui.UiObjectDao;
import com.e2e.stingray.core.data.model.ui.UiObject;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class UiObjectServiceImpl implements UiObjectService {
  
  @Inject
  private UiObjectDao uiObjectDao;

  @Override
  public void addObject(UiObject object) {
    uiObjectDao.insert(object);
  }

  @Override
  public UiObject retrieveObject(final String module) {
    return uiObjectDao.find(module);
  }

  @Override
  public Iterable<UiObject> retrieveObjects() {
    return uiObjectDao.find();
  }
  
  @Override
  public void updateObject(UiObject object) {
    // The update is keyed by the object's id, while retrieveObject and removeObject take a module
    // string.
    uiObjectDao.update(object.getId(), object);
  }

  @Override
  public void removeObject(final String module) {
    uiObjectDao.remove(module);
  }

}

/*
 * CRUD operations for UiObject records, with lookup and removal keyed by module.
 */
package com.e2e.stingray.core.service.ui;

import com.e2e.stingray.core.data.model.ui.UiObject;

public interface UiObjectService {
  
  void addObject(final UiObject object);
  
  UiObject retrieveObject(final String module);
  
  Iterable<UiObject> retrieveObjects();
  
  void updateObject(final UiObject object);
  
  void removeObject(final String module);

}

/*
 * Read access to named UI data entries, as a whole map or one by name.
 */
package com.e2e.stingray.core.service.ui;

import com.e2e.stingray.core.data.model.ui.UiData;

import java.util.Map;

public interface UiDataService {
  
  Map<String, UiData> getData();
  
  UiData getData(String name);

}

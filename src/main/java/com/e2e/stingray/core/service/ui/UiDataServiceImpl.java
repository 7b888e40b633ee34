/*
 * Gathers the entries of every injected UiDataProvider once, after injection, into one map keyed
 * by entry name, and serves all lookups from that map.
 */
package com.e2e.stingray.core.service.ui;

import com.e2e.stingray.core.data.model.ui.UiData;
import com.e2e.stingray.core.data.model.ui.UiDataProvider;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@ApplicationScoped
public class UiDataServiceImpl implements UiDataService {
  
  /**
   * getData returns this same mutable map, not a copy.
   */
  private final Map<String, UiData> data = new HashMap<>();
  
  @Inject
  private Instance<UiDataProvider> providers;
  
  @PostConstruct
  private void init() {
    for (UiDataProvider p: getDataProviders()) {
      for (UiData d: p.getData()) {
        // A repeated name overwrites the earlier entry, so with duplicates the one kept depends on
        // provider iteration order.
        data.put(d.getName(), d);
      }
    }    
  }
  
  private List<UiDataProvider> getDataProviders() {
    return Lists.newArrayList(providers);
  }

  @Override
  public Map<String, UiData> getData() {
    return data;
  }

  @Override
  public UiData getData(String name) {
    return data.get(name);
  }

}

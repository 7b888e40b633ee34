package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.changemanagement.ConfigData;

/**
 * Config data is addressed by changeConfig plus name, not by its ObjectId key.
 */
public interface ConfigDataDao extends Dao<ConfigData> {

  <T extends ConfigData> Iterable<T> find(String changeConfig, Class<T> klass);

  void update(ConfigData configData);

  void removeByName(String changeConfig, String name);

  void removeByChangeConfig(String changeConfig);
}

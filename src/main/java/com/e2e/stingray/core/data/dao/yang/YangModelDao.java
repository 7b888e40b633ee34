/*
 * Contract for YANG model records that are addressed by name plus version.
 */
package com.e2e.stingray.core.data.dao.yang;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.yang.YangModel;

public interface YangModelDao extends Dao<YangModel> {

    YangModel find(String name, String version);

    void remove(String name, String version);
}

/*
 * Declares how YANG models are stored, listed and looked up or removed by their name and version
 * pair.
 */
package com.e2e.stingray.core.service.yang;

import com.e2e.stingray.core.data.model.yang.YangModel;

public interface YangModelService {
    void addYangModel(YangModel yangModel);

    YangModel retrieveYangModel(String name, String version);

    Iterable<YangModel> retrieveYangModels();

    void removeYangModel(String name, String version);
}

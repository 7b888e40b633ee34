/*
 * Finds the named model version, fails when it is absent, and returns the comparator's diff of the
 * two configurations.
 */
package com.e2e.stingray.core.service.yang;

import com.e2e.stingray.core.data.model.yang.YangModel;
import com.e2e.stingray.core.service.ServiceException;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class YangServiceImpl implements YangService {

    @Inject
    private YangModelService yangModelService;

    @Override
    public String compareConfig(String model, String version, String xml1, String xml2) {

        YangModel yangModel = yangModelService.retrieveYangModel(model, version);
        if (yangModel == null)
            throw new ServiceException("Yang model not found [model=" + model + "; version=" + version + "]");

        // A fresh comparator is needed per call because it keeps each comparison's documents in
        // fields; an empty result means no differences.
        ConfigComparator comparator = new ConfigComparator(yangModel);
        return comparator.compare(xml1, xml2);
    }
}

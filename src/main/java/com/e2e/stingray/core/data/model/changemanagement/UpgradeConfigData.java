/*
 * Describes software-upgrade config data whose choices are computed when they are looked up rather
 * than stored. The constructor fixes the change type to SOFTWARE_UPGRADE, with unit NONE and no
 * parent or sequence. getValues builds the list of upgrade resources from the resource service on
 * each call.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.resource.ResourceType;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class UpgradeConfigData extends ConfigData {

    private static final String RESOURCE = "resource";

    @JsonCreator
    public UpgradeConfigData(@JsonProperty("changeConfig") String changeConfig,
                             @JsonProperty("name") String name,
                             @JsonProperty("dataType") ConfigDataType dataType,
                             @JsonProperty("values") List<String> values) {
        super(changeConfig, name, ChangeType.SOFTWARE_UPGRADE, dataType, values, null, Unit.NONE, null, null);
    }

    @Override
    public List<String> getValues(String name) {
        if (RESOURCE.equals(name)) {
            // Each SOFTWARE_UPGRADE resource becomes "path=id", and the list is sorted as plain
            // strings; a resource at images/a.bin with id 7 yields "images/a.bin=7". The list is
            // rebuilt on every call, so newly added resources appear without a reload.
            return StreamSupport.stream(ServiceLocator.getResourceService().retrieveResourcesByType(ResourceType.SOFTWARE_UPGRADE).spliterator(), false)
                        .map(r -> r.getResourcePath() + "=" + r.getId())
                        .sorted()
                        .collect(Collectors.toList());
        } else
            throw new IllegalArgumentException("Dynamic config data " + name + " not supported");
    }

}

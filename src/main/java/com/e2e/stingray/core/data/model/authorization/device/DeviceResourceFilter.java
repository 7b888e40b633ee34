/*
 * Decides whether a rule's device group names and device filter names cover a secured resource.
 * For a whole device, groups and filters are looked up through the service locator, and their
 * predicates run against the device. For a group or filter resource, only its name is matched
 * against the sets. Any other resource type is denied.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.model.authorization.ResourceFilter;
import com.e2e.stingray.core.data.model.authorization.SecureResource;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.device.DeviceGroup;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.device.DeviceGroupService;

import java.util.Objects;
import java.util.Set;

public class DeviceResourceFilter implements ResourceFilter {
    /**
     * Both sets may be left null; each check first returns false when ListUtils reports its set
     * null or empty.
     */
    private Set<String> groups;
    private Set<String> filters;

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }

    public Set<String> getFilters() {
        return filters;
    }

    public void setFilters(Set<String> filters) {
        this.filters = filters;
    }

    @Override
    public boolean test(SecureResource resource) {
        if (resource instanceof DeviceResource) {
            DeviceResource deviceResource = (DeviceResource) resource;
            // The group check runs first, and the filter check runs only if no group matched.
            // Example: with groups {a} and filters {b}, if group a's filter rejects the device,
            // filter b is tried next.
            return testGroup(deviceResource) || testFilter(deviceResource);
        } else if (resource instanceof DeviceGroupResource) {
            return testGroup((DeviceGroupResource) resource);
        } else if (resource instanceof DeviceFilterResource) {
            return testFilter((DeviceFilterResource) resource);
        }
        return false;
    }

    private boolean testGroup(DeviceResource resource) {
        if(ListUtils.isNullOrEmpty(groups))
            return false;
        // Group names that resolve to null are skipped, so an unknown group never grants access.
        // The search stops at the first group whose own filter accepts the device.
        DeviceGroupService service = ServiceLocator.getDeviceGroupService();
        DeviceGroup deviceGroup = groups.stream()
                .map(service::retrieveDeviceGroup)
                .filter(Objects::nonNull)
                .filter(g -> testFilter(resource, g.getDeviceFilter()))
                .findFirst()
                .orElse(null);
        return deviceGroup != null;
    }

    private boolean testFilter(DeviceResource resource) {
        if(ListUtils.isNullOrEmpty(filters))
            return false;

        String filter = filters.stream()
                .filter(f -> testFilter(resource, f))
                .findFirst()
                .orElse(null);
        return filter != null;
    }

    private boolean testFilter(DeviceResource resource, String filter) {
        // The filter is looked up by name on every call, and an unknown name yields false instead
        // of an exception.
        DeviceFilter df = ServiceLocator.getDeviceFilterService().retrieveDeviceFilter(filter);
        return df != null && df.getPredicate().test(resource.getDevice());
    }

    private boolean testGroup(DeviceGroupResource resource) {
        if(ListUtils.isNullOrEmpty(groups))
            return false;

        // Exact name match only; unlike the device case, the group is not looked up here.
        return groups.contains(resource.getDeviceGroup());
    }

    private boolean testFilter(DeviceFilterResource resource) {
        if(ListUtils.isNullOrEmpty(filters))
            return false;

        return filters.contains(resource.getDeviceFilter());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceResourceFilter that = (DeviceResourceFilter) o;
        return Objects.equals(groups, that.groups) &&
                Objects.equals(filters, that.filters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groups, filters);
    }
}

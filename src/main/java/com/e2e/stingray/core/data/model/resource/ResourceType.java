/*
 * Maps each resource kind to a folder name; the only constant maps software upgrades to
 * "upgrades".
 */
package com.e2e.stingray.core.data.model.resource;

public enum ResourceType {

    SOFTWARE_UPGRADE("upgrades");

    private String folder;

    ResourceType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

}

/*
 * Declares comparison of two configuration XML documents under a named, versioned YANG model.
 */
package com.e2e.stingray.core.service.yang;

public interface YangService {
    String compareConfig(String model, String version, String xml1, String xml2);
}

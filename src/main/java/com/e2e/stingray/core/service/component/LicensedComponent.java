/*
 * Exposes the product id string that decides whether a component counts as licensed.
 */
package com.e2e.stingray.core.service.component;

public interface LicensedComponent {
    String getProductId();
}

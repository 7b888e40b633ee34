/*
 * Checks that parseLicenseKey refuses text that is not a licence key with a ServiceException whose
 * error is LICENSE_KEY_ERROR, not with another exception type.
 */
package com.e2e.stingray.core.service.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e2e.stingray.core.service.ServiceException;

import org.junit.jupiter.api.Test;

class LicenseKeyRefusalTest {

    @Test
    void keyThatDoesNotDecodeIsRefusedAsInvalidKey() {
        ServiceException e = assertThrows(ServiceException.class,
                () -> new LicenseServiceImpl().parseLicenseKey("not a licence key!"));
        assertEquals(LicenseError.LICENSE_KEY_ERROR, e.getError());
    }
}

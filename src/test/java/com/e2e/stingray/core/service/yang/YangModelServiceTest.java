/*
 * Starts the program with TestProgram and checks, on the YangModelService bean, that models whose
 * names share a prefix are looked up and removed only by exact name. The two models are demo-if
 * and demo-if-v2, at the same revision.
 */
package com.e2e.stingray.core.service.yang;

import static com.e2e.stingray.core.TestProgram.bean;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.yang.YangModel;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services.
 */
class YangModelServiceTest {

    @Test
    void modelsAreRetrievedAndRemovedByTheirExactName() {
        TestProgram.start();
        YangModelService service = bean(YangModelService.class);
        service.addYangModel(new YangModel("demo-if", "1.0"));
        service.addYangModel(new YangModel("demo-if-v2", "1.0"));

        assertEquals("demo-if-v2", service.retrieveYangModel("demo-if-v2", "1.0").getName());
        assertEquals("demo-if", service.retrieveYangModel("demo-if", "1.0").getName());

        service.removeYangModel("demo-if-v2", "1.0");
        // After removal the lookup gives null rather than throwing, and demo-if, the shorter name,
        // stays.
        assertNull(service.retrieveYangModel("demo-if-v2", "1.0"));
        assertEquals("demo-if", service.retrieveYangModel("demo-if", "1.0").getName());
    }
}

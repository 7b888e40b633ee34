/*
 * Checks that DeviceBuilder turns a flat source map into a Device by applying the stored mapper
 * MAPPER, which it looks up by name through a proxy DataMapperService. install runs once before
 * the tests. It first installs the core device data, which creates ServiceLocator's services
 * object, and then writes the mapper service into that same object, so these two steps must stay
 * in this order. Each assertion then follows one mapping kind from a source key to a device field.
 */
package com.e2e.stingray.core.data.model.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.common.net.IpUtil;
import com.e2e.stingray.core.data.model.datamapper.DataMapper;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.datamapper.DataMapperService;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeviceBuilderTest {

    // a stored mapper: plain, concatenated, computed (written back to the source), indirect and
    // list-item destinations
    private static final String MAPPER = "{\"_id\":\"basic\",\"mappings\":["
            + "{\"srcPath\":\"devId\",\"dstPath\":\"id\"},"
            + "{\"srcPath\":\"sysName\",\"dstPath\":\"name\"},"
            + "{\"srcPath\":\"addr\",\"dstPath\":\"ipAddress\"},"
            + "{\"srcPath\":\"#$sysName#@#$addr\",\"dstPath\":\"host\"},"
            + "{\"srcPath\":\"&in=ifIn&out=ifOut\",\"dstPath\":\"@rate\",\"function\":{\"_class\":"
            + "\"com.e2e.stingray.core.data.function.Expression\",\"expression\":\"(in - out) * 8\",\"variables\":[\"in\",\"out\"]}},"
            + "{\"srcPath\":\"rate\",\"dstPath\":\"networkInterfaces[eth0].totalBytes\"},"
            + "{\"srcPath\":\"stage\",\"dstPath\":\"staging\",\"function\":{\"_class\":\"com.e2e.stingray.core.data.function.IntToBoolean\"}},"
            + "{\"srcPath\":\"os\",\"dstPath\":\"$osField\"},"
            + "{\"srcPath\":\"missing\",\"dstPath\":\"parent\"}]}";

    @BeforeAll
    static void install() throws Exception {
        CoreDeviceDataFixture.install();
        DataMapper mapper = ObjectMapperFactory.getObjectMapper().readValue(MAPPER, DataMapper.class);
        // The proxy answers only retrieveDataMapper called with "basic", the mapper's _id; every
        // other call or name gets null.
        DataMapperService service = (DataMapperService) Proxy.newProxyInstance(DataMapperService.class.getClassLoader(),
                new Class<?>[] {DataMapperService.class},
                (p, m, args) -> m.getName().equals("retrieveDataMapper") && mapper.getName().equals(args[0]) ? mapper : null);
        Object services = FieldUtils.readStaticField(ServiceLocator.class, "services", true);
        FieldUtils.writeField(services, "dataMapperService", service, true);
    }

    @Test
    void mapperTurnsSourceDataIntoDevice() {
        // A mutable copy is needed because the computed mapping writes "rate" back into the
        // source.
        Map<String, Object> source = new HashMap<>(Map.of("devId", "d-1", "sysName", "r1", "addr", "10.0.0.1",
                "ifIn", 3000, "ifOut", 1000, "stage", 1, "os", "linux", "osField", "osType"));

        Device d = new DeviceBuilder().build(source, "basic");

        assertEquals("d-1", d.getId());
        assertEquals("r1", d.getDataAsString(CoreDeviceData.NAME));
        assertEquals("r1@10.0.0.1", d.getDataAsString(CoreDeviceData.HOST));
        // The Expression gives (3000 - 1000) * 8 = 16000.0, which the "@rate" destination stores
        // under "rate" in the source. The later mapping from rate then copies it into totalBytes
        // of the interface whose id is eth0.
        assertEquals(16000.0, d.getDataAsDouble("networkInterfaces[eth0].totalBytes"));
        assertEquals(16000.0, source.get("rate"));
        // stage 1 passes through IntToBoolean and becomes true.
        assertTrue(d.getDataAsBoolean(CoreDeviceData.STAGING));
        // "$osField" is an indirect destination: the source's osField value, "osType", names the
        // field that receives "linux".
        assertEquals("linux", d.getDataAsString(CoreDeviceData.OS_TYPE));
        // A source key that is absent leaves its destination unset.
        assertNull(d.getData(CoreDeviceData.PARENT));
    }

    @Test
    void mappedIpAddressGetsTheCompanionThatCidrFiltersSearch() {
        for (String ip : new String[]{"10.1.4.7", "10.1.4.200"}) {
            // Mapping into ipAddress also fills the numeric companion _ipAddress, which CIDR
            // filters compare against.
            Device d = new DeviceBuilder().build(new HashMap<>(Map.of("devId", "d-" + ip, "addr", ip)), "basic");

            assertEquals(IpUtil.ipToLong(ip), d.getData("_ipAddress"));
        }
    }
}

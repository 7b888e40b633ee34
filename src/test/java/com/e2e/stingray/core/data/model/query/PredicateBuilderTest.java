/*
 * Tests the DevicePredicate factories of PredicateBuilder in memory, by calling test on a sample
 * device, and once as a Mongo query built by MongoQueryBuilder. The cases cover comparisons across
 * number types, missing values, string and regex matching, CIDR matching on IP addresses, relative
 * date windows, predicates over list elements, and/or/not composition, and a JSON round trip.
 * registerCoreData installs the core device data before any test runs.
 */
package com.e2e.stingray.core.data.model.query;

import static com.e2e.stingray.core.data.model.query.PredicateBuilder.and;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.contains;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isBeyond;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isEqualTo;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isGreaterThan;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isIn;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isLessThanOrEqualTo;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isNotEqualTo;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isTrue;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.isWithin;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.matches;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.not;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.or;
import static com.e2e.stingray.core.data.model.query.PredicateBuilder.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.CoreDeviceDataFixture;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterface;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterfaceType;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PredicateBuilderTest {

  @BeforeAll
  static void registerCoreData() throws Exception {
    CoreDeviceDataFixture.install();
  }

  /**
   * Sample device with certificate expiry ten days from now and one cellular interface;
   * TOTAL_BYTES and PARENT stay unset.
   */
  private static Device device() {
    Device d = new Device("r1");
    d.setData(CoreDeviceData.NAME, "router-1");
    d.setData(CoreDeviceData.IP_ADDRESS, "10.1.2.3");
    d.setData(CoreDeviceData.AVAILABILITY, 99.5);
    d.setData(CoreDeviceData.CHILDREN_FATAL, 25);
    d.setData(CoreDeviceData.DEVICE_HEALTH, AlertSeverity.CRITICAL);
    d.setData(CoreDeviceData.CERT_EXP_DATE, LocalDateTime.now().plusDays(10));
    NetworkInterface wwan = new NetworkInterface("wwan0");
    wwan.setData(CoreDeviceData.IF_TYPE, NetworkInterfaceType.CELLULAR);
    d.setData(CoreDeviceData.NETWORK_INTERFACES, List.of(wwan));
    return d;
  }

  @Test
  void valueAndStringPredicates() {
    Device d = device();
    assertTrue(isEqualTo(CoreDeviceData.NAME, "router-1").test(d));
    // The Double 99.5 equals 99.5, and the stored Integer 25 compares with the Long 20, so number
    // types need not agree.
    assertTrue(isEqualTo(CoreDeviceData.AVAILABILITY, 99.5).test(d));
    assertTrue(isGreaterThan(CoreDeviceData.CHILDREN_FATAL, 20L).test(d));
    // 25 <= 24 is false.
    assertFalse(isLessThanOrEqualTo(CoreDeviceData.CHILDREN_FATAL, 24).test(d));
    // missing values: unequal to anything, never comparable
    assertTrue(isNotEqualTo(CoreDeviceData.PARENT, "p1").test(d));
    assertFalse(isGreaterThan(CoreDeviceData.TOTAL_BYTES, 0).test(d));

    assertTrue(contains(CoreDeviceData.NAME, "ter-").test(d));
    assertFalse(startsWith(CoreDeviceData.NAME, "switch").test(d));
    assertTrue(matches(CoreDeviceData.NAME, "router-\\d").test(d));
    // The enum value is compared by its name with the strings; entries that name no constant do no
    // harm.
    assertTrue(isIn(CoreDeviceData.DEVICE_HEALTH, Set.of("CRITICAL", "FATAL", "unknown")).test(d));
    assertFalse(isIn(CoreDeviceData.DEVICE_HEALTH, Set.of("NORMAL")).test(d));
  }

  @Test
  void cidrMatchesThroughTheIpCompanion() {
    Device d = device();
    assertTrue(matches(CoreDeviceData.IP_ADDRESS, "10.1.0.0/16").test(d));
    assertFalse(matches(CoreDeviceData.IP_ADDRESS, "10.2.0.0/16").test(d));
    assertTrue(matches(CoreDeviceData.IP_ADDRESS, "10.1.2.3/32").test(d));
  }

  @Test
  void cidrQueryRangesOverTheLongCompanion() {
    // hosts of 10.1.0.0/16 as longs; the string field itself never compares with them
    assertEquals(org.bson.BsonDocument.parse("{$and: [{_ipAddress: {$gte: {$numberLong: '167837697'}}},"
            + " {_ipAddress: {$lte: {$numberLong: '167903230'}}}]}"),
        new MongoQueryBuilder(matches(CoreDeviceData.IP_ADDRESS, "10.1.0.0/16")).build().toBsonDocument());
  }

  @Test
  void datesNestedListsAndComposition() {
    Device d = device();
    // With expiry ten days away, "within 30 days" is true, "within 5" is false and "beyond 5" is
    // true.
    assertTrue(isWithin(CoreDeviceData.CERT_EXP_DATE, 30).test(d));
    assertFalse(isWithin(CoreDeviceData.CERT_EXP_DATE, 5).test(d));
    assertTrue(isBeyond(CoreDeviceData.CERT_EXP_DATE, 5).test(d));

    // isTrue applies the inner predicate to the elements of the list; the one interface here is
    // cellular.
    DevicePredicate cellular = isTrue(CoreDeviceData.NETWORK_INTERFACES,
        isEqualTo(CoreDeviceData.IF_TYPE, NetworkInterfaceType.CELLULAR));
    assertTrue(cellular.test(d));
    // The data used is reported as the list name joined with the inner field.
    assertEquals(Set.of("networkInterfaces.ifType"), cellular.getDataUsed());
    assertFalse(isTrue(CoreDeviceData.NETWORK_INTERFACES,
        isEqualTo(CoreDeviceData.IF_TYPE, NetworkInterfaceType.ETHERNET)).test(d));

    assertTrue(and(cellular).and(matches(CoreDeviceData.IP_ADDRESS, "10.0.0.0/8")).test(d));
    // A predicate joined with its own negation is never true.
    assertFalse(and(cellular).and(not(cellular)).test(d));
    assertTrue(or(not(cellular)).or(isEqualTo(CoreDeviceData.NAME, "router-1")).test(d));
  }

  @Test
  void predicatesReadBackFromJsonByDataName() throws Exception {
    ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
    Device d = device();
    for (DevicePredicate p : List.of(isEqualTo(CoreDeviceData.DEVICE_HEALTH, AlertSeverity.CRITICAL),
        matches(CoreDeviceData.IP_ADDRESS, "10.1.0.0/16"))) {
      // The predicate goes out as JSON and comes back as the same concrete class, and it still
      // matches.
      DevicePredicate read = mapper.readValue(mapper.writeValueAsString(p), DevicePredicate.class);
      assertEquals(p.getClass(), read.getClass());
      assertTrue(read.test(d));
    }
  }
}

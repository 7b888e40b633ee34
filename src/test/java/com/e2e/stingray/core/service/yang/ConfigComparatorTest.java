/*
 * Checks ConfigComparator, which turns an old and a new <data> document into one NETCONF <config>
 * edit, guided by a YangModel built in code. The model has a root leaf hostname, an interfaces
 * container holding a list keyed by name, and a dns container holding a user-ordered leaf-list.
 * Each test compares the whole output string, so element order, prefixes and attribute order all
 * matter.
 */
package com.e2e.stingray.core.service.yang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.data.model.yang.YangModel;
import com.e2e.stingray.core.data.model.yang.YangNodeBuilder;
import com.e2e.stingray.core.data.model.yang.YangNodeType;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigComparatorTest {

    private static final String OLD = "<data><interfaces>"
            + "<interface><name>eth0</name><mtu>1500</mtu></interface>"
            + "<interface><name>eth1</name><mtu>1500</mtu></interface>"
            + "</interfaces><dns><server>a</server><server>b</server></dns></data>";

    /**
     * Against OLD: eth0's mtu goes from 1500 to 9000, eth1 is gone, eth2 is new, and server c is
     * added after b.
     */
    private static final String NEW = "<data><interfaces>"
            + "<interface><name>eth0</name><mtu>9000</mtu></interface>"
            + "<interface><name>eth2</name><mtu>1500</mtu></interface>"
            + "</interfaces><dns><server>a</server><server>b</server><server>c</server></dns></data>";

    private static YangModel model() {
        YangModel model = new YangModel("test-if", "1");
        model.addNode(new YangNodeBuilder().path("hostname").type(YangNodeType.LEAF).build());
        model.addNode(new YangNodeBuilder().path("interfaces").type(YangNodeType.CONTAINER).build());
        // With name as the key, eth0 in both documents is one entry, so its mtu change is sent as
        // a changed entry and not as a delete plus an add.
        model.addNode(new YangNodeBuilder().path("interfaces|interface").type(YangNodeType.LIST)
                .keys(List.of("name")).build());
        model.addNode(new YangNodeBuilder().path("interfaces|interface|name").type(YangNodeType.LEAF).build());
        model.addNode(new YangNodeBuilder().path("interfaces|interface|mtu").type(YangNodeType.LEAF).build());
        model.addNode(new YangNodeBuilder().path("dns").type(YangNodeType.CONTAINER).build());
        // userOrdered is why the new server c carries yang:insert="after" with yang:value="b",
        // naming the entry it follows.
        model.addNode(new YangNodeBuilder().path("dns|server").type(YangNodeType.LEAF_LIST).userOrdered(true).build());
        return model;
    }

    @Test
    void diffDeletesRemovedEntriesAndSendsChangedAddedAndInsertedOnes() {
        String diff = new ConfigComparator(model()).compare(OLD, NEW);

        // Deletes come first, in their own interfaces element carrying only the key; changed and
        // added entries follow whole, and the unchanged servers a and b are not sent.
        assertEquals("<config xmlns:nc=\"urn:ietf:params:xml:ns:netconf:base:1.0\" xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\">"
                + "<interfaces><interface nc:operation=\"delete\"><name>eth1</name></interface></interfaces>"
                + "<interfaces><interface><name>eth0</name><mtu>9000</mtu></interface>"
                + "<interface><name>eth2</name><mtu>1500</mtu></interface></interfaces>"
                + "<dns><server yang:insert=\"after\" yang:value=\"b\">c</server></dns>"
                + "</config>", diff);
    }

    @Test
    void changedLeavesAreOnlyUpdatedInEveryEntryAndAtTheRoot() {
        String old = "<data><hostname>a</hostname><interfaces>"
                + "<interface><name>eth0</name><mtu>1500</mtu></interface>"
                + "<interface><name>eth1</name><mtu>1500</mtu></interface></interfaces></data>";
        String changed = "<data><hostname>b</hostname><interfaces>"
                + "<interface><name>eth0</name><mtu>9000</mtu></interface>"
                + "<interface><name>eth1</name><mtu>9000</mtu></interface></interfaces></data>";

        // With only leaf values changed, no nc:operation appears; each entry is sent whole, key
        // included, and hostname sits directly under config.
        assertEquals("<config xmlns:nc=\"urn:ietf:params:xml:ns:netconf:base:1.0\" xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\">"
                + "<hostname>b</hostname><interfaces><interface><name>eth0</name><mtu>9000</mtu></interface>"
                + "<interface><name>eth1</name><mtu>9000</mtu></interface></interfaces></config>",
                new ConfigComparator(model()).compare(old, changed));
    }

    @Test
    void sameConfigGivesNoDiff() {
        // Equal documents give an empty string, not an empty <config> element.
        assertEquals("", new ConfigComparator(model()).compare(OLD, OLD));
    }
}

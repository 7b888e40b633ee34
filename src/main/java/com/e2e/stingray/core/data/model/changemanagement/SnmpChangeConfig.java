/*
 * ChangeConfig over SnmpConfigData entries, with no behaviour of its own.
 */
package com.e2e.stingray.core.data.model.changemanagement;

public class SnmpChangeConfig extends ChangeConfig<SnmpConfigData> {

}

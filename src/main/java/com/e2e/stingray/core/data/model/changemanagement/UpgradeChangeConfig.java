/*
 * Binds the generic ChangeConfig to upgrade config data and adds nothing else.
 */
package com.e2e.stingray.core.data.model.changemanagement;

public class UpgradeChangeConfig extends ChangeConfig<UpgradeConfigData> { }

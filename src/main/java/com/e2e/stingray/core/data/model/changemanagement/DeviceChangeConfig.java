/*
 * Device change configuration whose entries form a two-level tree: top-level entries have no
 * parent, and child entries name their group in parent. Both listings are sorted with
 * compareBySeq. getSelectionValue walks group, then item, then a "key=text" option to find the
 * text for a stored key.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeviceChangeConfig extends ChangeConfig<DeviceConfigData> {

	public List<DeviceConfigData> getConfigItems() {
		return getConfigData().stream()
							  .filter(d -> d.getParent() == null)
							  .sorted(this::compareBySeq)
							  .collect(Collectors.toList());
	}

	/**
	 * Children are the entries whose parent equals the group's name, so the group name must not be
	 * null.
	 */
	public List<DeviceConfigData> getConfigItems(DeviceConfigData group) {
		return getConfigData().stream()
							  .filter(d -> group.getName()
												.equals(d.getParent()))
							  .sorted(this::compareBySeq)
							  .collect(Collectors.toList());
	}

	/**
	 * Returns null when the group, the item or the option is missing. Only top-level entries are
	 * searched for the group.
	 */
	public String getSelectionValue(String group, String item, String value) {
		DeviceConfigData groupData = getConfigItems().stream()
													 .filter(c -> group.equals(c.getName()))
													 .findFirst()
													 .orElse(null);
		if (groupData == null) {
			return null;
		}
		DeviceConfigData itemData = getConfigItems(groupData).stream()
															 .filter(c -> item.equals(c.getName()))
															 .findFirst()
															 .orElse(null);
		if (itemData == null) {
			return null;
		}
		// Options are "key=text" strings, and the first one starting with value+"=" wins. A split
		// limit of 2 keeps any later "=" in the result, so "1=a=b" gives "a=b" for value "1".
		String s = itemData.getValues()
						   .stream()
						   .filter(v -> v.startsWith(value + "="))
						   .findFirst()
						   .orElse(null);
		if (s == null) {
			return null;
		}
		return s.split("=", 2)[1];
	}

	/**
	 * Maps each change's data to the parsed arguments of its value. Two changes with the same data
	 * make toMap throw IllegalStateException.
	 */
	public static Map<String, Map<String, String>> getConfigItems(ChangeTemplate changeTemplate) {
		return changeTemplate.getConfigChanges()
							 .stream()
							 .collect(Collectors.toMap(ConfigChange::getData, c -> parseArgs(c.getValue())));
	}

}

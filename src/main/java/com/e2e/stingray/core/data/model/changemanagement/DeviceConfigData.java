/*
 * Device change config entry that Jackson builds through the annotated constructor. The change
 * type is fixed to DEVICE_CHANGE, with no value class and Unit.NONE, and a group flag marks
 * entries that hold child items.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.data.Unit;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class DeviceConfigData extends ConfigData {

	private final Boolean group;

	@JsonCreator
	public DeviceConfigData(@JsonProperty("changeConfig") String changeConfig, @JsonProperty("name") String name,
			@JsonProperty("dataType") ConfigDataType dataType, @JsonProperty("values") List<String> values,
			@JsonProperty("parent") String parent, @JsonProperty("seq") Integer seq,
			@JsonProperty("group") Boolean group) {
		super(changeConfig, name, ChangeType.DEVICE_CHANGE, dataType, values, null, Unit.NONE, parent, seq);
		this.group = group;
	}

	/**
	 * A null flag counts as false, so the result is never null.
	 */
	public Boolean isGroup() {
		return BooleanUtils.isTrue(group);
	}

}

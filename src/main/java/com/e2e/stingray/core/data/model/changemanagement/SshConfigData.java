/*
 * Describes one configurable value that is applied by an SSH command and deserialized from JSON
 * through the annotated constructor. The change type is fixed to SSH_COMMAND and the unit to NONE.
 * Parent and seq are passed to the superclass as given.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.data.Unit;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SshConfigData extends ConfigData {

    /**
     * Holds the command text from the JSON "command" property; only this subclass stores it.
     */
    private final String command;

    @JsonCreator
    public SshConfigData(@JsonProperty("changeConfig") String changeConfig,
                         @JsonProperty("name") String name,
                         @JsonProperty("dataType") ConfigDataType dataType,
                         @JsonProperty("values") List<String> values,
                         @JsonProperty("command") String command,
                         @JsonProperty("parent") String parent,
                         @JsonProperty("seq") Integer seq) {
        super(changeConfig, name, ChangeType.SSH_COMMAND, dataType, values, null, Unit.NONE, parent, seq);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

}

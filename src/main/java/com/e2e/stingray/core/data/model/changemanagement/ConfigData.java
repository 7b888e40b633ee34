/*
 * Abstract base of change-config items. Every descriptive field is final and set once by a
 * subclass constructor; only id is left unassigned. getValues() returns the stored list of allowed
 * values, while getValues(String) is the hook for values computed on request.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

import java.util.List;

/**
 * One item of a change config: its name, the kind of value it takes and, for selections, the
 * allowed values. Items may sit under a parent item and are ordered by seq. Name is unique within
 * its change config.
 */
public abstract class ConfigData extends Model {

    /**
     * Not final and not set by the constructor, so it is null on a newly built item.
     */
    @MongoId
    @MongoObjectId
    private String id;
    private final String changeConfig;
    private final String name;
    private final ChangeType changeType;
    private final ConfigDataType dataType;
    /**
     * Stored as given, with no copy and no null check.
     */
    private final List<String> values;
    /**
     * type and unit have no getters in this class.
     */
    private final Class<?> type;
    private final Unit unit;
    private final String parent;
    /**
     * Boxed, so an item without seq yields null, and ordering by seq needs a rule for null.
     */
    private final Integer seq;

    protected ConfigData(String changeConfig, String name, ChangeType changeType, ConfigDataType dataType,
                         List<String> values, Class<?> type, Unit unit, String parent, Integer seq) {
        this.changeConfig = changeConfig;
        this.name = name;
        this.changeType = changeType;
        this.dataType = dataType;
        this.values = values;
        this.type = type;
        this.unit = unit;
        this.parent = parent;
        this.seq = seq;
    }

    public String getChangeConfig() {
        return changeConfig;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * The values of a DYNAMIC item, computed when asked for. Subclasses that have dynamic items
     * override this; here no name is known.
     */
    public List<String> getValues(String name) {
        // Always throws in this base class; the message carries the requested name.
        throw new IllegalArgumentException("Dynamic config data " + name + " not supported");
    }

    public String getParent() {
        return parent;
    }

    public Integer getSeq() {
        return seq;
    }
}

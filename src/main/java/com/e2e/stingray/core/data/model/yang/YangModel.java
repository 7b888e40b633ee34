/*
 * Persisted YANG model made of an identifier, a name, a version and a lazily created list of
 * YangNode entries. It can be built from stored fields, from a name and version with a newly
 * generated ObjectId, or from a raw JSON document string. A shared static ObjectMapper from
 * ObjectMapperFactory converts the parsed document into field values.
 */
package com.e2e.stingray.core.data.model.yang;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;

public class YangModel extends Model {

    private static final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    @MongoId
    @MongoObjectId
    private final String id;
    private final String name;
    private final String version;
    private List<YangNode> nodes;

    @JsonCreator
    public YangModel(@JsonProperty("_id") String id,
                     @JsonProperty("name") String name,
                     @JsonProperty("version") String version) {

        this.id = id;
        this.name = name;
        this.version = version;
    }

    /**
     * Each call generates a new ObjectId hex string, so every model built this way gets a distinct
     * id.
     */
    public YangModel(@JsonProperty("name") String name,
                     @JsonProperty("version") String version) {
        this.id = new ObjectId().toString();
        this.name = name;
        this.version = version;
    }

    public YangModel(String yangModel) {
        // The _id in the string must be a BSON ObjectId, for example in extended-JSON form. A
        // plain string _id fails the cast with ClassCastException, and a missing _id throws
        // NullPointerException.
        Document doc = Document.parse(yangModel);
        id = ((ObjectId)doc.get("_id")).toHexString();
        // _id is removed so the mapper sees only the plain fields; the id has already been taken
        // above.
        doc.remove("_id");
        // The converted copy is temporary and supplies only name, version and nodes; its own id is
        // discarded.
        YangModel model = mapper.convertValue(doc, YangModel.class);
        this.name = model.name;
        this.version = model.version;
        this.nodes = model.nodes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<YangNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<YangNode> nodes) {
        this.nodes = nodes;
    }

    /**
     * Creates the list on first add, so nodes stays null until a node is added or set, and
     * getNodes can return null.
     */
    public void addNode(YangNode node) {
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        nodes.add(node);
    }
}

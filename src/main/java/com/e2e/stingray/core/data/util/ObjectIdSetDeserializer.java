/*
 * Reads an array of embedded ObjectIds into a HashSet of strings, rebuilding each string from the
 * id's time, machine and increment words through ObjectIdDeserializer.buildObjectId, which
 * reverses what ObjectIdSetSerializer writes.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.POJONode;

import de.undercouch.bson4jackson.types.ObjectId;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Deserializes a Set of undercouch ObjectIds to a Set of Strings.
 */
public class ObjectIdSetDeserializer extends JsonDeserializer<Set<String>> {
  @Override
  public Set<String> deserialize(JsonParser jsonParser,
                                 DeserializationContext deserializationContext)
      throws IOException {
    // Being a set, duplicate ids collapse to one entry and the array order is not kept.
    Set<String> result = new HashSet<>();
    // The parser must be at an array and have a codec to build the tree; each element must be a
    // POJONode holding an ObjectId, as a parser exposing embedded objects produces, or the casts
    // throw ClassCastException.
    ArrayNode arrayNode = jsonParser.readValueAsTree();
    arrayNode.forEach(n -> {
      ObjectId objectId = (ObjectId) ((POJONode)n).getPojo();
      result.add(ObjectIdDeserializer.buildObjectId(objectId.getTime(), objectId.getMachine(), objectId.getInc()));
    });
    return result;
  }
}

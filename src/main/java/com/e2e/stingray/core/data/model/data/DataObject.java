/*
 * Stores a model's values by name in a concurrent map and returns them in typed form. Jackson
 * writes this map out as top-level JSON fields and routes unknown fields back into it. The typed
 * getters convert the stored value, which may be the original Java object or a raw Jackson form
 * such as a Map, into the Java type the Data key declares. The setter for Data keys wraps TYPE
 * values and encodes PASSWORD values, and the getters undo this. Subclasses supply findData,
 * getNestedData and getNestedObject so that names and dotted paths resolve to keys and child
 * objects.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.data.util.PasswordUtils;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public abstract class DataObject<D extends Data> extends Model {

  /**
   * Matches a dot only when it is not inside square brackets. In "a.b[c.d]" the first dot matches;
   * for the second, the lookahead sees "d]" and rejects it.
   */
  public static final Pattern PATH_DELIMITER = Pattern.compile("\\.(?![^\\[]*])");
  protected static final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

  /**
   * ConcurrentHashMap takes no null keys or values, so both setters remove the entry on a null
   * value instead of storing it.
   */
  @JsonIgnore
  private final Map<String, Object> data = new ConcurrentHashMap<>();

  @JsonAnyGetter
  public Map<String, Object> getDataMap() {
    return Collections.unmodifiableMap(data);
  }

  /**
   * Stores the raw value under any JSON field name. A null value removes the entry.
   */
  @JsonAnySetter
  public void setData(String data, Object value) {
    if (value == null) {
      this.data.remove(data);
      return;
    }
    this.data.put(data, value);
  }

  public boolean hasData() {
    // True with two or more entries, or with one entry that is not the device id. The get can be
    // null only when that one key is another name, since the map holds no null values.
    return data.size() > 1 || (data.size() == 1 && data.get(CoreDeviceData.DEVICE_ID.getName()) == null);
  }

  public Set<String> getData() {
    return Collections.unmodifiableSet(data.keySet());
  }

  public Set<String> getDataPaths() {
    return getDataPaths("", this);
  }

  /**
   * Builds paths depth-first. Child DataObjects add "name." as a prefix, and lists are flattened
   * element by element, so {"a": {"b": 1}, "c": 2} gives "a.b" and "c". A list counts as a list of
   * objects only when its first element is a DataObject. The set merges paths repeated across list
   * elements.
   */
  private Set<String> getDataPaths(String path, DataObject<D> dataObject) {
    Set<String> paths = new HashSet<>();
    dataObject.getData().forEach(d -> {
      Object data = dataObject.getData(d);
      if (data instanceof DataObject) {
        paths.addAll(getDataPaths(path + d + ".", (DataObject) data));
      } else if (data instanceof List && ListUtils.isNotNullAndNotEmpty((List) data)
          && ((List) data).get(0) instanceof DataObject) {
        ((List) data).forEach(o -> paths.addAll(getDataPaths(path + d + ".", (DataObject) o)));
      } else {
        paths.add(path + d);
      }
    });
    return paths;
  }

  @Nullable
  public Object getData(D data) {
    try {
      // NONE, and any other constant with no case, falls to the default branch and returns the
      // stored value unconverted.
      switch (data.getDataType()) {
        case BINARY:
          return getDataAsBinary(data);
        case BOOLEAN:
          return getDataAsBoolean(data);
        case DATE:
          return getDataAsDate(data);
        case ENUM:
          return getDataAsEnum(data);
        case LIST:
          return getDataAsList(data);
        case NUMBER:
          return getDataAsNumber(data);
        case OBJECT:
          return getDataAsObject(data);
        case PASSWORD:
        case STRING:
          return getDataAsString(data);
        case TYPE:
          return getDataAsType(data);
        default:
          return this.data.get(data.getName());
      }
    } catch (Exception e) {
      // Any cast or conversion failure in the typed getters reaches the caller wrapped, with the
      // key name in the message.
      throw new RuntimeException("Error getting data '" + data.getName() + "'", e);
    }
  }

  @Nullable
  public Object getData(String name) {
    // A name with an unbracketed dot goes to the subclass path lookup, which in this base class
    // throws UnsupportedOperationException.
    if (containsPath(name)) {
      return getNestedData(name);
    }
    // findData returns null in this base class, so here every plain name yields the raw stored
    // value.
    D data = findData(name);
    if (data == null) {
      // unknown data is returned as the raw stored value
      return this.data.get(name);
    }
    return getData(data);
  }

  @Nullable
  private Object getNestedData(String dataPath) {
    return getNestedData(dataPath, this::getData);
  }

  @Nullable
  private Object getData(DataObject<D> object, D data) {
    return object.getData(data);
  }

  public void setData(D data, Object value) {
    if (value == null) {
      this.data.remove(data.getName());
      return;
    }
    // TYPE values whose declared class is a Type subclass are stored inside a DataWrapper holding
    // the class name and the value. getDataAsType and getDataAsList unwrap it.
    if (data.getDataType() == DataType.TYPE && Type.class.isAssignableFrom(data.getType())) {
      value = new DataWrapper(value);
    } else if (data.getDataType() == DataType.LIST && Type.class.isAssignableFrom(data.getType())) {
      // Each list element is wrapped on its own. A null value never reaches this cast because it
      // returns early.
      value = ((List) value).stream().map(DataWrapper::new).collect(Collectors.toList());
    } else if (data.getDataType() == DataType.PASSWORD) {
      // The encoded form is what is stored. getDataAsString decodes it, and getDataAsPassword
      // returns it as stored.
      value = PasswordUtils.encode((String) value);
    }
    this.data.put(data.getName(), value);
  }

  public void setNestedData(String dataPath, Object value) {
    try {
      // Exits quietly when the path has no unbracketed dot, when the parent object cannot be
      // resolved, or when the last segment is not a known key. Any exception is also swallowed, so
      // a failed write leaves no trace.
      int pos = lastPathIndex(dataPath);
      if (pos == -1) {
        return;
      }
      DataObject<D> parent = getNestedObject(dataPath);
      if (parent == null) {
        return;
      }
      // The key name is the text after the last delimiter, so for "a.b.c" the position is 3 and
      // the name is "c". getNestedObject gets the full path and resolves the parent from it.
      String d = dataPath.substring(pos + 1);
      D data = findData(d);
      if (data == null) {
        return;
      }
      parent.setData(data, value);
    } catch (Exception e) {
      // errors are ignored
    }
  }

  /**
   * Adds all of the other object's entries and overwrites keys that exist in both. Keys found only
   * here are kept, and the values themselves are shared, not copied.
   */
  public void copyData(DataObject<D> dataObject) {
    data.putAll(dataObject.getDataMap());
  }

  @Nullable
  public byte[] getDataAsBinary(D data) {
    return (byte[]) this.data.get(data.getName());
  }

  @Nullable
  public byte[] getDataAsBinary(String dataPath) {
    return getNestedData(dataPath, this::getDataAsBinary);
  }

  @Nullable
  private byte[] getDataAsBinary(DataObject<D> object, D data) {
    return object.getDataAsBinary(data);
  }

  @Nullable
  public Boolean getDataAsBoolean(D data) {
    return (Boolean) this.data.get(data.getName());
  }

  @Nullable
  public Boolean getDataAsBoolean(String dataPath) {
    return getNestedData(dataPath, this::getDataAsBoolean);
  }

  @Nullable
  private Boolean getDataAsBoolean(DataObject<D> object, D data) {
    return object.getDataAsBoolean(data);
  }

  @Nullable
  public Date getDataAsDate(D data) {
    Object value = this.data.get(data.getName());
    if (value == null) {
      return null;
    } else if (value instanceof Date) {
      return (Date) value;
    } else if (value instanceof LocalDateTime) {
      // LocalDateTime values are converted to Date through Timestamp. Other forms, such as the
      // values Jackson reads from JSON, go through the mapper.
      return new Timestamp((LocalDateTime) value).asDate();
    } else {
      return mapper.convertValue(value, Date.class);
    }
  }

  @Nullable
  public Date getDataAsDate(String dataPath) {
    return getNestedData(dataPath, this::getDataAsDate);
  }

  @Nullable
  private Date getDataAsDate(DataObject<D> object, D data) {
    return object.getDataAsDate(data);
  }

  @Nullable
  public LocalDateTime getDataAsLocalDateTime(D data) {
    Object value = this.data.get(data.getName());
    if (value == null) {
      return null;
    } else if (value instanceof LocalDateTime) {
      return (LocalDateTime) value;
    } else if (value instanceof Date) {
      // Converts in the other direction from getDataAsDate. Values in neither date form are first
      // turned into a Date by the mapper and then converted.
      return new Timestamp((Date) value).asLocalDateTime();
    } else {
      return new Timestamp(mapper.convertValue(value, Date.class)).asLocalDateTime();
    }
  }

  @Nullable
  public LocalDateTime getDataAsLocalDateTime(String dataPath) {
    return getNestedData(dataPath, this::getDataAsLocalDateTime);
  }

  @Nullable
  private LocalDateTime getDataAsLocalDateTime(DataObject<D> object, D data) {
    return object.getDataAsLocalDateTime(data);
  }

  @Nullable
  public <T extends Enum<T>> T getDataAsEnum(D data) {
    Object value = this.data.get(data.getName());
    return value != null ? (T) mapper.convertValue(value, data.getType()) : null;
  }

  @Nullable
  public <T extends Enum<T>> T getDataAsEnum(String dataPath) {
    return getNestedData(dataPath, this::getDataAsEnum);
  }

  @Nullable
  private <T extends Enum<T>> T getDataAsEnum(DataObject<D> object, D data) {
    return object.getDataAsEnum(data);
  }

  @Nullable
  public <T> List<T> getDataAsList(D data) {
    List<?> objects = (List<?>) this.data.get(data.getName());
    if (objects == null) {
      return null;
    } else if (objects.isEmpty()) {
      return Collections.emptyList();
    } else if (isWrapped(objects)) {
      return Collections
          .unmodifiableList(objects.stream().map(o -> (T) ((DataWrapper) o).getData("_value")).collect(Collectors.toList()));
    } else if (Type.class.isAssignableFrom(data.getType())) {
      return Collections
          .unmodifiableList(objects.stream().map(o -> (T) convertValue(o, data)).collect(Collectors.toList()));
    } else if (objects.get(0).getClass().equals(data.getType())) {
      return Collections.unmodifiableList((List<T>) objects);
    } else {
      JavaType jt = mapper.getTypeFactory().constructCollectionType(List.class, data.getType());
      return Collections.unmodifiableList((List<T>) mapper.convertValue(objects, jt));
    }
  }

  @Nullable
  public <T> List<T> getDataAsList(String dataPath) {
    return getNestedData(dataPath, this::getDataAsList);
  }

  @Nullable
  private <T> List<T> getDataAsList(DataObject<D> object, D data) {
    return object.getDataAsList(data);
  }

  @Nullable
  public Number getDataAsNumber(D data) {
    Object o = this.data.get(data.getName());
    // A Metric stored under a number key is read as its current value.
    if (o instanceof Metric) {
      return ((Metric)o).getValue();
    }
    return (Number) this.data.get(data.getName());
  }

  @Nullable
  public Number getDataAsNumber(String dataPath) {
    return getNestedData(dataPath, this::getDataAsNumber);
  }

  @Nullable
  private Number getDataAsNumber(DataObject<D> object, D data) {
    return object.getDataAsNumber(data);
  }

  @Nullable
  public Integer getDataAsInteger(D data) {
    Number number = getDataAsNumber(data);
    return number != null ? number.intValue() : null;
  }

  @Nullable
  public Integer getDataAsInteger(String dataPath) {
    return getNestedData(dataPath, this::getDataAsInteger);
  }

  @Nullable
  private Integer getDataAsInteger(DataObject<D> object, D data) {
    return object.getDataAsInteger(data);
  }

  @Nullable
  public Long getDataAsLong(D data) {
    Number number = getDataAsNumber(data);
    return number != null ? number.longValue() : null;
  }

  @Nullable
  public Long getDataAsLong(String dataPath) {
    return getNestedData(dataPath, this::getDataAsLong);
  }

  @Nullable
  private Long getDataAsLong(DataObject<D> object, D data) {
    return object.getDataAsLong(data);
  }

  @Nullable
  public Double getDataAsDouble(D data) {
    Number number = getDataAsNumber(data);
    return number != null ? number.doubleValue() : null;
  }

  @Nullable
  public Double getDataAsDouble(String dataPath) {
    return getNestedData(dataPath, this::getDataAsDouble);
  }

  @Nullable
  private Double getDataAsDouble(DataObject<D> object, D data) {
    return object.getDataAsDouble(data);
  }

  @Nullable
  public <T extends DataObject<D>> T getDataAsObject(D data) {
    Object value = this.data.get(data.getName());
    if (value instanceof DataObject) {
      return (T) value;
    }
    return value != null ? (T) mapper.convertValue(value, data.getType()) : null;
  }

  @Nullable
  public <T extends DataObject<D>> T getDataAsObject(String dataPath) {
    return getNestedData(dataPath, this::getDataAsObject);
  }

  @Nullable
  private <T extends DataObject<D>> T getDataAsObject(DataObject<D> object, D data) {
    return object.getDataAsObject(data);
  }

  @Nullable
  public String getDataAsString(D data) {
    Object o = this.data.get(data.getName());
    // Decoding applies only when the key's own type is PASSWORD, the same condition under which
    // setData encoded the value.
    if (data.getDataType() == DataType.PASSWORD) {
      return o != null ? PasswordUtils.decode(o.toString()) : null;
    }
    return o != null ? o.toString() : null;
  }

  @Nullable
  public String getDataAsString(String dataPath) {
    return getNestedData(dataPath, this::getDataAsString);
  }

  @Nullable
  private String getDataAsString(DataObject<D> object, D data) {
    return object.getDataAsString(data);
  }

  public String getDataAsPassword(D data) {
    return (String) this.data.get(data.getName());
  }

  @Nullable
  public <T> T getDataAsType(D data) {
    Object o = this.data.get(data.getName());
    if (o == null) {
      return null;
    } else if (o instanceof DataWrapper) {
      // DataWrapper values come from setData. Type values read from JSON are maps, and these go
      // through convertValue.
      return (T) ((DataWrapper) o).getData("_value");
    } else if (Type.class.isAssignableFrom(data.getType())) {
      return convertValue(o, data);
    } else {
      return (T) mapper.convertValue(o, data.getType());
    }
  }

  @Nullable
  public <T> T getDataAsType(String dataPath) {
    return getNestedData(dataPath, this::getDataAsType);
  }

  @Nullable
  private <T> T getDataAsType(DataObject<D> object, D data) {
    return object.getDataAsType(data);
  }

  @Nullable
  public Metric getDataAsMetric(D data) {
    Object o = this.data.get(data.getName());
    if (o == null) {
      return null;
    } else if (o instanceof Metric) {
      return (Metric) o;
    } else if (o instanceof Number) {
      Metric m = new Metric();
      Double value = ((Number) o).doubleValue();
      m.setValue(value);
      m.setCount(1);
      m.setSum(value);
      m.setMin(value);
      m.setMax(value);
      return m;
    } else {
      // For a map-like value, a missing count defaults to 1 and a missing sum defaults to the
      // value. Min and max are left as converted.
      Metric m = mapper.convertValue(o, Metric.class);
      m.setCount(Optional.ofNullable(m.getCount()).orElse(1));
      m.setSum(Optional.ofNullable(m.getSum()).orElse(m.getValue()));
      return m;
    }
  }

  @Nullable
  public Metric getDataAsMetric(String dataPath) {
    return getNestedData(dataPath, this::getDataAsMetric);
  }

  @Nullable
  private Metric getDataAsMetric(DataObject<D> object, D data) {
    return object.getDataAsMetric(data);
  }

  /**
   * Hook for subclasses to map a name to a key. The null returned here makes both string-based
   * setters and getters treat every name as unknown.
   */
  protected D findData(String name) {
    return null;
  }

  /**
   * Subclasses resolve the path and apply the getter to the object that holds the last segment.
   * The private two-argument overloads exist to fit DataGetter.
   */
  protected <T> T getNestedData(String dataPath, DataGetter<T, D> getter) {
    throw new UnsupportedOperationException("Nested data queries are not supported for this data object");
  }

  protected DataObject<D> getNestedObject(String dataPath) {
    throw new UnsupportedOperationException("Nested data queries are not supported for this data object");
  }

  public static boolean containsPath(String dataPath) {
    Matcher m = PATH_DELIMITER.matcher(dataPath);
    return m.find();
  }

  /**
   * Returns the start of the last unbracketed dot, or -1 when there is none. "a.b[c.d]" gives 1.
   */
  public static int lastPathIndex(String dataPath) {
    Matcher m = PATH_DELIMITER.matcher(dataPath);
    int i = -1;
    while (m.find()) {
      i = m.start();
    }
    return i;
  }

  /**
   * Lifts the fields of _value up beside _class so the mapper sees one flat object. For example,
   * {"_class": "x.Y", "_value": {"a": 1}} becomes {"_class": "x.Y", "a": 1}. Both entries must be
   * present, and _value must be a map.
   */
  private <T> T convertValue(Object o, D data) {
    HashMap<String, Object> obj = new HashMap<>();
    Map<?, ?> map = (Map<?, ?>) o;
    obj.put("_class", map.get("_class"));
    obj.putAll((Map<String, Object>) map.get("_value"));
    return (T) mapper.convertValue(obj, data.getType());
  }

  /**
   * Raw DataObject whose only entries are the value's class name under "_class" and the value
   * itself under "_value". Both are stored through the string-keyed setter.
   */
  private static class DataWrapper extends DataObject {

    DataWrapper(Object value) {
      setData("_class", value.getClass().getName());
      setData("_value", value);
    }

  }

  /**
   * Lets one path-walking routine serve every typed getter, each passed in as a method reference.
   */
  protected interface DataGetter<T, D extends Data> {

    T getData(DataObject<D> object, D key);
  }

  private boolean isWrapped(List<?> objects) {
    return objects.get(0) instanceof DataWrapper;
  }

}

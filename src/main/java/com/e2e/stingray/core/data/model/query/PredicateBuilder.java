/*
 * Builds device predicates that can be evaluated in memory against a DeviceObject through test, or
 * turned into a Bson query through toQuery, which hands the predicate to a QueryBuilder. The
 * static factories create leaf predicates from a DeviceData and a value. And, Or, Not and IsTrue
 * combine predicates into trees. The @JsonCreator constructors rebuild leaves from a data name,
 * which they resolve through the device-data service. Each predicate reports the data names it
 * reads through getDataUsed, with nested names prefixed by the parent's name, while
 * FilterPredicate looks up a stored filter by key each time it is used.
 */
package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.common.net.IpUtil;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.util.predicate.TruePredicate;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.SubnetUtils;
import org.bson.Document;
import org.bson.conversions.Bson;

public class PredicateBuilder
{
    public static final Pattern CIDR_PATTERN = Pattern.compile("^([0-9]{1,3}\\.){3}[0-9]{1,3}\\/([0-9]|[1-2][0-9]|3[0-2])$");

    /**
     * Shared by getValue to convert raw JSON values into enum constants for ENUM data.
     */
    private static final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    /**
     * No instances: everything is reached through the static factories and the nested classes.
     */
    private PredicateBuilder() { }

    /**
     * Starts an AND chain with one term. Further terms are added with AndPredicate.and, which
     * appends to the same instance and returns it, so calls can be chained.
     */
    public static AndPredicate and(DevicePredicate predicate) {
        return new AndPredicate(predicate);
    }

    public static OrPredicate or(DevicePredicate predicate) {
        return new OrPredicate(predicate);
    }

    public static NotPredicate not(DevicePredicate predicate) {
        return new NotPredicate(predicate);
    }

    public static DevicePredicate isEqualTo(DeviceData data, Object value) {
        return new IsEqualToPredicate(data, value);
    }

    public static DevicePredicate isNotEqualTo(DeviceData data, Object value) {
        return new IsNotEqualToPredicate(data, value);
    }

    public static DevicePredicate isLessThan(DeviceData data, Object value) {
        return new IsLessThanPredicate(data, value);
    }

    public static DevicePredicate isLessThanOrEqualTo(DeviceData data, Object value) {
        return new IsLessThanOrEqualToPredicate(data, value);
    }

    public static DevicePredicate isGreaterThan(DeviceData data, Object value) {
        return new IsGreaterThanPredicate(data, value);
    }

    public static DevicePredicate isGreaterThanOrEqualTo(DeviceData data, Object value) {
        return new IsGreaterThanOrEqualToPredicate(data, value);
    }

    public static DevicePredicate contains(DeviceData data, String value) {
        return new ContainsPredicate(data, value);
    }

    public static DevicePredicate startsWith(DeviceData data, String value) {
        return new StartsWithPredicate(data, value);
    }

    public static DevicePredicate endsWith(DeviceData data, String value) {
        return new EndsWithPredicate(data, value);
    }

    public static DevicePredicate matches(DeviceData data, String value) {
        Matcher m = CIDR_PATTERN.matcher(value);
        if (m.matches()) {
            return new MatchesCidr(data, value);
        }
        return new MatchesPredicate(data, value);
    }

    /**
     * IsInPredicate converts the set according to the data type and accepts only STRING or ENUM
     * data.
     */
    public static DevicePredicate isIn(DeviceData data, Set<?> value) {
        return new IsInPredicate(data, value);
    }

    public static DevicePredicate containsValue(DeviceData data, Object value) {
        return new ContainsValuePredicate(data, value);
    }

    /**
     * value is a count of days added to the current time when the predicate is tested.
     */
    public static DevicePredicate isWithin(DeviceData data, Integer value) {
        return new IsWithinPredicate(data, value);
    }

    public static DevicePredicate isBeyond(DeviceData data, Integer value) {
        return new IsBeyondPredicate(data, value);
    }

    /**
     * predicate is tested against the nested object or objects held in data, not against the
     * device itself.
     */
    public static DevicePredicate isTrue(DeviceData data, DevicePredicate predicate) {
        return new IsTruePredicate(data, predicate);
    }

    public static DevicePredicate alwaysTrue() {
        return TruePredicate.truePredicate();
    }

    /**
     * filter is the key passed to the device-filter service; no lookup happens here, only when the
     * predicate is used.
     */
    public static DevicePredicate filter(String filter) {
        return new FilterPredicate(filter);
    }

    public static abstract class ListPredicate implements DevicePredicate
    {
        /**
         * Mutable and handed out as-is by getPredicates. The and/or methods append here, and list
         * order is the order in which test evaluates and short-circuits.
         */
        protected final List<DevicePredicate> predicates = new ArrayList<>();

        public List<DevicePredicate> getPredicates() {
            return predicates;
        }

        @Override
        public Set<String> getDataUsed() {
            // Union of the children's names, so duplicates collapse: children using {a} and {a, b}
            // give {a, b}.
            Set<String> used = new HashSet<>();
            predicates.forEach(p -> used.addAll(p.getDataUsed()));
            return used;
        }
    }

    public static class AndPredicate extends ListPredicate
    {
        /**
         * Used both by the factory and by JSON with the property "predicate", so every AND starts
         * with exactly one term.
         */
        @JsonCreator
        private AndPredicate(@JsonProperty("predicate") DevicePredicate predicate)
        {
            predicates.add(predicate);
        }

        public AndPredicate and(DevicePredicate predicate)
        {
            predicates.add(predicate);
            return this;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // Stops at the first child that fails; later children are not evaluated.
            for (DevicePredicate p : predicates) {
                if (!p.test(deviceObject)) return false;
            }
            return true;
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
           // QueryBuilder chooses the build overload from the static type of this, so each
           // concrete class overrides toQuery itself to reach its own overload.
           return builder.build(this);
        }
    }

    public static class OrPredicate extends ListPredicate
    {
        @JsonCreator
        private OrPredicate(@JsonProperty("predicate") DevicePredicate predicate)
        {
            predicates.add(predicate);
        }

        public OrPredicate or(DevicePredicate predicate)
        {
            predicates.add(predicate);
            return this;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            for (DevicePredicate p : predicates) {
                // The first child that passes decides the result; the rest are skipped.
                if (p.test(deviceObject)) return true;
            }
            return false;
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static class NotPredicate implements DevicePredicate
    {
        private final DevicePredicate predicate;

        @JsonCreator
        private NotPredicate(@JsonProperty("predicate") DevicePredicate predicate)
        {
            this.predicate = predicate;
        }

        public DevicePredicate getPredicate()
        {
            return predicate;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // Example: under Not, an IsEqualTo with a non-null target tested on a device lacking
            // that data gives false, so this returns true.
            return !predicate.test(deviceObject);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
           return builder.build(this);
        }

        @Override
        public Set<String> getDataUsed() {
            // Returns the child's set itself rather than a new one.
            return predicate.getDataUsed();
        }
    }

    public static abstract class DataValuePredicate implements DevicePredicate
    {
        /**
         * Not serialized directly; getName writes it as "name", which the JSON constructors
         * resolve back through the service.
         */
        @JsonIgnore
        protected final DeviceData data;

        protected final Object value;

        /**
         * JSON path: resolves data by name and normalises value through getValue, so ENUM data
         * stores a constant rather than the raw string. The DeviceData constructor below stores
         * value with no conversion.
         */
        private DataValuePredicate(String name, Object value)
        {
            this.data = ServiceLocator.getDeviceDataService().getData(name);
            this.value = PredicateBuilder.getValue(data, value);
        }

        private DataValuePredicate(DeviceData data, Object value)
        {
            this.data = data;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return data.getName();
        }

        public DeviceData getData() {
            return data;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public Set<String> getDataUsed() {
            return Collections.singleton(data.getName());
        }
    }

    public static abstract class ComparablePredicate extends DataValuePredicate
    {
        private ComparablePredicate(String name, Object value)
        {
            super(name, value);
        }

        private ComparablePredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            Object value = deviceObject.getData(data);

            // Non-null data that is not Comparable is reported as an IllegalArgumentException;
            // null data simply fails the test.
            if ((value != null) && !(value instanceof Comparable)) {
                throw new IllegalArgumentException("DeviceData \"" + data.getName() + "\" does not implement Comparable interface");
            }

            // testValue therefore only ever receives a non-null Comparable.
            return (value != null) && testValue((Comparable<Object>) value);
        }

        abstract boolean testValue(Comparable<Object> value);
    }

    public static class IsEqualToPredicate extends DataValuePredicate
    {
        @JsonCreator
        private IsEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsEqualToPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            Object value = deviceObject.getData(data);

            // Missing data equals only a null target value.
            if (value == null) return this.value == null;

            // Numbers are compared as doubles, so mixed boxed types agree: Integer 5 against Long
            // 5L gives Double.compare(5.0, 5.0) == 0, which is true where equals would be false.
            // The target is cast to Number on this path.
            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) == 0;
            }
            return value.equals(this.value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static class IsNotEqualToPredicate extends DataValuePredicate
    {
        @JsonCreator
        private IsNotEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsNotEqualToPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            Object value = deviceObject.getData(data);

            // Mirror of IsEqualTo: missing data differs from any non-null target.
            if (value == null) return this.value != null;

            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) != 0;
            }
            return !value.equals(this.value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static class IsLessThanPredicate extends ComparablePredicate
    {
        @JsonCreator
        private IsLessThanPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsLessThanPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        boolean testValue(Comparable<Object> value)
        {
            // Numeric path as in IsEqualTo: device Integer 3 against target 3.5 gives compare(3.0,
            // 3.5) < 0, which is true. Other Comparables use compareTo against the target, e.g.
            // lexicographic order for strings.
            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) < 0;
            }
            return (value.compareTo(this.value) < 0);
        }
    }

    public static class IsLessThanOrEqualToPredicate extends ComparablePredicate
    {
        @JsonCreator
        private IsLessThanOrEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsLessThanOrEqualToPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        boolean testValue(Comparable<Object> value)
        {
            // Same as IsLessThan, but equality also passes: 4 against 4.0 compares as 0.
            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) <= 0;
            }
            return (value.compareTo(this.value) <= 0);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static class IsGreaterThanPredicate extends ComparablePredicate
    {
        @JsonCreator
        private IsGreaterThanPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsGreaterThanPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        boolean testValue(Comparable<Object> value)
        {
            // Strictly greater: 4 against 4.0 compares as 0 and fails.
            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) > 0;
            }
            return (value.compareTo(this.value) > 0);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static class IsGreaterThanOrEqualToPredicate extends ComparablePredicate
    {
        @JsonCreator
        private IsGreaterThanOrEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsGreaterThanOrEqualToPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        boolean testValue(Comparable<Object> value)
        {
            // Greater or equal: 4 against 4.0 compares as 0 and passes.
            if (value instanceof Number) {
                return Double.compare(((Number)value).doubleValue(), ((Number)this.value).doubleValue()) >= 0;
            }
            return (value.compareTo(this.value) >= 0);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }
    }

    public static abstract class StringPredicate implements DevicePredicate
    {
        @JsonIgnore
        protected final DeviceData data;

        protected final String value;

        /**
         * JSON path: resolves data by name and, unlike the DeviceData path, does not check that it
         * is STRING data.
         */
        private StringPredicate(String name, String value)
        {
            this.data = ServiceLocator.getDeviceDataService().getData(name);
            this.value = value;
        }

        private StringPredicate(DeviceData data, String value)
        {
            // Factory path rejects non-string data when the predicate is built rather than when it
            // is tested.
            if (data.getDataType() != DataType.STRING) {
                throw new IllegalArgumentException("DeviceData \"" + data.getName() + "\" is not a string");
            }
            this.data = data;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return data.getName();
        }

        public DeviceData getData() {
            return data;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // Data is read as a string. Missing data fails the test, so testValue never receives
            // null.
            String value = deviceObject.getDataAsString(data);
            return (value != null) && testValue(value);
        }

        abstract boolean testValue(String value);

        @Override
        public Set<String> getDataUsed() {
            return Collections.singleton(data.getName());
        }
    }

    public static class ContainsPredicate extends StringPredicate
    {
        @JsonCreator
        private ContainsPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value)
        {
            super(name, value);
        }

        private ContainsPredicate(DeviceData data, String value)
        {
            super(data, value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value)
        {
            // Case-sensitive substring test, e.g. "core-sw-01" contains "sw".
            return value.contains(this.value);
        }
    }

    public static class StartsWithPredicate extends StringPredicate
    {
        @JsonCreator
        private StartsWithPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value)
        {
            super(name, value);
        }

        private StartsWithPredicate(DeviceData data, String value)
        {
            super(data, value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value)
        {
            // Case-sensitive prefix test, e.g. "core-sw-01" starts with "core".
            return value.startsWith(this.value);
        }
    }

    public static class EndsWithPredicate extends StringPredicate
    {
        @JsonCreator
        private EndsWithPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value)
        {
            super(name, value);
        }

        private EndsWithPredicate(DeviceData data, String value)
        {
            super(data, value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value)
        {
            // Case-sensitive suffix test, e.g. "core-sw-01" ends with "01".
            return value.endsWith(this.value);
        }
    }

    public static class MatchesPredicate extends StringPredicate
    {
        @JsonIgnore
        private final Pattern pattern;

        @JsonCreator
        private MatchesPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value)
        {
            super(name, value);
            pattern = Pattern.compile(value);
        }

        private MatchesPredicate(DeviceData data, String value)
        {
            super(data, value);
            pattern = Pattern.compile(value);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value)
        {
            // matches requires the whole value to match: the pattern "sw" fails on "core-sw-01",
            // while ".*sw.*" passes.
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }
    }

    public static class MatchesCidr extends StringPredicate
    {
        @JsonIgnore
        private final DeviceData ipData;

        @JsonIgnore
        private final SubnetUtils.SubnetInfo subnetInfo;

        @JsonIgnore
        private final String lowAddress;

        @JsonIgnore
        private final String highAddress;

        @JsonCreator
        private MatchesCidr(@JsonProperty("name") String name, @JsonProperty("value") String value)
        {
            // Unlike the other JSON constructors, this one delegates to the DeviceData
            // constructor, so the string-type and companion checks apply on both paths.
            this(ServiceLocator.getDeviceDataService().getData(name), value);
        }

        private MatchesCidr(DeviceData data, String value)
        {
            // super rejects data that is not STRING typed before the IP checks run.
            super(data, value);

            ipData = ServiceLocator.getDeviceDataService().getData("_" + data.getName());
            // Both conditions are needed: the "_"-prefixed companion must exist, and the name must
            // contain "ipaddress" in any case. For example, "mgmtIpAddress" passes only if
            // "_mgmtIpAddress" is defined.
            if ((ipData == null) || (!StringUtils.containsIgnoreCase(data.getName(), "ipaddress"))) {
                throw new IllegalArgumentException("DeviceData \"" + data.getName() + "\" is not a supported IP address");
            }

            // value here is the CIDR text that matched CIDR_PATTERN.
            SubnetUtils su = new SubnetUtils(value);
            // A /31 or /32 has no hosts between its network and broadcast addresses, so those
            // count as its hosts.
            su.setInclusiveHostCount(su.getInfo().getAddressCountLong() == 0);
            subnetInfo = su.getInfo();

            lowAddress = String.valueOf(IpUtil.ipToLong(subnetInfo.getLowAddress()));
            highAddress = String.valueOf(IpUtil.ipToLong(subnetInfo.getHighAddress()));
        }

        public String getLowAddress()
        {
            return lowAddress;
        }

        public String getHighAddress()
        {
            return highAddress;
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value)
        {
            return false;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // Reads the numeric companion and converts it back to dotted text, because
            // SubnetInfo.isInRange takes a string address. Missing data fails.
            Long value = deviceObject.getDataAsLong(ipData);
            if (value == null) return false;

            String ipAddress = IpUtil.longToIp(value);
            // The range test follows the host-count setting chosen in the constructor.
            return subnetInfo.isInRange(ipAddress);
        }
    }

    public static class IsInPredicate implements DevicePredicate
    {
        @JsonIgnore
        private final DeviceData data;

        /**
         * For ENUM data this holds enum constants after conversion, not the strings supplied.
         */
        private final Set<?> value;

        @JsonCreator
        private IsInPredicate(@JsonProperty("name") String name, @JsonProperty("value") Set<?> value)
        {
            this.data = ServiceLocator.getDeviceDataService().getData(name);
            this.value = initValue(value);
        }

        private IsInPredicate(DeviceData data, Set<?> value)
        {
            this.data = data;
            this.value = initValue(value);
        }

        /**
         * STRING sets are kept as given. ENUM sets are mapped to constants, and entries that match
         * no constant are dropped: {"UP", "bogus"} becomes {UP} if only UP exists. Any other type
         * throws. This reads data, so each constructor assigns data before calling it.
         */
        private Set<?> initValue(Set<?> value)
        {
            if (data.getDataType() == DataType.STRING) {
                return value;
            } else if (data.getDataType() == DataType.ENUM) {
                return value.stream()
                    .map(o -> getEnumValue(data, o))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
            }

            throw new IllegalArgumentException("DeviceData \"" + data.getName() + "\" is not a String or an enum");
        }

        @JsonProperty
        String getName() {
            return data.getName();
        }

        public DeviceData getData() {
            return data;
        }

        public Set<?> getValue() {
            return value;
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            Object value = deviceObject.getData(data);
            // Membership uses the set's equality, so the device value must have the same type as
            // the stored elements, a String or an enum constant.
            return (value != null) && this.value.contains(value);
        }

        @Override
        public Set<String> getDataUsed() {
            return Collections.singleton(data.getName());
        }
    }

    public static class ContainsValuePredicate implements DevicePredicate
    {
        @JsonIgnore
        protected final DeviceData data;

        protected final Object value;

        @JsonCreator
        private ContainsValuePredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            this.data = ServiceLocator.getDeviceDataService().getData(name);
            this.value = initValue(value);
        }

        private ContainsValuePredicate(DeviceData data, Object value)
        {
            this.data = data;
            this.value = initValue(value);
        }

        /**
         * Requires LIST data, and the element class from getType decides the rule. String elements
         * need a String value; enum elements accept a constant or its name. Anything else,
         * including an unknown name, ends in "Value is not a valid enum".
         */
        private Object initValue(Object value)
        {
            if (data.getDataType() != DataType.LIST) {
                throw new IllegalArgumentException("DeviceData \"" + data.getName() + "\" is not a list");
            }

            if (String.class.isAssignableFrom(data.getType())) {
                if (!(value instanceof String)) {
                    throw new IllegalArgumentException("Value is not a String");
                }
                return value;
            } else if (data.getType().isEnum()) {
                Enum<?> e = getEnumValue(data, value);
                if (e != null) return e;
            }

            throw new IllegalArgumentException("Value is not a valid enum");
        }

        @JsonProperty
        String getName() {
            return data.getName();
        }

        public DeviceData getData() {
            return data;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            List<?> value = deviceObject.getDataAsList(data);
            // Tests membership in the device's list with element equals; missing data fails.
            return (value != null) && value.contains(this.value);
        }

        @Override
        public Set<String> getDataUsed() {
            return Collections.singleton(data.getName());
        }
    }

    public static class IsWithinPredicate extends DataValuePredicate
    {
        @JsonCreator
        private IsWithinPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsWithinPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            LocalDateTime value = deviceObject.getDataAsLocalDateTime(data);
            if (value == null) return false;

            LocalDateTime now = LocalDateTime.now();
            // The window is inclusive, from now to now plus value days. With value 7, a date 3
            // days ahead passes, while yesterday and 8 days ahead fail. A negative count puts the
            // target before now, so no date passes.
            return (!value.isBefore(now)) && (!value.isAfter(getTargetDate(now)));
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        /**
         * Takes now as a parameter so test uses a single clock reading for both ends of the
         * window. value is cast to Integer here.
         */
        public LocalDateTime getTargetDate(LocalDateTime now)
        {
            return now.plusDays((Integer)value);
        }
    }

    public static class IsBeyondPredicate extends DataValuePredicate
    {
        @JsonCreator
        private IsBeyondPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value)
        {
            super(name, value);
        }

        private IsBeyondPredicate(DeviceData data, Object value)
        {
            super(data, value);
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            LocalDateTime value = deviceObject.getDataAsLocalDateTime(data);
            if (value == null) return false;

            // Strictly after now plus value days: with value 30, only dates more than 30 days
            // ahead pass.
            return value.isAfter(getTargetDate());
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        public LocalDateTime getTargetDate()
        {
            // Reads the clock on every call, so the target moves with the current time.
            return LocalDateTime.now().plusDays((Integer)value);
        }
    }

    public static class IsTruePredicate implements DevicePredicate
    {
        @JsonIgnore
        private final DeviceData data;

        private final DevicePredicate predicate;

        @JsonCreator
        private IsTruePredicate(@JsonProperty("name") String name, @JsonProperty("predicate") DevicePredicate predicate)
        {
            this.data = ServiceLocator.getDeviceDataService().getData(name);
            this.predicate = predicate;
        }

        private IsTruePredicate(DeviceData data, DevicePredicate predicate)
        {
            this.data = data;
            this.predicate = predicate;
        }

        @JsonProperty
        String getName() {
            return data.getName();
        }

        public DeviceData getData() {
            return data;
        }

        public DevicePredicate getPredicate() {
            return predicate;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // For LIST data the test passes if any element satisfies predicate; an empty or
            // missing list fails. Any other data is read as one nested object.
            if (data.getDataType() == DataType.LIST) {
                List<DeviceObject> objects = deviceObject.getDataAsList(data);
                if (objects == null) return false;

                for (DeviceObject obj : objects) {
                    if (predicate.test(obj)) return true;
                }
                return false;
            } else {
                // Assumes the nested data holds a DeviceObject, as the cast requires.
                DeviceObject obj = (DeviceObject) deviceObject.getDataAsObject(data);
                if (obj == null) return false;

                return predicate.test(obj);
            }
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            return builder.build(this);
        }

        @Override
        public Set<String> getDataUsed() {
            String name = data.getName();
            // Qualifies each child name with this data's name, e.g. "interfaces" with a child
            // using "status" yields "interfaces.status". Nested IsTrue predicates produce paths
            // several levels deep.
            return predicate.getDataUsed().stream()
                .map(d -> name + "." + d)
                .collect(Collectors.toSet());
        }
    }

    public static class FilterPredicate implements DevicePredicate
    {
        private final String filter;

        private FilterPredicate(String filter)
        {
            this.filter = filter;
        }

        @Override
        public boolean test(DeviceObject deviceObject)
        {
            // Fetched fresh on every call, so changes to the stored filter take effect at once. If
            // the key finds no filter, nothing matches.
            DeviceFilter filter = getDeviceFilter();
            if (filter == null) return false;

            return filter.getPredicate().test(deviceObject);
        }

        @Override
        public Bson toQuery(QueryBuilder builder)
        {
            DeviceFilter filter = getDeviceFilter();
            // A missing filter yields an empty Document, which adds no condition to a MongoDB
            // query.
            if (filter == null) return new Document();

            return builder.build(filter.getPredicate());
        }

        @Override
        public Set<String> getDataUsed() {
            DeviceFilter filter = getDeviceFilter();
            // A missing filter reads no data.
            if (filter == null) return Collections.emptySet();

            return filter.getPredicate().getDataUsed();
        }

        private DeviceFilter getDeviceFilter()
        {
            return ServiceLocator.getDeviceFilterService().retrieveDeviceFilter(filter);
        }
    }

    private static Object getValue(DeviceData data, Object value)
    {
        // Only ENUM data is converted, through Jackson convertValue into the enum class from
        // getType, e.g. the JSON string "UP" into its constant. Every other type passes through
        // unchanged.
        switch (data.getDataType()) {
            case ENUM:
                return mapper.convertValue(value, data.getType());

            default:
                return value;
        }
    }

    private static Enum<?> getEnumValue(DeviceData data, Object value)
    {
        // A value that is already a constant of the type is returned as-is. A String is looked up
        // by exact name through EnumUtils.getEnum, which gives null when no constant has that
        // name. Any other value gives null. value must be non-null, because getClass is called on
        // it.
        if (data.getType().isAssignableFrom(value.getClass())) {
            return (Enum<?>)value;
        } else if (value instanceof String) {
            return EnumUtils.getEnum((Class<Enum>)data.getType(), (String)value);
        }
        return null;
    }
}

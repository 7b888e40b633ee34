package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.conversions.Bson;

/**
 * Entry point for building in-memory predicates that can also be turned into Mongo queries. All
 * predicate types are non-static inner classes, so each instance is tied to the builder that
 * created it and can only be constructed through one.
 */
public class SimplePredicateBuilder {

    /**
     * Creates a logical AND predicate.
     *
     * @param predicate the predicate to be included into the logical AND predicate.
     * @return the logical AND predicate.
     */
    public AndPredicate and(SimplePredicate predicate) {
        // The AND starts with this single operand, and further operands are appended through
        // AndPredicate.and.
        return new AndPredicate(predicate);
    }

    /**
     * Creates a logical OR predicate.
     *
     * @param predicate the predicate to be included into the logical OR predicate.
     * @return the logical OR predicate.
     */
    public OrPredicate or(SimplePredicate predicate) {
        return new OrPredicate(predicate);
    }

    /**
     * Creates a logical NOT predicate.
     *
     * @param predicate the predicate to be negated.
     * @return the logical NOT predicate.
     */
    public NotPredicate not(SimplePredicate predicate) {
        return new NotPredicate(predicate);
    }

    /**
     * Create a data value predicate testing for the equality.
     *
     * @param name  the name of the data value to test on the equality.
     * @param value the value to test on the equality.
     * @return the data value predicate.
     */
    public SimplePredicate isEqualTo(String name, Object value) {
        return new IsEqualToPredicate(name, value);
    }

    /**
     * Create a data value predicate testing for the inequality.
     *
     * @param name  the name of the data value to test on the inequality.
     * @param value the value to test on the inequality.
     * @return the data value predicate.
     */
    public SimplePredicate isNotEqualTo(String name, Object value) {
        return new IsNotEqualToPredicate(name, value);
    }

    /**
     * Create a data value predicate testing if the value is less than the tested value.
     *
     * @param name  the name of the data value to test on the "less than" relation.
     * @param value the value used to check the "less than" relation.
     * @return the data value predicate.
     */
    public SimplePredicate isLessThan(String name, Object value) {
        return new IsLessThanPredicate(name, value);
    }

    /**
     * Create a data value predicate testing if the value is less than or equal to the tested value.
     *
     * @param name  the name of the data value to test on the "less than or equal to" relation.
     * @param value the value used to check the "less than or equal to" relation.
     * @return the data value predicate.
     */
    public SimplePredicate isLessThanOrEqualTo(String name, Object value) {
        return new IsLessThanOrEqualToPredicate(name, value);
    }

    /**
     * Create a data value predicate testing if the value is greater than the tested value.
     *
     * @param name  the name of the data value to test on the "greater than" relation.
     * @param value the value used to check the "greater than" relation.
     * @return the data value predicate.
     */
    public SimplePredicate isGreaterThan(String name, Object value) {
        return new IsGreaterThanPredicate(name, value);
    }

    /**
     * Create a data value predicate testing if the value is greater than or equal to the tested value.
     *
     * @param name  the name of the data value to test on the "greater than or equal to" relation.
     * @param value the value used to check the "greater than or equal to" relation.
     * @return the data value predicate.
     */
    public SimplePredicate isGreaterThanOrEqualTo(String name, Object value) {
        return new IsGreaterThanOrEqualToPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value contains another substring (find by substring).
     *
     * @param name  the name of the data value to test for the substring (find by substring).
     * @param value the substring used to test for (find by substring).
     * @return the data value predicate.
     */
    public SimplePredicate contains(String name, String value) {
        return new ContainsPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value starts with another string (find by prefix).
     *
     * @param name  the name of the data value to test for the prefix.
     * @param value the prefix used to test for.
     * @return the data value predicate.
     */
    public SimplePredicate startsWith(String name, String value) {
        return new StartsWithPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value ends with another string (find by suffix).
     *
     * @param name  the name of the data value to test for the suffix.
     * @param value the suffix used to test for.
     * @return the data value predicate.
     */
    public SimplePredicate endsWith(String name, String value) {
        return new EndsWithPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value matches a regular expression.
     *
     * @param name  the name of the data value to match.
     * @param value the regular expression to match against.
     * @return the data value predicate.
     */
    public SimplePredicate matches(String name, String value) {
        return new MatchesPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value belongs to a set of values.
     *
     * @param name  the name of the data value which should belong to a set of values.
     * @param value the set of values to test against.
     * @return the data value predicate.
     */
    public SimplePredicate isIn(String name, Set<String> value) {
        return new IsInPredicate(name, value);
    }

    /**
     * Create a data value predicate which tests if the value does not belong to a set of values.
     *
     * @param name  the name of the data value which should not belong to a set of values.
     * @param value the set of values to test against.
     * @return the data value predicate.
     */
    public SimplePredicate isNotIn(String name, Set<String> value) {
        return new IsNotInPredicate(name, value);
    }

    /**
     * Create a predicate which tests if a list of values contains a value.
     *
     * @param name  the name of the data value which is a list.
     * @param value value expected to be in the list.
     * @return the "contains" predicate
     */
    public SimplePredicate containsValue(String name, String value) {
        return new ContainsValuePredicate(name, value);
    }

    /**
     * Create a predicate which tests if a timestamp belongs to the period counting forward in days from now.
     *
     * @param name  the name of the timestamp data value
     * @param value the period in days counting forward from now
     * @return the predicate
     */
    public SimplePredicate isWithin(String name, Integer value) {
        return new IsWithinPredicate(name, value);
    }

    /**
     * Create a predicate which tests if a timestamp lies after the period counting forward in days from now.
     *
     * @param name  the name of the timestamp data value
     * @param value the period in days counting forward from now
     * @return the predicate
     */
    public SimplePredicate isBeyond(String name, Integer value) {
        return new IsBeyondPredicate(name, value);
    }

    /**
     * Class for predicates containing a list of predicates.
     */
    public abstract class ListPredicate implements SimplePredicate {
        /**
         * getPredicates hands out the live list, so changes made through it alter both test
         * results and the built query. Constructors always add one element, so the list is never
         * empty unless it is emptied from outside.
         */
        protected final List<SimplePredicate> predicates = new ArrayList<>();

        public List<SimplePredicate> getPredicates() {
            return predicates;
        }
    }

    /**
     * Class for the logical AND predicate.
     * The result is true if all predicates return true, otherwise false.
     */
    public class AndPredicate extends ListPredicate {

        @JsonCreator
        private AndPredicate(@JsonProperty("predicate") SimplePredicate predicate) {
            // A null predicate is stored as is and fails with NullPointerException only when test
            // reaches it.
            this.predicates.add(predicate);
        }

        /**
         * Adds another predicate to the chain of logical AND predicates.
         *
         * @param predicate the predicate to be added.
         * @return the logical AND predicate.
         */
        public AndPredicate and(SimplePredicate predicate) {
            // Mutates this instance and returns it for chaining, so every holder of the same
            // AndPredicate sees the new operand.
            predicates.add(predicate);
            return this;
        }

        /**
         * Tests if all predicates are true.
         *
         * @param value the input value to test.
         * @return true if all predicates return true. Otherwise return false
         */
        @Override
        public boolean test(Object value) {
            // Evaluates in insertion order and stops at the first false, so later predicates,
            // including ones that would throw, are not run.
            for (SimplePredicate p : predicates) {
                if (!p.test(value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the logical OR predicate.
     * The result is true if any of predicates return true, otherwise false.
     */
    public class OrPredicate extends ListPredicate {

        @JsonCreator
        private OrPredicate(@JsonProperty("predicate") SimplePredicate predicate) {
            this.predicates.add(predicate);
        }

        /**
         * Adds another predicate to the chain of logical OR predicates.
         *
         * @param predicate the predicate to be added.
         * @return the logical OR predicate.
         */
        public OrPredicate or(SimplePredicate predicate) {
            // Mutates this instance in place, just like AndPredicate.and.
            predicates.add(predicate);
            return this;
        }

        /**
         * Tests if any of predicates is true.
         *
         * @param value the input value to test.
         * @return true if any of predicates return true. Otherwise return false
         */
        @Override
        public boolean test(Object value) {
            // Stops at the first true, so predicates after it are not evaluated and their
            // exceptions are never raised.
            for (SimplePredicate p : predicates) {
                if (p.test(value)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the logical NOT predicate.
     * The result is true if the predicate returns false, otherwise false.
     */
    public class NotPredicate implements SimplePredicate {
        private final SimplePredicate predicate;

        @JsonCreator
        private NotPredicate(@JsonProperty("predicate") SimplePredicate predicate) {
            this.predicate = predicate;
        }

        /**
         * Gets the predicate negated.
         *
         * @return the predicate.
         */
        public SimplePredicate getPredicate() {
            return predicate;
        }

        /**
         * Tests if the negated predicate is false.
         *
         * @param value the input value to test.
         * @return true if the predicate returns false. Otherwise return false
         */
        @Override
        public boolean test(Object value) {
            // Plain negation of the inner result. The value predicates return false for null
            // input, so NOT turns that into true. For example, NOT isIn matches null while isNotIn
            // does not.
            return !predicate.test(value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for predicates which test a data value.
     */
    public abstract class DataValuePredicate implements SimplePredicate {
        /**
         * value is kept as Object, and subclasses cast it as they need; the date predicates expect
         * an Integer day count.
         */
        protected final String name;
        protected final Object value;

        /**
         * Private constructors keep subclasses limited to the predicate classes nested in this
         * builder.
         */
        private DataValuePredicate(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Class for predicates which test Comparable values.
     */
    public abstract class ComparablePredicate extends DataValuePredicate {
        private ComparablePredicate(String name, Object value) {
            super(name, value);
        }

        /**
         * Tests the input value using the test criteria.
         *
         * @param value the input value to test.
         * @return the result of test.
         * @throws IllegalArgumentException if the input value does not implement the Comparable interface.
         */
        @Override
        public boolean test(Object value) {
            // Null input gives false rather than an error, while any non-null value that is not
            // Comparable throws.
            if (value != null && !(value instanceof Comparable)) {
                throw new IllegalArgumentException("The input value does not implement Comparable interface");
            }
            // The raw cast is unchecked, but compareTo still casts its argument. An input of a
            // different type than the stored value throws ClassCastException, for example an
            // Integer input against a stored Long. A null stored value makes compareTo throw, per
            // the Comparable contract.
            return value != null && testValue((Comparable) value);
        }

        /**
         * Tests the comparable vales using the test criteria.
         * Implementations for derived classes for which the value is tested.
         *
         * @param value the input value to test.
         * @return the test result.
         */
        abstract boolean testValue(Comparable<Object> value);
    }

    /**
     * Class for the "is equal to" predicate.
     * The result is true if the value is equal to another value.
     */
    public class IsEqualToPredicate extends DataValuePredicate {

        @JsonCreator
        private IsEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        @Override
        public boolean test(Object value) {
            // Two nulls count as equal.
            if (value == null) {
                return this.value == null;
            }
            // Uses the input's equals, so the types must match: Integer 1 against a stored Long 1
            // gives false.
            return value.equals(this.value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the "is not equal to" predicate.
     * The result is true if the value is not equal to another value.
     */
    public class IsNotEqualToPredicate extends DataValuePredicate {

        @JsonCreator
        private IsNotEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        @Override
        public boolean test(Object value) {
            // Null input matches unless the stored value is also null.
            if (value == null) {
                return this.value != null;
            }
            return !value.equals(this.value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the "is less than" predicate.
     * The result is true if the input value is less than the compared value.
     */
    public class IsLessThanPredicate extends ComparablePredicate {
        @JsonCreator
        private IsLessThanPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        boolean testValue(Comparable<Object> value) {
            // The input is the receiver, so this reads as input less than stored. Example: with
            // stored 10, input 7 gives true and input 10 gives false.
            return value.compareTo(this.value) < 0;
        }
    }

    /**
     * Class for the "is less than or equal to" predicate.
     * The result is true if the input value is less then or equal to the compared value.
     */
    public class IsLessThanOrEqualToPredicate extends ComparablePredicate {

        @JsonCreator
        private IsLessThanOrEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        @Override
        boolean testValue(Comparable<Object> value) {
            // Example: with stored 10, input 10 gives true and input 11 gives false.
            return value.compareTo(this.value) <= 0;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the "is greater than" predicate.
     * The result is true if the input value is greater than the compared value.
     */
    public class IsGreaterThanPredicate extends ComparablePredicate {

        @JsonCreator
        private IsGreaterThanPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        @Override
        boolean testValue(Comparable<Object> value) {
            // Example: with stored 10, input 11 gives true and input 10 gives false.
            return value.compareTo(this.value) > 0;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for the "is greater than or equal to" predicate.
     * The result is true if the input value is greater then or equal to the compared value.
     */
    public class IsGreaterThanOrEqualToPredicate extends ComparablePredicate {

        @JsonCreator
        private IsGreaterThanOrEqualToPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        @Override
        boolean testValue(Comparable<Object> value) {
            // Example: with stored 10, input 10 gives true and input 9 gives false.
            return value.compareTo(this.value) >= 0;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }
    }

    /**
     * Class for predicates evaluating to true on string values.
     */
    public abstract class StringPredicate implements SimplePredicate {
        @JsonIgnore
        protected final String name;
        protected final String value;

        private StringPredicate(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Tests the string values using the test criteria.
         *
         * @param value the value to test.
         * @return the test result.
         * @throws IllegalArgumentException if the input value is not a string.
         */
        @Override
        public boolean test(Object value) {
            // Null input gives false, and a non-String input throws instead of being converted.
            if (value != null && !(value instanceof String)) {
                throw new IllegalArgumentException("The input value is not a string");
            }
            return value != null && testValue(value.toString());
        }

        /**
         * Tests the string values using the test criteria.
         * Implementations for derived classes for which the value is tested.
         *
         * @param value the input value to test.
         * @return the test result.
         */
        abstract boolean testValue(String value);
    }

    /**
     * Class for the "contains" predicate.
     * The result is true if the input string contains a sub string.
     */
    public class ContainsPredicate extends StringPredicate {

        @JsonCreator
        private ContainsPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value) {
            super(name, value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value) {
            // The check is case-sensitive, and an empty stored value matches any non-null input.
            // Example: stored "ab" against input "cabd" gives true.
            return value.contains(this.value);
        }
    }

    /**
     * Class for the "starts with" predicate.
     * The result is true if the input string starts with the sub string.
     */
    public class StartsWithPredicate extends StringPredicate {

        @JsonCreator
        private StartsWithPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value) {
            super(name, value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value) {
            // The check is case-sensitive, and an empty stored value matches any non-null input.
            return value.startsWith(this.value);
        }
    }

    /**
     * Class for the "ends with" predicate.
     * The result is true if the input string ends with the sub string.
     */
    public class EndsWithPredicate extends StringPredicate {

        @JsonCreator
        private EndsWithPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value) {
            super(name, value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value) {
            // Example: stored "og" against input "dialog" gives true, and against "dialogs" gives
            // false.
            return value.endsWith(this.value);
        }
    }

    /**
     * Class for the "matches" predicate.
     * The result is true if the input string matches the regular expression.
     */
    public class MatchesPredicate extends StringPredicate {
        @JsonIgnore
        private final Pattern pattern;

        @JsonCreator
        private MatchesPredicate(@JsonProperty("name") String name, @JsonProperty("value") String value) {
            super(name, value);
            // The pattern is compiled once here. An invalid expression throws
            // PatternSyntaxException and a null value throws NullPointerException at construction,
            // before any test runs.
            pattern = Pattern.compile(value);
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean testValue(String value) {
            Matcher matcher = pattern.matcher(value);
            // matches requires the whole input to match, not just a substring: pattern "ab" fails
            // on "abc".
            return matcher.matches();
        }
    }

    /**
     * Class for the "is in" predicate.
     * The result is true if the input value is any of the compared set values.
     */
    public class IsInPredicate implements SimplePredicate {
        @JsonIgnore
        private final String name;
        /**
         * Elements are compared with equals against inputs of any type, so input 5 is not in a set
         * holding "5".
         */
        private final Set<?> value;

        @JsonCreator
        private IsInPredicate(@JsonProperty("name") String name, @JsonProperty("value") Set<String> value) {
            this.name = name;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return name;
        }

        public Set<?> getValue() {
            return value;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean test(Object value) {
            // Null input is never reported as in the set, even if the set contains null.
            return value != null && this.value.contains(value);
        }
    }

    /**
     * Class for the "is not in" predicate.
     * The result is true if the input value is none of the compared "black list" values.
     */
    public class IsNotInPredicate implements SimplePredicate {
        @JsonIgnore
        private final String name;
        private final Set<?> value;

        @JsonCreator
        private IsNotInPredicate(@JsonProperty("name") String name, @JsonProperty("value") Set<?> value) {
            this.name = name;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return name;
        }

        public Set<?> getValue() {
            return value;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean test(Object value) {
            // Null input gives false here too, so null is neither in nor not in. NOT isIn returns
            // true for null where this returns false.
            return value != null && !this.value.contains(value);
        }
    }

    /**
     * Class for the "contains value" predicate.
     * The result is true if the input list contains the value.
     */
    public class ContainsValuePredicate implements SimplePredicate {
        @JsonIgnore
        private final String name;
        private final String value;

        @JsonCreator
        private ContainsValuePredicate(@JsonProperty("name") String name, @JsonProperty("value") String value) {
            this.name = name;
            this.value = value;
        }

        @JsonProperty
        String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        @Override
        public boolean test(Object value) {
            // Null input gives false, and any non-List input throws.
            if (value != null && !(value instanceof List)) {
                throw new IllegalArgumentException("The input value is not a list");
            }
            // Elements are compared with equals against the stored String, so a list of numbers
            // never matches, even where the numbers print the same.
            return value != null && ((List) value).contains(this.value);
        }
    }

    /**
     * Predicate which tests if the timestamp value belongs to the period counting forward in days from now.
     * True for timestamps from now up to the end of the period (both inclusive).
     * False for timestamps outside that period or values which are neither Date nor LocalDateTime.
     */
    public class IsWithinPredicate extends DataValuePredicate {

        @JsonCreator
        private IsWithinPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        /**
         * Tests if the value is within the targeted period.
         *
         * @param value the value to test.
         * @return true if the value is within the targeted period. Otherwise false.
         */
        @Override
        public boolean test(Object value) {
            // Only Date and LocalDateTime inputs are tested, and null or any other type gives
            // false without throwing.
            LocalDateTime date;
            if (value instanceof Date) {
                date = new Timestamp((Date) value).asLocalDateTime();
            } else if (value instanceof LocalDateTime) {
                date = (LocalDateTime) value;
            } else {
                return false;
            }
            // now is read once, so both bounds use the same instant. Example: value 7 accepts
            // timestamps from now through now plus 7 days, both ends inclusive, while a timestamp
            // one second in the past gives false.
            LocalDateTime now = LocalDateTime.now();
            return !date.isBefore(now) && !date.isAfter(getTargetDate(now));
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        /**
         * Takes now from the caller so that test can use one instant for both bounds.
         */
        public LocalDateTime getTargetDate(LocalDateTime now) {
            // value must be an Integer. Any other type throws ClassCastException, and null throws
            // NullPointerException on unboxing. With a negative value the end lies before now, so
            // nothing matches.
            return now.plusDays((Integer) value);
        }
    }

    /**
     * Predicate which tests if the timestamp value lies after the period in days counting forward from now.
     * True for timestamps after the end of the period (exclusive).
     * False for timestamps up to the end of the period or values which are neither Date nor LocalDateTime.
     */
    public class IsBeyondPredicate extends DataValuePredicate {

        @JsonCreator
        private IsBeyondPredicate(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
            super(name, value);
        }

        /**
         * Tests if the value is beyond the targeted period.
         *
         * @param value the value to test.
         * @return true if the value is beyond the targeted period. Otherwise false.
         */
        @Override
        public boolean test(Object value) {
            LocalDateTime date;
            if (value instanceof Date) {
                // Input handling matches IsWithinPredicate: null and types other than Date and
                // LocalDateTime give false.
                date = new Timestamp((Date) value).asLocalDateTime();
            } else if (value instanceof LocalDateTime) {
                date = (LocalDateTime) value;
            } else {
                return false;
            }
            // The end bound moves with the clock on every call, so the same input can change from
            // true to false over time. Example: value 30 matches only timestamps more than 30 days
            // ahead, and value 0 matches anything after now.
            return date.isAfter(getTargetDate());
        }

        /**
         * Converts predicate to mongo query
         * The predicate expression converted to the mongo query.
         *
         * @param builder the query builder, which is used to build the predicate into Bson.
         */
        @Override
        public Bson toQuery(SimpleQueryBuilder builder) {
            return builder.build(this);
        }

        public LocalDateTime getTargetDate() {
            // Reads the clock itself, unlike IsWithinPredicate.getTargetDate, and follows the same
            // Integer cast and unboxing rules.
            return LocalDateTime.now().plusDays((Integer) value);
        }
    }
}

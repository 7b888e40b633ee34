/*
 * Base model for rules. It holds the configuration every rule shares: conditions, fire strategy,
 * actions keyed by severity, schedules, blackout schedules, functions and flags. It also defines
 * hooks that subclasses override to say which objects a rule runs over and how data is read from
 * them. The defaults here return null, empty strings or the object unchanged. interpolateString
 * ties the hooks together: it splits a message template into tokens and resolves each one through
 * variables, getObjectData, event data, builtins, functions or format specs. Equality and hashing
 * depend only on the name and the concrete class.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.function.DataFunction;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.EnumData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.event.Event;
import com.e2e.stingray.core.data.model.schedule.ScheduleSelector;
import com.e2e.stingray.core.data.model.user.SubscriberLookupStrategy;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.util.DeviceUtils;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Rules represent generic logic applied to objects or events.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class Rule<T> extends DataObject<RuleData> implements LicensedComponent {

    
    private static final Pattern TOKEN = Pattern.compile("([$%@#&^](?:(?:[\\w:|])|(?:\\.\\w))+|[^$%@#&^]+)");
    /**
     * Text substituted for variable, data and formatted tokens whose value cannot be found.
     */
    private static final String UNKNOWN_VALUE = "<unknown>";

    /**
     * The unique name of the rule can also serve as the mongo id.
     */
    @MongoId
    private final String name;

    /**
     * Provides a description of the purpose and functionality of the rule.
     */
    private String description;

    /**
     * The rule type.
     */
    private RuleType type;

    /**
     * The trigger type.
     */
    private TriggerType triggerType;

    /**
     * Conditions to be validated by the rule.
     */
    private List<Condition<T>> conditions;

    /**
     * Defines a strategy to use for how many times the condition fails before an alert is fired.
     */
    private FireStrategy fireStrategy;

    /**
     * The event to subscribe and execute the conditions against.
     */
    private String event;

    /**
     * Actions organized by severity.
     */
    private Map<EventSeverity, List<Action<T>>> actions;

    /**
     * Defines the strategy used to search for subscribers based on the event and rule.
     */
    private SubscriberLookupStrategy subscriberLookupStrategy;

    /**
     * A list of schedules for the rule.
     */
    private List<ScheduleSelector> schedules;

    /**
     * Defines a set of schedules used to blackout rule execution.
     */
    private List<ScheduleSelector>  blackoutSchedules;

    /**
     * Defines a collection of functions that operate on data.
     */
    private Map<String, DataFunction> functions;

    /**
     * If true, the rule is enabled.
     */
    private Boolean enabled;

    /**
     * If true, the rule is blacked out.
     */
    private Boolean blackedOut;

    /**
     * The product id.
     */
    private String productId;

    /**
     * The name is final, and equals and hashCode rely on it, so a rule's identity cannot change
     * after construction.
     */
    public Rule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RuleType getType() {
        return type;
    }

    public void setType(RuleType type) {
        this.type = type;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public List<Condition<T>> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition<T>> conditions) {
        this.conditions = conditions;
    }
    
    /**
     * Creates the list lazily, so getConditions returns null until the first condition is added.
     */
    public void addCondition(Condition<T> condition) {
    	if (conditions == null) {
    		conditions = new ArrayList<>();
    	}
    	conditions.add(condition);
    }

    public FireStrategy getFireStrategy() {
        return fireStrategy;
    }

    public void setFireStrategy(FireStrategy fireStrategy) {
        this.fireStrategy = fireStrategy;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<EventSeverity, List<Action<T>>> getActions() {
        return actions;
    }

    public void setActions(Map<EventSeverity, List<Action<T>>> actions) {
        this.actions = actions;
    }

    /**
     * Creates the map and the per-severity list on first use, then appends. Actions added under
     * the same severity keep their insertion order.
     */
    public void addAction(EventSeverity severity, Action<T> action) {
        if (actions == null) {
            actions = new HashMap<>();
        }

        List<Action<T>> list = actions.computeIfAbsent(severity, v -> new ArrayList<>());
        actions.put(severity, list);
        list.add(action);
    }

    public SubscriberLookupStrategy getSubscriberLookupStrategy() {
        return subscriberLookupStrategy;
    }

    public void setSubscriberLookupStrategy(SubscriberLookupStrategy subscriberLookupStrategy) {
        this.subscriberLookupStrategy = subscriberLookupStrategy;
    }

    public List<ScheduleSelector> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<ScheduleSelector> schedules) {
        this.schedules = schedules;
    }

    /**
     * Lazily creates the list, as addCondition does.
     */
    public void addSchedule(ScheduleSelector schedule) {
        if (schedules == null) {
            schedules = new ArrayList<>();
        }
        schedules.add(schedule);
    }

    public List<ScheduleSelector> getBlackoutSchedules() {
        return blackoutSchedules;
    }

    public void setBlackoutSchedules(List<ScheduleSelector> blackoutSchedules) {
        this.blackoutSchedules = blackoutSchedules;
    }

    public void addBlackoutSchedule(ScheduleSelector schedule) {
        if (blackoutSchedules == null) {
            blackoutSchedules = new ArrayList<>();
        }
        blackoutSchedules.add(schedule);
    }

    public Map<String, DataFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(Map<String, DataFunction> functions) {
        this.functions = functions;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isBlackedOut() {
        return blackedOut;
    }

    public void setBlackedOut(Boolean blackedOut) {
        this.blackedOut = blackedOut;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns all objects to apply the rule on.
     *
     * @return The collection of objects.
     */
    public Collection<T> getObjects() {
        // Subclasses that run over objects override this; EventRule and SimpleRule inherit the
        // null.
        return null;
    }

    /**
     * Returns the object's id.
     * Provides an abstraction used to obtain an object's id.
     * It is recommended the id returned be a unique id.
     *
     * @param object The object.
     * @return The object's identifier.
     */
    public String getObjectId(T object) {
        return "";
    }

    /**
     * Returns the object's name.
     * Provides an abstraction used to obtain an object's name.
     *
     * @param object The object.
     * @return The object's given name.
     */
    public String getObjectName(T object) {
        return "";
    }

    /**
     * Returns the object based on the data contained in the event.
     *
     * @param event The triggering event.
     * @return The object.
     */
    public T getObject(Event event) {
        return null;
    }

    /**
     * Returns the data required to execute the condition on.
     * Retrieves the data needed only if necessary and defers additional processing of the object.
     *
     * @param object The object.
     * @param condition The condition.
     * @return The data required to execute the condition or the original object.
     */
    public Object getObjectData(T object, Condition<T> condition) {
        // By default the object is passed through unchanged; DeviceRule overrides this to append
        // recent observations first.
        return object;
    }

    /**
     * Returns the value of the specified data, as defined per the input parameter.
     *
     * @param object The object to extract data from.
     * @param variable The data field to extract.
     * @return The data value.
     */
    public Object getObjectData(T object, String variable) {
        return null;
    }

    /**
     * Derive the managed service for the object.
     *
     * @param object The object.
     * @return The name of the managed service.
     */
    public String getManagedService(T object) {
        return "";
    }

    /**
     * Returns the url for the object.
     *
     * @param object The object.
     * @return The url.
     */
    public String getUrl(T object) {
        return "";
    }

    /**
     * Replaces tokens and interpolates data.
     * Each token types has distinct behavior:
     *
     * $ = variable
     * & = function
     * % = builtin (rule generated values)
     * # or @ = data
     *   Device data (explicit mapping provided by the 'getObjectData' method or device backfill by @)
     * ^ = values formatted
     *   ^hum|4.1f
     *
     * @param s The string to interpolate.
     * @param condition The condition used for context.
     * @param variables The list of variables evaluated by this rule.
     * @param object The object to query against.
     * @param event The event that triggered this rule
     * @return The interpolated string.
     */
    public String interpolateString(String s, Condition<?> condition, Set<Variable> variables, T object,
    		Event event) {

        StringBuilder sb = new StringBuilder();
        // find walks matches left to right. Characters that match neither branch, such as a sigil
        // with no name after it, are skipped and left out of the result. For example, "cost $ 5"
        // becomes "cost  5".
        Matcher m = TOKEN.matcher(s);

        while (m.find()) {
            sb.append(interpolateToken(m.group(), condition, variables, object, event));
        }

        return sb.toString();
    }

    private String interpolateToken(String s, Condition<?> condition, Set<Variable> variables, T object,
    		Event event) {

    	Object value = null;

        // Text tokens never begin with a sigil, so they reach the final return and are copied
        // unchanged.
        switch (s.charAt(0)) {


            case '$' : // variable

                // Variables are optional.
            	if (variables == null) {
            		return UNKNOWN_VALUE;
            	}

            	String name = s.substring(1);
                // Takes the first variable whose name equals the text after $; the comparison is
                // case-sensitive.
                Variable variable = variables.stream().filter(v -> v.getName().equals(name)).findFirst().orElse(null);
                return variable != null ? variable.getValue().toString() : UNKNOWN_VALUE;


            case '#' : // data
            case '@' :

                if (object != null) {
                    // Passes the whole token including its sigil, because DeviceRule.getObjectData
                    // chooses between # and @ lookup from the first character.
                    value = getObjectData(object, s);

                    // Substitutes the data value with the enum value.
                    if (value instanceof EnumData) {
                        // Shows the enum's value text, falling back to its toString when that
                        // value is null or empty.
                        value = StringUtils.defaultIfEmpty(((EnumData)value).getValue(), value.toString());
                    }
                } else if (event != null) {
                    // Without an object, the name after the sigil is read directly from the
                    // triggering event, so # and @ behave the same here.
                    value = event.getData(s.substring(1));
                }

                return value != null ? value.toString() : UNKNOWN_VALUE;


            case '%' : // builtin

                // Renders the condition's severity as its enum constant name.
                if (s.equals("%severity")) {
                    return condition.getSeverity().name();

                } else if (s.equals("%deviceUrl")) {

                    String id = getObjectId(object);
                    String deviceUrl = DeviceUtils.getDeviceUrl(id);
                    // getDeviceUrl may return null, in which case a placeholder is shown instead.
                    return deviceUrl != null ? deviceUrl : "<link not available>";
                }

                // Any other % token leaves the switch and is returned as written; for example,
                // "%foo" stays "%foo".
                break;


            case '&' : // function

                // The name after & keys the functions map; the function receives the object, and
                // its result is rendered with toString.
                DataFunction f = functions.get(s.substring(1));
                return f.apply(object).toString();


            case '^' : // formatted value

                // Splits at the first | only, into a field name and a format spec. For example,
                // "^hum|4.1f" with hum 21.06 calls String.format("%4.1f", 21.06) and gives "21.1".
                String[] arg = s.substring(1).split("\\|", 2);
                value = ((DeviceObject)object).getData(arg[0]);
                return value != null ? String.format("%" + arg[1], value) : UNKNOWN_VALUE;
        }

        return s;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Requires exactly the same class, so an EventRule and a SimpleRule that share a name are
        // not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Rule<?> other = (Rule<?>) o;
        return Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes only the name, matching equals; a null name hashes to 0.
        return Objects.hashCode(name);
    }

}

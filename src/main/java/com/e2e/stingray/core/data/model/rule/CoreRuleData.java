/*
 * Fixed set of string-typed rule data keys (detail, message, summary) that any rule can use, held
 * as shared static constants.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.DataType;

/**
 * The core rule data values that can be used in any rule.
 */
public class CoreRuleData extends RuleData {

    /**
     * Detailed information providing context.
     */
    public static final RuleData DETAIL = new CoreRuleData("detail", DataType.STRING);

    /**
     * A formatted message constructed using data.
     */
    public static final RuleData MESSAGE = new CoreRuleData("message", DataType.STRING);

    /**
     * A generated summary.
     */
    public static final RuleData SUMMARY = new CoreRuleData("summary", DataType.STRING);

    
    /**
     * Private, so the three constants above are the only instances that can exist; the type
     * argument passed up to RuleData is null.
     */
    private CoreRuleData(String name, DataType dataType) {
        super(name, dataType, null);
    }

    private CoreRuleData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }

}

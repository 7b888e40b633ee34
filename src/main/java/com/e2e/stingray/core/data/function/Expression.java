/*
 * Evaluates an exp4j formula over numeric map entries, one for each declared variable name, and
 * returns a double.
 */
package com.e2e.stingray.core.data.function;

import java.util.List;
import java.util.Map;

import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * A data function that evaluates a mathematical expression. The expression can
 * have one or more variables that take values passed into the mapping.
 */
public class Expression implements DataFunction {

    private String expression;
    private List<String> variables;

    public Expression() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object o) {
        Map<String, Object> values = (Map<String, Object>) o;
        // The formula is parsed on every call, so a malformed expression fails here rather than in
        // setExpression.
        net.objecthunter.exp4j.Expression expr = new ExpressionBuilder(expression)
                .variables(variables.toArray(new String[0])).build();
        // Any declared variable that is missing or null returns null before evaluation. For
        // example, "a*2+b" with {a:3, b:1} gives 7.0. Values must be Numbers, and extra map
        // entries are ignored.
        for (String v : variables) {
            if (values.get(v) == null) {
                return null;
            }
            expr.setVariable(v, ((Number) values.get(v)).doubleValue());
        }
        return expr.evaluate();
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public List<String> getVariables() {
        return variables;
    }

    public void setVariables(List<String> variables) {
        this.variables = variables;
    }
}

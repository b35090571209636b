// Small stand-in for an outside filter library, written from its only caller
// (AbstractRoverResource.validateTrigger); not the library itself.
package de.meldalio.eni.jfilter;

import de.meldalio.eni.jfilter.operator.ValidationResult;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks the form of an advancedSelectionFilter. A filter is a map with exactly one key: either a
 * logical operator ("and", "or") holding a list of filters, or a comparison operator holding a map
 * with a non-empty "field" path and a "value", e.g. {"eq": {"field": "$.data.type", "value": "x"}}.
 * The values themselves are not matched against any event.
 */
public class Validator {

    private static final Set<String> LOGICAL_OPERATORS = new TreeSet<>(List.of("and", "or"));

    private static final Set<String> COMPARISON_OPERATORS = new TreeSet<>(List.of("eq", "ne", "gt", "ge", "lt", "le", "in", "contains", "regex"));

    /**
     * Never throws; a malformed filter gives an invalid result naming the first problem found.
     */
    public static ValidationResult isValidFilterOperator(Map<String, Object> filter) {
        String error;
        try {
            error = check(filter, "filter");
        } catch (RuntimeException | StackOverflowError e) {
            error = "filter can't be checked: " + e;
        }
        return new ValidationResult(error == null, error);
    }

    /**
     * Returns null when the operator at path is well formed, else the reason.
     */
    private static String check(Object operator, String path) {
        if (!(operator instanceof Map))
            return path + " must be an object with one operator, but is '" + operator + "'";

        Map<?, ?> m = (Map<?, ?>) operator;
        if (m.size() != 1)
            return path + " must hold exactly one operator, but holds " + m.keySet();

        Map.Entry<?, ?> e = m.entrySet().iterator().next();
        String name = String.valueOf(e.getKey());
        Object args = e.getValue();
        String at = path + "." + name;

        if (LOGICAL_OPERATORS.contains(name)) {
            if (!(args instanceof List))
                return at + " must be a list of operators";
            List<?> operands = (List<?>) args;
            for (int i = 0; i < operands.size(); i++) {
                String error = check(operands.get(i), at + "[" + i + "]");
                if (error != null)
                    return error;
            }
            return null;
        }

        if (!COMPARISON_OPERATORS.contains(name))
            return "unknown operator '" + name + "' at " + path + ", allowed are " + LOGICAL_OPERATORS + " and " + COMPARISON_OPERATORS;

        if (!(args instanceof Map))
            return at + " must be an object with 'field' and 'value'";
        Map<?, ?> a = (Map<?, ?>) args;

        Object field = a.get("field");
        if (!(field instanceof String) || ((String) field).isBlank())
            return at + " needs a non-empty 'field'";

        if (!a.containsKey("value"))
            return at + " needs a 'value'";
        Object value = a.get("value");

        if ("in".equals(name) && !(value instanceof List))
            return at + " needs a list as 'value'";

        if ("regex".equals(name)) {
            try {
                Pattern.compile(String.valueOf(value));
            } catch (PatternSyntaxException x) {
                return at + " has an invalid regular expression: " + x.getDescription();
            }
        }
        return null;
    }
}

/*
 * Resolves property expressions against a fixed set of named roots by evaluating them with one
 * shared JsonExpression and returning the result as text.
 */
package de.meldalio.ei.foundation.utilities;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import de.meldalio.ei.foundation.utilities.base.PropertyResolver;

public class JsonPropertyResolver implements PropertyResolver {

    private static final Logger log = LoggerFactory.getLogger(JsonPropertyResolver.class);

    private Map<String, Object> roots = new HashMap<>();
    private JsonExpression jx;
    
    public JsonPropertyResolver(Map<String, Object> roots) {
        this.roots = roots;
        jx = new JsonExpression().addRoots(roots);
    }

    @Override
    public String resolveProperty(String expression) {
        try {
            Object o = jx.evaluateExpression(expression);
            return o.toString();
        }
        catch (Exception e) {
            log.error(Util.msg("can't resolve expression #1", expression), e);
            // Failures are logged and returned as "<message>" with the root cause's message. This
            // is the same angle-bracket form a missing value takes, so callers receive text in
            // both cases.
            return "<" + Util.getRootCause(e).getMessage() + ">";
        }
    }
    
    @Override
    public String toString() {
        return "JsonPropertyResolver[" + roots + "]";
    }
}

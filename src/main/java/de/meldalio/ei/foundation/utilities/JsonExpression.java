/*
 * Evaluates dotted path expressions such as "order.items[0].name" or "a.b=='x'" against named root
 * objects, where the root stored under the empty name is the default. addRoot keeps maps as they
 * are and tries to turn other objects into maps first. evaluateExpression breaks the text into
 * parts with splitExpression. An expression with one == or != is split into two sides, which are
 * evaluated recursively and compared. Otherwise evaluatePart walks the path one segment at a time,
 * resolving root names, map keys, list indexes and bracketed filters. A filter runs a copy of this
 * expression with each collection member as the default root.
 */
package de.meldalio.ei.foundation.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonExpression {
    /**
     * Root objects by name; the entry under "" is the default root, used when the first segment
     * names no root and for each filter member.
     */
    Map<String, Object> roots = new HashMap<>();
    public final static String OPERATOR_AND = "&&";
    public final static String OPERATOR_OR = "||";
    public final static String OPERATOR_EQUALS = "==";
    public final static String OPERATOR_NOTEQUALS = "!=";
    
    /**
     * splitExpression and getOperator recognise only these two operators; the && and || constants
     * are not in the set, so '&' and '|' are kept as ordinary characters.
     */
    private static Set<String> OPERATORS = new HashSet<>();
    static {
        OPERATORS.add(OPERATOR_EQUALS);
        OPERATORS.add(OPERATOR_NOTEQUALS);
    }

public JsonExpression() {
        
}

/**
 * Copies the name-to-root entries into this instance's own map. A filter can then replace the
 * copy's default root without changing the source's roots, while the root objects themselves stay
 * shared.
 */
public JsonExpression(JsonExpression jp) {
    roots.putAll(jp.roots);
}

public JsonExpression(Object root) {
    addDefaultRoot(root);
}

/**
 * Stores root under rootName, replacing any earlier root with that name, and returns this for
 * chaining.
 */
public JsonExpression addRoot(String rootName, Object root) {
    try {
        Object _root = root;
        if (root instanceof Map) {
            _root = (Map) root;
        }
        else {
            // try to convert a POJO into a map
            try {
                // Converts a bean into a HashMap so that evaluatePart can read its properties by
                // key. If the conversion throws, the object is stored unchanged, and key lookups
                // on it return "<key>" placeholders.
                _root = (Map) JsonUtil.getObjectMapper().convertValue(root, HashMap.class);
            }
            catch (Exception e) {
                // not convertible, keep the original object
            }
        }
        roots.put(rootName, _root);
        return this;
    }
    catch (Exception e) {
        throw Util.throwx(e, "can't initilize by root #1", root);
    }
}

public JsonExpression addDefaultRoot(Object root) {
    return addRoot("", root);
}

public JsonExpression addRoots(Map<String, Object> roots) {
    for (Map.Entry<String, Object> e : roots.entrySet()) {
        addRoot(e.getKey(), e.getValue());
    }
    return this;
}

private String getOperator(String expression) {
    try {
        if (StringUtil.isEmpty(expression)) {
            return null;
        }
        List<String> parts = splitExpression(expression);
        return getOperator(parts);
    }
    catch (Exception e) {
        throw Util.throwx(e, "can't get operator from expression #1", expression);
    }
}

/**
 * Returns the single operator among the parts, or null if there is none. More than one operator,
 * as in "a==b==c", throws, so an expression compares at most two sides.
 */
private String getOperator(List<String> parts) {
    List<String> operators = new ArrayList<>();
    for (String part : parts) {
        if (OPERATORS.contains(part)) {
            operators.add(part);
        }
    }
    if (operators.size() > 1) {
        throw Util.throwx("Multiple operators #1", operators);
    }
    if (operators.size() == 1) {
        return operators.get(0);
    }
    return null;
}

public Object evaluateExpression(String expression) {
    try {
        if (StringUtil.isEmpty(expression)) {
            throw new RuntimeException("Empty expression");
        }

        List<String> parts = splitExpression(expression);
        String operator = getOperator(parts);
        if (operator != null) {
            String leftExpression = "";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.size(); i++) {
                String part = parts.get(i);
                if (OPERATORS.contains(part)) {
                    leftExpression = sb.toString();
                    sb = new StringBuilder(); 
                }
                else {
                    sb.append(part);
                    // Puts back the dots that splitExpression removed, but not before an operator.
                    // For example, ["a","b","==","'x'"] gives the left side "a.b" and the right
                    // side "'x'".
                    if (i < (parts.size() - 1) && !OPERATORS.contains(parts.get(i+1))) {
                        sb.append('.');
                    }
                }
            }
            String rightExpression = sb.toString();
            
            Object leftValue = evaluateExpression(leftExpression);
            Object rightValue = evaluateExpression(rightExpression);
            // The sides match when they are the same reference or their toString forms are equal,
            // so the number 5 and the constant '5' compare as equal.
            boolean match = leftValue == rightValue || (leftValue != null && leftValue.toString().equals(rightValue.toString()));
            if (operator.equals(OPERATOR_EQUALS)) {
                return match;
            }
            else if (operator.equals(OPERATOR_NOTEQUALS)) {
                return !match;
            }
            else {
                throw Util.throwx("Operator #1 not supported in expression #2", operator, expression);
            }
            
        }
        String rootName = parts.get(0);
        // handle root is a constant string value
        if ((rootName.startsWith("'") || rootName.startsWith("\"")) && (rootName.endsWith("'") || rootName.endsWith("\""))) {
            // Strips the surrounding quotes, so 'abc' gives abc. Only the first part is checked,
            // and a constant such as 'a.b' has already been split at its dot, so it is not
            // recognised here.
            return rootName.substring(1, rootName.length()-1);
        }
        Object o;
        try {
            boolean lastPart = parts.size() == 1;
            o = evaluatePart(null, rootName);
            // A collection is unwrapped only when more segments follow, and it must then hold
            // exactly one element, such as a filter that matched one member. A collection in the
            // last segment is returned whole.
            if (o instanceof Collection && !lastPart) {
                Collection<Object> os = (Collection<Object>) o;
                if (os.size() == 0) {
                    throw Util.throwx("Element not found in collection #1", rootName);
                }
                else if (os.size() > 1) {
                    throw Util.throwx("Multiple Elements not found in collection #1", rootName);
                }

                o = os.iterator().next();
            }
            // The first part is removed only on success. If resolving it throws, the catch falls
            // back to the default root, and the loop walks every part starting from there.
            parts.remove(0); // first part was root context
        }
        catch (Exception e) {
            o = roots.get("");
        }
        
        // Resolves each remaining segment against the previous result, unwrapping intermediate
        // collections in the same way.
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            o = evaluatePart(o, part);
            boolean lastPart = (i == parts.size() - 1);
            if (o instanceof Collection && !lastPart) {
                Collection<Object> os = (Collection<Object>) o;
                if (os.size() == 0) {
                    throw Util.throwx("Element not found in collection #1", part);
                }
                else if (os.size() > 1) {
                    throw Util.throwx("Multiple Elements not found in collection #1", part);
                }

                o = os.iterator().next();
            }
        }
        return o;
    }
    catch (Exception e) {
       throw Util.throwx(e, "can't evaluate expression #1", expression);
    }
    
}

/**
 * Resolves one segment against o. When o is null, the segment is either a root name or a key of
 * the default root.
 */
private Object evaluatePart(Object o, String part) {
    try {
        // A part such as "items[0]" or "items[type=='a']" is split at '['. The left side must
        // resolve to a collection. The bracket content, with its trailing ']' removed, is then
        // applied to that collection as an index or a filter.
        StringSplitter sp = new StringSplitter(part, '[', false);
        if (sp.hasSplit()) {
            String p1 = sp.getLeft();
            o = evaluatePart(o, p1); // evaluate the array name
            if (!(o instanceof Collection)) {
               throw Util.throwx("Part #1 does not referr to a collection", p1); 
            }
            String p2 = sp.getRight().trim();
            if (!p2.endsWith("]")) {
               throw Util.throwx("Part #1 does not ends with ']'", p2); 
            }
            p2 = p2.substring(0, p2.length()-1);
            return evaluatePart(o, p2); // evaluate the array index
        }
        if (o == null) {
            // The root lookup uses the untrimmed part. If no root has that name, the part is
            // looked up in the default root instead.
            o = roots.get(part);
            if (o != null) {
                return o;
            }
            else {
                o = roots.get("");
            }
        }
        part = part.trim();
        Object so = null;
        if (o instanceof Collection) {
            Collection<Object> os = (Collection<Object>) o;
            Collection<Object> ms = new ArrayList<>();
            String operator = getOperator(part);
            // Bracket content that holds == or != is a filter. Each member becomes the default
            // root of a copy of this expression, and the leading "." makes the condition's first
            // segment resolve against that member. Members whose condition is true are collected
            // into a new list, which may be empty.
            if (operator != null) {
                for (Object m : os) {
                    JsonExpression jp = new JsonExpression(this);
                    jp.addDefaultRoot(m);
                    Object v = jp.evaluateExpression(part.startsWith(".") ? part : "." + part);
                    if (v instanceof Boolean) {
                        if ((Boolean) v) {
                            ms.add(m);
                        }
                    }
                    else {
                        throw Util.throwx("Invalid boolean expression #1", part);
                    }
                }
                so = ms;
            }
            else {
                try {
                    // Otherwise the content is a zero-based index into a List. For example, [2] on
                    // a three-element list gives its last element.
                    int pos = Integer.parseInt(part);
                    if (!(o instanceof List)) {
                        throw Util.throwx("List expected, but found #1", o);
                    }
                    List l = (List) o;
                    if (pos > l.size()-1) {
                        throw Util.throwx("#1 is out of range of list with #2 elements", pos, l.size());
                    }
                    so = l.get(pos);
                }
                catch (Exception e) {
                    throw Util.throwx("Part #1 is not an number", part);
                }
            }
        }
        // Map contexts, including converted roots and filter members, are read by the trimmed key.
        if (o instanceof Map) {
            Map<Object, Object> m = (Map<Object, Object>) o;
            so = m.get(part);
        }
        // A missing value comes back as the string "<part>", for example "<name>", rather than
        // null, so later segments and comparisons see that text.
        if (so == null) {
            return "<" + part + ">";
        }
        return so;
    }
    catch (Exception e) {
        throw Util.throwx(e, "can't evaluate part #2 on object #1", o, part);
    }
    
}
/**
 * Splits at dots outside square brackets and emits == and != as parts of their own. For example,
 * "a.b[c.d]=='x'" gives ["a", "b[c.d]", "==", "'x'"]. A leading dot gives an empty first part,
 * which resolves to the default root. A lone '=' or '!' throws as an invalid operator.
 */
private List<String> splitExpression(String expression) {
    List<String> result = new ArrayList<>();
    if (StringUtil.isNotEmpty(expression)) {
        StringBuilder sb = new StringBuilder();
        boolean brace = false;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            switch (c) {
                case '.' :
                    if (!brace) {
                        result.add(sb.toString());
                        sb = new StringBuilder();
                    }
                    else {
                        sb.append(c);
                    }
                    break;
                case '[' :
                    if (!brace) {
                        brace = true;
                    }
                    sb.append(c);
                    break;
                case ']' :
                    if (brace) {
                        brace = false;
                    }
                    sb.append(c);
                    break;
                case '!' :
                case '=' :
                    if (!brace) {
                        // The text before an operator is added even when it is empty.
                        result.add(sb.toString());
                        sb = new StringBuilder();
                        sb.append(c);
                        c = expression.charAt(i+1);
                        if (c == '=') {
                            i++;
                            sb.append(c);
                        }
                        if (!OPERATORS.contains(sb.toString())) {
                            throw Util.throwx("Invalid operator #1 in expression #2", sb.toString(), expression);
                        }
                        result.add(sb.toString());
                        sb = new StringBuilder();
                    }
                    else {
                        sb.append(c);
                    }
                    break;
                default :
                    sb.append(c);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
    }
    return result;
}
}

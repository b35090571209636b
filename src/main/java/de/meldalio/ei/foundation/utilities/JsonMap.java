/*
 * Wraps an insertion-ordered map of parsed JSON or YAML data. Typed getters convert values or
 * reject them, setters update entries, and accessors return nested maps and lists. Nested wrappers
 * share the underlying LinkedHashMap or List with this map, so changes made through them write
 * through.
 */
package de.meldalio.ei.foundation.utilities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class JsonMap extends Json {

    LinkedHashMap<String, Object> map;

    public JsonMap(Json.Type type) {
        super(type);
        map = new LinkedHashMap<>();
    }

    public JsonMap(String string, Json.Type type) {
        super(type);
        map = readMap(string, type);
    }

    /**
     * Tries each Json.Type in declaration order and keeps the first one that parses, recording it
     * as this map's type. The YAML passed to super holds only until then. If every type fails, the
     * last failure becomes the cause.
     */
    public JsonMap(String string) {
        super(Json.Type.YAML);
        Throwable x = null;
        for (Json.Type type : Json.Type.values()) {
            try {
                map = readMap(string, type);
                this.type = type;
                return;
            }
            catch (Exception e) {
               x = e;
            }
        }
        throw new RuntimeException("String '" + string + "' is not a valid JSON or YAML map", x);
    }

    public JsonMap(LinkedHashMap<String, Object> map, Json.Type type) {
        super(type);
        // A null map is replaced by an empty one, so map is never null.
        this.map = map != null ? map : new LinkedHashMap<>();
    }

    @Override
    protected Object getObject() {
        return map;
    }
    
    public boolean hasEntry(String key) {
        return map.containsKey(key);
    }

    public JsonMap setMap(String key) {
        JsonMap map = new JsonMap(type);
        this.map.put(key, map.getMap());
        return map;
    }
    
    public JsonList setList(String key) {
        JsonList list = new JsonList(type);
        map.put(key, list.objects());
        return list;
    }
    
    /**
     * A null value removes the key instead of storing null, so hasEntry then returns false.
     */
    public void set(String key, Object value) {
        if (value == null) {
            if (map.containsKey(key)) {
                map.remove(key); // removes the entry
            }
        }
        else {
            map.put(key, value);
        }
    }
    
    public void set(String key, int value) {
        map.put(key, value);
    }
    
    /**
     * A missing key or a null value gives "". Integer, String, Boolean and Double values are
     * rendered with String.valueOf; any other type, such as Long or a nested map, throws.
     */
    public String getString(String key) {
        try {
            Object v = map.get(key);
            if (v == null) {
                return "";
            }
            if (v instanceof Integer) {
                return String.valueOf(v);
            }
            if (v instanceof String) {
                return (String) v;
            }
            if (v instanceof  Boolean) {
                return String.valueOf(v);
            }
            if (v instanceof Double) {
                return String.valueOf(v);
            }
            throw new RuntimeException("Value '" + v + "' is not a string");
        }
        catch (Exception e) {
            throw new RuntimeException("can't get string '" + key + "' from '" + map + "'", e);
        }
    }

    /**
     * A missing key gives 0. Long and Double values are narrowed with intValue, so 3.9 gives 3.
     * Strings are parsed, and non-numeric text throws.
     */
    public int getInt(String key) {
        try {
            Object v = map.get(key);
            if (v == null) {
                return 0;
            }
            if (v instanceof Integer) {
                return (Integer) v;
            }
            if (v instanceof Long) {
                return ((Long) v).intValue();
            }
            if (v instanceof Double) {
                return ((Double) v).intValue();
            }
            if (v instanceof String) {
                return Integer.parseInt((String) v);
            }
            throw new RuntimeException("Value '" + v + "' is not a integer");
        }
        catch (Exception e) {
            throw new RuntimeException("can't get int '" + key + "' from '" + map + "'", e);
        }
    }

    /**
     * Applies the same conversions as getInt at long width, so 2.5 gives 2.
     */
    public long getLong(String key) {
        try {
            Object v = map.get(key);
            if (v == null) {
                return 0L;
            }
            if (v instanceof Long) {
                return ((Long) v).longValue();
            }
            if (v instanceof Integer) {
                return ((Integer) v).longValue();
            }
            if (v instanceof Double) {
                return ((Double) v).longValue();
            }
            if (v instanceof String) {
                return Long.parseLong((String) v);
            }
            throw new RuntimeException("Value '" + v + "' is not a long");
        }
        catch (Exception e) {
            throw new RuntimeException("can't get long '" + key + "' from '" + map + "'", e);
        }
    }

    public LinkedHashMap<String, Object> getMap() {
        return map;
    }

    /**
     * A missing key gives a wrapper over a new empty map that is not stored here, so anything
     * written to it is lost; ensureMap creates a stored child instead.
     */
    public JsonMap getMap(String key) {
        try {
            Object v = map.get(key);
            if (v != null) {
                if (!(v instanceof LinkedHashMap)) {
                    throw new RuntimeException("Value '" + v + "' is not a map");
                }
            }
            return new JsonMap((LinkedHashMap<String, Object>) v, type);
        }
        catch (Exception e) {
            throw new RuntimeException("can't get map '" + key + "' from '" + map + "'", e);
        }
    }
    
    /**
     * The catch also handles a value that is not a map: it is replaced by a new empty map under
     * the same key.
     */
    public JsonMap ensureMap(String key) {
        try {
            Object v = map.get(key);
            if (v == null) {
                return setMap(key);
            }
            if (!(v instanceof LinkedHashMap)) {
                throw new RuntimeException("Value '" + v + "' is not a map");
            }
            return new JsonMap((LinkedHashMap<String, Object>) v, type);
        }
        catch (Exception e) {
            return setMap(key);
        }
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * A missing key gives a JsonList over null: its maps() and strings() return empty lists, and
     * objects() returns null.
     */
    public JsonList getList(String key) {
        try {
            Object v = map.get(key);
            if (v != null) {
                if (!(v instanceof List)) {
                    throw new RuntimeException("Value '" + v + "' is not a List");
                }
            }
            return new JsonList((List<Object>) v, type);
        }
        catch (Exception e) {
            throw new RuntimeException("can't get list '" + key + "' from '" + map + "'", e);
        }
    }
}

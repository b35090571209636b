/*
 * Wraps a List of parsed JSON or YAML values, tagged with its format type. It offers typed views
 * and appenders that write through to the same list.
 */
package de.meldalio.ei.foundation.utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class JsonList extends Json {
    List<Object> list;
    
    public JsonList(Json.Type type) {
        super(type);
        list = new ArrayList<>();
    }

    public JsonList(String string, Json.Type type) {
        super(type);
        list = readList(string, type);
    }

    public JsonList(List<Object> list, Json.Type type) {
        super(type);
        this.list = list;
    }

    @Override
    protected Object getObject() {
        return list;
    }
    
    /**
     * Every element must be a LinkedHashMap, as the maps added by addMap are. Each element is
     * wrapped, not copied.
     */
    public List<JsonMap> maps() {
        List<JsonMap> maps = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                maps.add(new JsonMap((LinkedHashMap<String, Object>) o, type));
            }
        }
        return maps;
    }
    
    public List<String> strings() {
        if (list != null) {
            return (List) list;
        }
        return new ArrayList<>();
    }
    
    public List<Object> objects() {
        return list;
    }
    
    public Object add(Object object) {
        list.add(object);
        return object;
    }
    
    /**
     * Appends the new wrapper's underlying map, so entries set on the returned JsonMap appear in
     * this list; addList works the same way.
     */
    public JsonMap addMap() {
        JsonMap map = new JsonMap(type);
        list.add(map.getMap());
        return map;
    }
    
    public JsonList addList() {
        JsonList list = new JsonList(type);
        this.list.add(list.list);
        return list;
    }
}

package de.meldalio.ei.foundation.utilities;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for a JSON or YAML value. The type decides the format that toString produces.
 */
public abstract class Json {
	private static final Logger log = LoggerFactory.getLogger(Json.class);

	public static enum Type {
		JSON, YAML;
	}
	
	protected Type type;
	
	/**
	 * the default constructor takes the type as param
	 * @param type json or yaml type 
	 */
	public Json(Type type) {
		this.type = type;
	}

	/**
	 * @return the type (json/yaml) of the object
	 */
	public Type getType() {
		return type;
	}
	
	/**
	 * abstract method to access the object
	 * @return the object
	 */
	protected abstract Object getObject();
	
	/**
	 * uses the method <code>serialize</code> to convert the object to a string
	 */
	@Override
	public final String toString() {
		// toString never throws: failures are logged and the literal text "error" is returned.
		Object o = getObject();
		try {
			return serialize(o, type);
		} catch (Exception e) {
			log.error("can't to string '"+o+"'",e);
			return "error";
		}
	}
	
	/**
	 * Maps each type to a factory class, which getFactory instantiates anew on each call.
	 */
	private static Map<Type,Class<? extends JsonFactory>> type2factory;
	
	static {
		type2factory = new HashMap<Type,Class<? extends JsonFactory>>();
		type2factory.put(Type.JSON, JsonFactory.class);
		type2factory.put(Type.YAML, YAMLFactory.class);
	}
	
	/**
	 * returns the factory for an given type
	 * @param type
	 * @return the factory
	 */
	public static JsonFactory getFactory(Type type) {
		try {
			if (type == null) throw new RuntimeException("type is null");
			Class<? extends JsonFactory> factoryClass = type2factory.get(type);
			if (factoryClass ==null) throw new RuntimeException("invalid type");
			// Each call creates a new factory, so the features set below apply only to this
			// caller's mapper.
			JsonFactory factory = factoryClass.newInstance();
			// YAML output quotes strings only where needed and omits the leading "---" document
			// marker.
			if (factory instanceof YAMLFactory) {
				((YAMLFactory)factory).enable(YAMLGenerator.Feature.MINIMIZE_QUOTES);
				((YAMLFactory)factory).disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER);
			}
			return factory;
		} catch (Exception e) {
			throw new RuntimeException("can't get factory for '"+type+"'");
		}
	}

    /**
     * returns true, if the given json is a json of the given type
     * @param content the content of the file
     * @return true, if the given json file is valid in the given type
     */
    public static boolean isJson(String content, Type type) {
        try { try {
            // Any parse failure counts as false rather than an exception.
            Object o = deserialize(content, type);
            return o instanceof List || o instanceof Map;
        } catch (Exception e) { return false; }
        } catch (Exception e) {
            throw new RuntimeException("can't check whether content '"+content+"' is a json of type '"+type+"'",e);
        }
    }

    /**
     * returns true, if the given json is a json of the given type and contains the to
     * level key name
     * @param the content of the file (has to be a map non nested)
     * @return true, if the given json file is valid in the given type and contain a JsonMap with the given topLevelKeyName
     */
    public static boolean isJson(String content, Type type, String toplevelKeyName) {
        // Any failure counts as false. Only top-level keys are checked, not nested ones.
        try {
            if (!isJson(content, type)) return false;
            JsonMap map = deserializeMap(content, type);
            return map.keySet().contains(toplevelKeyName);
        } catch (Exception e) { return false; }
    }

    public static boolean isJson(String content) {
        // JSON is tried first. Since JSON text is generally also valid YAML, the YAML check mainly
        // adds content that is YAML only.
        return isJson(content, Type.JSON) || isJson(content, Type.YAML);

    }

    /**
     * returns true, if the given json file is a json of the given type
     * @param fileName the name of the file
     * @return true, if the given json file is valid in the given type
     */
    public static boolean isJsonFile(String fileName, Type type) {
        try {
            // A missing file, a directory or an unreadable file gives false rather than an
            // exception.
            File file = new File(fileName);
            if (!file.exists()) return false;
            if (file.isDirectory()) return false;
            String content;
            try { content = Util.readFile(file); } catch (Exception e) { return false; }
            return isJson(content, type);
        } catch (Exception e) {
            throw new RuntimeException("can't check whether file '"+fileName+"' is a json file of type '"+type+"'",e);
        }
    }

	public static boolean isJsonFile(String fileName) {		
		return isJsonFile(fileName, Type.JSON) || isJsonFile(fileName, Type.YAML);
	}

	/**
	 * returns a serializable string with json or yaml format
	 * @param jsonObject
	 * @return the string
	 */
	public static String serialize(Object jsonObject, Type type) {
		try {
			JsonFactory factory = getFactory(type);
			ObjectMapper om = new ObjectMapper(factory);
			// Output is indented and map keys are sorted, so equal maps serialize to the same text
			// regardless of insertion order.
			om.enable(SerializationFeature.INDENT_OUTPUT);
			om.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
			StringWriter sw = new StringWriter();
			om.writeValue(sw, jsonObject);
			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException("can't serialize '"+jsonObject+"'",e);
		}

	}

    /**
     * returns true, if the given file is a json of the given type and contains the to
     * level key name
     * @param fileName the name of the file
     * @return true, if the given json file is valid in the given type
     */
    public static boolean isJsonFile(String fileName, Type type, String toplevelKeyName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) return false;
            if (file.isDirectory()) return false;
            String content;
            try { content = Util.readFile(file); } catch (Exception e) { return false; }
            return isJson(content, type, toplevelKeyName);
        } catch (Exception e) {
            throw new RuntimeException("can't check whether file '"+fileName+"' is a json file of type '"+type+"' and contains key '"+toplevelKeyName+"'",e);
        }
    }


	/**
	 * deserializes the given jsonString in the given type and returns the object found in the string
	 * @param jsonString
	 * @param type
	 * @return the found object, a LinkedHashMap for a map or a List for a list
	 */
	public static Object deserialize(String jsonString, Type type) {
		try {
			JsonFactory factory = getFactory(type);
			ObjectMapper om = new ObjectMapper(factory);
            // Maps are read as LinkedHashMap, which keeps the key order of the input.
            return om.readValue(jsonString, Object.class);
		} catch (Exception e) {
			throw new RuntimeException("can't deserialize from '"+jsonString+"'",e);
		}
	}

	/**
	 * deserializes the given string in the first matching type and returns the map found in the string
	 * @return the found map
	 */
	public static JsonMap deserializeMap(String string) {
		try {
			// Types are tried in enum order, JSON before YAML, so content valid in both is tagged
			// JSON and serialized back as JSON.
			for (Type type : Type.values()) {
				if (isJson(string, type)) {
					return deserializeMap(string, type);
				}
			}
			throw new Exception("String is not a valid JSON map");
		} catch (Exception e) {
			throw new RuntimeException("can't deserialize map from '"+string+"'",e);
		}
	}

	/**
	 * deserializes the given jsonString in the given type and returns the map found in the string
	 * @param jsonString
	 * @param type
	 * @return the found map
	 */
	public static JsonMap deserializeMap(String jsonString, Type type) {
		try {
            LinkedHashMap<String,Object> map = readMap(jsonString, type);
			return new JsonMap(map,type);
		} catch (Exception e) {
			throw new RuntimeException("can't deserialize map from '"+jsonString+"'",e);
		}
	}

	/**
	 * deserializes the given jsonList in the given type and returns the list found in the string
	 * @param jsonString
	 * @param type
	 * @return the found list
	 */
	public static JsonList deserializeList(String jsonString, Type type) {
		try {
			JsonList list = new JsonList(type);
			StringBuilder sb = new StringBuilder();
			// Three dashes in a row separate documents. Each non-blank chunk before a separator,
			// and the final chunk, is read as its own map.
			for (int i=0;i<jsonString.length();i++) {
				char c = jsonString.charAt(i);
				if (c == '-'
						&& i<jsonString.length()-2 
						&& jsonString.charAt(i+1) == '-'
						&& jsonString.charAt(i+2) == '-') {
					if (sb.toString().trim().length() > 0) {
						LinkedHashMap<String,Object> map = readMap(sb.toString(), type);
						list.add(map);
					}
					sb = new StringBuilder();
					// Together with the loop increment this skips the three dashes.
					i+=2;
				} else {
					sb.append(c);
				}
			}
			LinkedHashMap<String,Object> map = readMap(sb.toString(), type);
			list.add(map);
			return list; 
		} catch (Exception e) {
			throw new RuntimeException("can't deserialize list from '"+jsonString+"'",e);
		}
	}
	
	/**
	 * deserializes the given jsonString and returns the list found in the string
	 * @param string
	 * @return the found list
	 */
	public static JsonList deserializeList(String string) {
		try {
			for (Type type : Type.values()) {
				if (isJson(string, type)) {
					return deserializeList(string, type);
				}
			}
			throw new Exception("String is not a valid JSON list");
		} catch (Exception e) {
			throw new RuntimeException("can't deserialize list from '"+string+"'",e);
		}
	}

	/**
	 * reads the given json string and returns the object found even if it is a map or a list
	 * @param jsonString the string to parse
	 * @return the found json object
	 */
	@SuppressWarnings("unchecked")
	public static Json read(String jsonString) {
		try {
			// Null or empty input, and content that is neither type, give null. readFromFile
			// throws in the second case instead.
			if (StringUtil.isEmpty(jsonString)) return null;
			for (Type type : Type.values()) {
				if (isJson(jsonString, type)) {
					Object o = deserialize(jsonString, type);
					if (o instanceof List) {
						return new JsonList((List)o, type);
					} else {
						return new JsonMap((LinkedHashMap<String, Object>) o, type);
					}
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException("can't read from file '"+jsonString+"'",e);
		}
	}

	/**
	 * reads the given json string and returns the map found in the string
	 * @param jsonString the string to parse
	 * @param type the type of the string
	 * @return the found map
	 */
	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String, Object> readMap(String jsonString, Type type) {
		try {
			Object o = deserialize(jsonString, type);
			// Anything other than a map, including a top-level list, is rejected with an
			// exception.
			if (o instanceof LinkedHashMap) {
				return (LinkedHashMap<String, Object>) o;
			} else {
				throw new RuntimeException("Value '"+o+"' is not a map");
			}
		} catch (Exception e) {
			throw new RuntimeException("can't read map from '"+jsonString+"'",e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Object> readList(String jsonString, Type type) {
		try {
			Object o = deserialize(jsonString, type);
			// A single value that is not a list is wrapped in a one-element list.
			if (o instanceof List) {
				return (List<Object>) o;
			} else {
				List<Object> l = new ArrayList<Object>();
				l.add(o);
				return l;
			}
		} catch (Exception e) {
			throw new RuntimeException("can't read list from '"+jsonString+"'",e);
		}
	}

	public static String getString(LinkedHashMap<String, Object> map, String key) {
		try {
			// A missing key or a null value gives null. A value of another type throws.
			Object v = map.get(key);
			if (v==null 
					|| (v instanceof String)) {
				return (String) v;
			} else {
				throw new RuntimeException("Value '"+v+"' is not a string");
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get string '"+key+"' from '"+map+"'",e);
		}
	}

	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String, Object> getMap(LinkedHashMap<String, Object> map, String key) {
		try {
			Object v = map.get(key);
			if (v==null 
					|| (v instanceof LinkedHashMap)) {
				return (LinkedHashMap<String, Object>) v;
			} else {
				throw new RuntimeException("Value '"+v+"' is not a map");
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get map '"+key+"' from '"+map+"'",e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<LinkedHashMap<String, Object>> getList(LinkedHashMap<String, Object> map, String key) {
		try {
			Object v = map.get(key);
			if (v==null 
					|| (v instanceof List)) {
				// Only the list itself is checked. Its elements are cast unchecked, so a wrong
				// element type fails later where it is used.
				return (List<LinkedHashMap<String, Object>>) v;
			} else {
				throw new RuntimeException("Value '"+v+"' is not a List");
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get list '"+key+"' from '"+map+"'",e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<String> getStringList(LinkedHashMap<String, Object> map, String key) {
		try {
			Object v = map.get(key);
			if (v==null 
					|| (v instanceof List)) {
				return (List<String>) v;
			} else {
				throw new RuntimeException("Value '"+v+"' is not a List");
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get list '"+key+"' from '"+map+"'",e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Json readFromFile(String fileName) {
		try {
			String content = Util.readFile(fileName);
			for (Type type : Type.values()) {
				if (isJson(content, type)) {
					Object o = deserialize(content, type);
					if (o instanceof List) {
						return new JsonList((List)o, type);
					} else {
						return new JsonMap((LinkedHashMap<String, Object>) o, type);
					}
				}
			}
			// Unlike read, content that parses as neither type throws here.
			throw new Exception("Invalid format of content '"+content+"'");
		} catch (Exception e) {
			throw new RuntimeException("can't read from file '"+fileName+"'",e);
		}
	}

	public static void writeToFile(Json o, String fileName) {
		try {
			// The object is serialized directly, so a serialization failure throws here instead
			// of writing the fallback text that toString returns.
			String content = serialize(o.getObject(), o.getType());
			Util.writeFile(fileName, content);
		} catch (Exception e) {
			throw new RuntimeException("can't write object '"+o+"' to file '"+fileName+"'",e);
		}
	}

}

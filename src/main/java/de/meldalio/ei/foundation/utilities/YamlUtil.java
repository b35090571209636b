/*
 * Serializes, deserializes and deep-copies objects as YAML through Jackson, using two lazily built
 * ObjectMapper instances cached in static fields, one plain and one that sorts map keys. Both come
 * from createObjectMapper, which takes its unknown-property rule from JsonUtil, so
 * setIgnoreUnknownProperties changes JsonUtil first and then drops the cached plain mapper for
 * getObjectMapper to rebuild. File reading and writing go to JsonUtil with a YAML mapper passed
 * in, and buildListFromString accepts JSON or YAML text and returns only its map entries.
 */
package de.meldalio.ei.foundation.utilities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YamlUtil {

    /**
     * Built on first use by getObjectMapper; null means it is rebuilt on the next call.
     */
    private static ObjectMapper objectMapper = null;
    /**
     * Cached separately and not cleared by setIgnoreUnknownProperties, so it keeps the
     * unknown-property setting it was built with.
     */
    private static ObjectMapper sortedObjectMapper = null;

	public static void setIgnoreUnknownProperties(boolean ignore) {
        JsonUtil.setIgnoreUnknownProperties(ignore);
        objectMapper = null;
    }
    
	public static ObjectMapper createObjectMapper() {
		return createObjectMapper(false);
	}

	public static ObjectMapper createObjectMapper(boolean sortKeys) {
		// Disabling the document start marker keeps output from beginning with ---.
		ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		// NON_EMPTY leaves nulls and empty strings, collections and maps out of the output.
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        objectMapper.findAndRegisterModules();
        objectMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, sortKeys);
        // The JsonUtil flag is read only when a mapper is created, so a later change reaches a
        // cached mapper only after that mapper is discarded.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !JsonUtil.ignoreUnknownProperties());
        objectMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);

		return objectMapper;
	}

	public static ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            objectMapper = createObjectMapper(false);
        }
		return objectMapper;
	}

    public static ObjectMapper getSortedObjectMapper() {
        if (sortedObjectMapper == null) {
            sortedObjectMapper = createObjectMapper(true);
        }
        return sortedObjectMapper;
    }

	public static <T> T readObject(String fileName, Class<T> valueType) {
		return JsonUtil.readObject(getObjectMapper(), fileName, valueType);
    }

	public static void writeObject(String fileName, Object o) {
		JsonUtil.writeObject(getObjectMapper(), fileName, o);
    }

    public static void writeSortedObject(String fileName, Object o) {
        JsonUtil.writeObject(getSortedObjectMapper(), fileName, o);
    }

    public static <T> T cloneObject(T o) {
        // Copies into the object's own runtime class, so a subclass instance yields a subclass
        // copy.
        return o == null ? null : cloneObject(o, o.getClass());
    }

	public static <T> T cloneObject(Object o, Class<? extends Object> c) {
		try {
			if (o == null) return null;

            // convertValue passes the object through the mapper and returns it as class c; the
            // cast to T is unchecked.
            return (T) getObjectMapper().convertValue(o, c);
		} catch (Exception e) {
			throw new RuntimeException("can't clone object '" + o + "'", e);
		}
	}

	public static String getYaml(Object yamlObject) {
		String yaml;
		try {
			yaml = getObjectMapper().writeValueAsString(yamlObject);
		} catch (Exception e) {
			// On failure an error text is returned instead of throwing, and callers get it as an
			// ordinary String.
			yaml = "error dump object '" + yamlObject + "'";
		}
		return yaml;
	}

    public static String toString(Object o) {
        try {
            return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (Exception e) {
            // Same text as getYaml but through the default pretty printer, with a different error
            // message.
            return "ERROR: can't serialize object '" + o + "'";
        }
    }

    public static String toSortedString(Object o) {
        try {
            return getSortedObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (Exception e) {
            return "ERROR: can't serialize object '" + o + "'";
        }
    }

    public static String asString(Object o) {
        try {
            return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (Exception e) {
            // Unlike toString, a failure throws what Util.throwx returns, and the object is passed
            // along for its message.
            throw Util.throwx(e, "ERROR: can't serialize object #1", o);
        }
    }

	public static List<Object> buildListFromString(String objectList) {
		try {
            List<Object> os = new ArrayList<>();
            Object o;
            ObjectMapper om;
            boolean yaml = false;

            // Input whose trimmed text starts with { goes to JsonUtil's mapper; everything else
            // goes to the YAML mapper, including a JSON array starting with [.
            if (objectList.trim().startsWith("{")) {
                om = JsonUtil.getObjectMapper();
            } else {
                om = getObjectMapper();
                yaml = true;
            }

            try {
                o = om.readValue(objectList, ArrayList.class);
            } catch(Exception e) {
                // If the list read fails, YAML text with --- at the start of a line is split into
                // documents and each one is read as a map, so a: 1, then ---, then b: 2 gives two
                // maps.
                String[] tokens = objectList.split("\n---");
                if (yaml && tokens.length > 1) {
                    o = new ArrayList<>();
                    for (String token : tokens) {
                        ((List<Object>) o).add(om.readValue(token, LinkedHashMap.class));
                    }
                } else {
                    try {
                        // A single object becomes one map; if that read fails too, the list read
                        // is repeated so that its exception reaches the outer catch.
                        o = om.readValue(objectList, LinkedHashMap.class);
                    } catch(Exception e2) {
                        o = om.readValue(objectList, ArrayList.class);
                    }
                }
            }

            // Only Map elements are kept; scalars or nested lists inside the list are dropped.
            if (o instanceof Collection<?>) {
    			for (Object oo : (Collection<Object>)o) {
    				if (oo instanceof Map<?,?>) {
    					os.add(oo);
    				}
    			}
            } else if (o instanceof Map<?,?>) {
                os.add(o);
            }

			return os;
		} catch (Exception e) {
			// Any failure, including null input, is rethrown through Util.throwx with the full
			// input text in the message.
			throw Util.throwx(e, "can't build objects from yaml-list:\n" + objectList);
		}
	}

}

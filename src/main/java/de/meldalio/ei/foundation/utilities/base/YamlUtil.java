/*
 * Builds and caches Jackson mappers for YAML and wraps them in helpers for files, cloning, string
 * dumps and parsing mixed JSON/YAML lists. getObjectMapper and getSortedObjectMapper create their
 * mapper through createObjectMapper on first use and keep it in a static field, so the helpers
 * share one configured instance each. A mapper reads the unknown-property policy from JsonUtil
 * only when it is built, which is why setIgnoreUnknownProperties drops the cached unsorted mapper.
 */
package de.meldalio.ei.foundation.utilities.base;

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
	private static ObjectMapper objectMapper = null;
	private static ObjectMapper sortedObjectMapper = null;

	public static void setIgnoreUnknownProperties(boolean ignore) {
		JsonUtil.setIgnoreUnknownProperties(ignore);
		// Clearing the cache makes the next getObjectMapper call build a mapper that picks up the
		// new setting from JsonUtil.
		YamlUtil.objectMapper = null;
	}

	
	public static ObjectMapper createObjectMapper() {
		return createObjectMapper(false);
	}
	
	/**
	 * Each call returns a new mapper with these settings: it writes no "---" document start marker
	 * and leaves out null and empty values. It registers classpath modules and sorts map keys only
	 * when sortKeys is true. It rejects unknown properties unless JsonUtil ignores them and
	 * matches enum names regardless of case.
	 */
	public static ObjectMapper createObjectMapper(boolean sortKeys) {		
		ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
		objectMapper.findAndRegisterModules();
		objectMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, sortKeys);
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !JsonUtil.ignoreUnknownProperties());
		objectMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
		return objectMapper;
	}
	

	public static ObjectMapper getObjectMapper() {
		if(objectMapper==null)objectMapper = createObjectMapper(false);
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
		JsonUtil.writeObject(getObjectMapper(), fileName, o);;
	}
	
	public static void writeSortedObject(String fileName, Object o) {
		JsonUtil.writeObject(getSortedObjectMapper(), fileName, o);
	}

	public static <T> T cloneObject(T o) {
		if(o==null)return null;
		return (T) cloneObject(o, o.getClass());
	}
		
	/**
	 * Copies by converting o through the mapper into class c. A null o gives null, and any
	 * conversion failure becomes a RuntimeException that names the object.
	 */
	public static <T> T cloneObject(Object o, Class<? extends Object> c) {
		try {
			if(o==null)return null;
			return (T) getObjectMapper().convertValue(o, c);
		} catch (Exception e) {
			throw new RuntimeException("can't clone object '" + o + "'", e);
		}
	}
	
	/**
	 * Unlike asString, getYaml, toString and toSortedString never throw: a serialization failure
	 * yields an error text containing the object's toString.
	 */
	public static String getYaml(Object yamlObject) {
		String yaml = null;
		try {
			yaml = getObjectMapper().writeValueAsString(yamlObject);
		} catch (Exception e) {
			yaml = "error dump object '" + yamlObject + "'";;
		}
		return yaml;
	}
	
	public static String toString(Object o) {
		try {
			return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
		} catch (Exception e) {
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
			throw Util.throwx(e, "ERROR: can't serialize object #1", o);
		}
	}
	
	/**
	 * Text whose trimmed form starts with "{" is parsed with the JSON mapper, and anything else
	 * with the YAML mapper. The whole text is first read as one list. If that fails and YAML text
	 * splits on "\n---" into several documents, each document is read as a map, e.g. "a:
	 * 1\n---\nb: 2" gives two maps. Otherwise a single map is tried and then the list read is
	 * repeated, and its failure propagates. Only Map values are returned, so scalars in a list are
	 * dropped.
	 */
	public static List<Object> buildListFromString(String objectList) {
		try {
			List<Object> os = new ArrayList<Object>();
			ObjectMapper om = null;
			Object o = null;
			boolean yaml = false;			
			if(objectList.trim().startsWith("{")) om = JsonUtil.getObjectMapper();
			else {om = getObjectMapper(); yaml = true;}
			
			try {o = om.readValue(objectList, ArrayList.class);}
			catch(Exception e) {
				String[] tokens = objectList.split("\n---");
				if(yaml && tokens.length>1) {
					o = new ArrayList<Map>();
					for(String token: tokens) ((List)o).add(om.readValue(token, LinkedHashMap.class));
				}else{
					try {o = om.readValue(objectList, LinkedHashMap.class);}catch(Exception e2) {
						o = om.readValue(objectList, ArrayList.class);
					}
				}
			}
			
			if(o instanceof Collection) {
				for(Object oo: (Collection)o) if(oo instanceof Map)os.add(oo);
			}else if(o instanceof Map)os.add(o);
			return os;			
		} catch (Exception e) {throw Util.throwx(e, "can't build objects from yaml-list:\n" + objectList);}
	}

}

/*
 * Uses Jackson to read and write objects as JSON files, to render objects as pretty-printed text
 * and to clone objects by converting them through the mapper. getObjectMapper builds one shared
 * mapper on first use, and the file, string and clone helpers reuse it. setIgnoreUnknownProperties
 * stores its flag in a JVM system property and clears the shared mapper, so the next call builds a
 * new mapper with that setting. Callers who want map keys sorted can build their own mapper with
 * createObjectMapper and pass it to the overloads that take an ObjectMapper.
 */
package de.meldalio.ei.foundation.utilities.base;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonUtil {

	public static final String JSON_IGNORE_UNKNOWN_PROPERTIES = "de.meldalio.ei.foundation.utilities.jsonIgnoreUnknownProperties";

	public static boolean ignoreUnknownProperties() {
		// Defaults to true when the property is unset. The comparison is case-sensitive, so "TRUE"
		// counts as false.
		String v = System.getProperty(JSON_IGNORE_UNKNOWN_PROPERTIES, "true");
		return Boolean.TRUE.toString().equals(v);
	}

	public static void setIgnoreUnknownProperties(boolean ignore) {
		System.setProperty(JSON_IGNORE_UNKNOWN_PROPERTIES, Boolean.valueOf(ignore).toString());
		// current object mapper must be reconstructed to reflect the new setting!
		objectMapper = null;
	}

	/**
	 * This is the shared mapper with unsorted map keys; null means it will be rebuilt on its next
	 * access.
	 */
	private static ObjectMapper objectMapper = null;

	public static ObjectMapper getObjectMapper() {
		if (objectMapper == null) {
			objectMapper = createObjectMapper(false);
		}
		return objectMapper;
	}

	/**
	 * create an object mapper with a given setting for properties order
	 *
	 * @param sortKeys
	 * @return
	 */
	public static ObjectMapper createObjectMapper(boolean sortKeys) {
		ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
		// NON_EMPTY leaves null and empty values, such as empty strings and collections, out of
		// the output.
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
		objectMapper.findAndRegisterModules();

		// The flag is read only when the mapper is built, so changing it later needs a new mapper.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !(ignoreUnknownProperties()));
		// ordering the map entries by keys instead of the default unordered fashion naturally implemented for hashmaps
		objectMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, sortKeys);

		// allows case-insensitive matching between JSON String values and Java enum names
		objectMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);

		return objectMapper;
	}

	public static <T> T readObject(String fileName, Class<T> valueType) {
		return readObject(getObjectMapper(), fileName, valueType);
	}

	public static void writeObject(String fileName, Object o) {
		writeObject(getObjectMapper(), fileName, o);
	}

	public static <T> T readObject(ObjectMapper objectMapper, String fileName, Class<T> valueType) {
		try {
			File f = new File(fileName);
			// A missing file fails with a FileNotFoundException that names it, and the catch below
			// then wraps it like any other read failure.
			if (!f.exists()) {
				throw new FileNotFoundException(fileName);
			}
			return objectMapper.readValue(f, valueType);
		} catch (Exception e) {
			throw new RuntimeException("can't read object of type '" + valueType + "' from file '" + fileName + "'", e);
		}
	}

	public static void writeObject(ObjectMapper objectMapper, String fileName, Object o) {
		try {
			Util.ensureDirectoryExistForFile(fileName);
			File f = new File(fileName);
			objectMapper.writerWithDefaultPrettyPrinter().writeValue(f, o);
		} catch (Exception e) {
			throw new RuntimeException("can't write object '" + o + "' to file '" + fileName + "'", e);
		}
	}

	public static String toString(Object o) {
		try {
			return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
		}
		catch (Exception e) {
			return "ERROR: can't serialize object '" + o + "'";
		}
	}

	public static String toLineString(Object o) {
		// Removes carriage returns, so line breaks in the output are line feeds only.
		return toString(o).replaceAll("\\r", "");
	}


	public static <T> T cloneObject(T o) {
		if (o == null) {
			return null;
		}
		return cloneObject(o, o.getClass());
	}

	@SuppressWarnings("unchecked")
	public static <T> T cloneObject(Object o, Class<? extends Object> c) {
		try {
			if (o == null) {
				return null;
			}
			// Jackson's convertValue turns o into an instance of c. This succeeds only if the
			// mapper can serialize o and deserialize the result as c.
			return (T) getObjectMapper().convertValue(o, c);
		}
		catch (Exception e) {
			throw new RuntimeException("can't clone object '" + o + "'", e);
		}
	}
}

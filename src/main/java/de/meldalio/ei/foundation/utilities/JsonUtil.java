/*
 * Provides a shared Jackson ObjectMapper plus helpers that read and write objects as
 * pretty-printed JSON files, render them as strings and convert them between types. The shared
 * mapper is built lazily, using a system property that decides whether unknown JSON properties are
 * ignored. Changing that setting through setIgnoreUnknownProperties discards the cached mapper, so
 * the next getObjectMapper call builds one with the new setting.
 */
package de.meldalio.ei.foundation.utilities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonUtil {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // OBJECT MAPPER
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public static final String JSON_IGNORE_UNKNOWN_PROPERTIES = "de.meldalio.ei.foundation.utilities.jsonIgnoreUnknownProperties";
  /**
   * Defaults to true when the property is absent. Any value other than exactly "true" counts as
   * false.
   */
  public static boolean ignoreUnknownProperties() {
    String v = System.getProperty(JSON_IGNORE_UNKNOWN_PROPERTIES, "true");
    return Boolean.TRUE.toString().equals(v);
  }

  public static void setIgnoreUnknownProperties(boolean ignore) {
    System.setProperty(JSON_IGNORE_UNKNOWN_PROPERTIES, Boolean.valueOf(ignore).toString());
    objectMapper = null; // make new ObjectMapper be created with the ignoreUnknown
  }

  private static ObjectMapper objectMapper = null;  // initialized lazily so that the ignoreUnknown property can be changed programmatically

  public static ObjectMapper getObjectMapper() {
    if (objectMapper == null) objectMapper = createObjectMapper(false);
    return objectMapper;
  }

  /**
   * Builds a new, uncached mapper on each call; sortKeys true writes map entries in key order.
   * NON_EMPTY leaves null and empty values out of the output, and findAndRegisterModules adds any
   * Jackson modules found on the classpath.
   */
  public static ObjectMapper createObjectMapper(boolean sortKeys) {
    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
    objectMapper.findAndRegisterModules();
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !ignoreUnknownProperties());   // false means the properties which are not declared in the class can be ignored to avoid errors
    objectMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, sortKeys);  // writes keys in alphabetical order
    objectMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
    return objectMapper;
  }

  public static <T> T readObject(String fileName, Class<T> valueType) {
    return readObject(getObjectMapper(),fileName,valueType);
  }

  public static void writeObject(String fileName, Object o) {
    writeObject(getObjectMapper(),fileName,o);
  }

  public static <T> T readObject(ObjectMapper objectMapper, String fileName, Class<T> valueType) {
    try {
      File f = new File(fileName);
      // Checked up front so that a missing file is reported by name. Any failure is rethrown as a
      // RuntimeException that names the type and the file.
      if (!f.exists()) throw new FileNotFoundException(fileName);
      return objectMapper.readValue(f,valueType);
    } catch (Exception e) {
      throw new RuntimeException("can't read object of type '"+valueType+"' from file '"+fileName+"'",e);
    }
  }

  public static void writeObject( ObjectMapper objectMapper, String fileName, Object o) {
    try {
      // Creates missing parent directories before Jackson opens the file.
      Util.ensureDirectoryExistForFile(fileName);
      File f = new File(fileName);
      objectMapper.writerWithDefaultPrettyPrinter().writeValue(f,o);
    } catch (Exception e) {
      throw new RuntimeException("can't write object '"+o+"' to file '"+fileName+"'",e);
    }
  }


  /**
   * Never throws: a serialization failure comes back as an ERROR text.
   */
  public static String toString(Object o) {
    try {
      return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
    } catch (Exception e) {
      return "ERROR: can't serialize object '"+o+"'";
    }
  }

  /**
   * Removes the line breaks from the pretty-printed form; indentation spaces remain.
   */
  public static String toLineString(Object o) {
    return toString(o).replaceAll("\\r","").replaceAll("\\n","");
  }

  public static <T> T cloneObject(T o) {
    if (o == null) return null;
    return (T) cloneObject(o,o.getClass());
  }

  /**
   * Converts the object through the shared mapper into class c; a null input returns null.
   */
  public static <T> T cloneObject(Object o, Class<? extends Object> c) {
    try {
      if (o == null) return null;
      return (T) getObjectMapper().convertValue(o,c);
    } catch (Exception e) {
      throw new RuntimeException("can't clone object '"+o+"'",e);
    }
  }

}

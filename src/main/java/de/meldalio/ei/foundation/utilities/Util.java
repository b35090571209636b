/*
 * Static helpers used across the application: collection and array conversion, wildcard file
 * searching and directory cleanup, file and classpath reading and writing, reflective method and
 * property lookup, ${...} placeholder resolution, small HTML and text formatting, hashing and
 * Base64, configuration lookup, and a per-thread key-value store. The file search methods all lead
 * into one recursive directory walk that tests each path with the filter matcher built by
 * splitFileNameFilters. Directory deletion reuses the same matcher to decide which names to
 * preserve. Many methods wrap any failure in a RuntimeException that carries their inputs, so
 * callers see only unchecked exceptions. The mutable shared state is the regression flag, the
 * reflective method cache and the per-thread data map; the cache and the map are each used only
 * while synchronized on themselves.
 */
package de.meldalio.ei.foundation.utilities;

import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import de.meldalio.ei.foundation.utilities.base.PropertyResolver;
import de.meldalio.ei.foundation.utilities.base.SimplePropertyResolver;

public class Util {
	private static final Logger log = LoggerFactory.getLogger(Util.class);

	/**
	 * Read once from the boolean system property at class load; setRegression can override it
	 * later.
	 */
	private static boolean regression = Boolean.getBoolean("de.meldalio.ei.regression");

	private static final String DEFAULT_CODEPAGE = Charset.defaultCharset().name();

	/**
	 * Keyed by the Thread object itself and guarded by synchronizing on this map. An inner map is
	 * created on the first non-null value a thread sets, and it is not removed when that thread's
	 * keys are cleared.
	 */
	static final Map<Thread, Map<String, Object>> threadData = new HashMap<Thread, Map<String, Object>>();

	/**
	 * Turns the JVM temp path to forward slashes and a single trailing slash before appending the
	 * fixed subdirectory name, so the result never ends in a slash.
	 */
	public static String getDefaultTempDir() {
		String tempDir = System.getProperty("java.io.tmpdir");
		tempDir = tempDir.replace('\\', '/');
		if (!tempDir.endsWith("/")) {
			tempDir += "/";
		}
		return tempDir + "oawx";
	}

	/**
	 * Returns the value computed once at class initialisation, so later changes to java.io.tmpdir
	 * are not seen.
	 */
	public static String getTempDir() {
		return TEMP_DIR;
	}

	/**
	 * In regression mode the context itself is returned, so generated output stays repeatable
	 * between runs.
	 */
	public static String generateRegressionableToken(String context) {
		if (isRegression()) {
			return context;
		}
		return generateToken(context);
	}
	
	/**
	 * Returns the text of an id produced by Jackson's UUID generator for the given context.
	 */
	public static String generateToken(String context) {
		return new ObjectIdGenerators.UUIDGenerator().generateId(context).toString();
	}

	public static Object[] makeArray(Object object) {
		return makeArray(object, Object.class);
	}

	/**
	 * Null yields an empty array of the requested component type rather than null. Any other
	 * object becomes a one-element array and must be storable in arrayElementType, or the store
	 * throws ArrayStoreException.
	 */
	public static Object[] makeArray(Object object, Class arrayElementType) {
		if (object == null) {
			return (Object[]) Array.newInstance(arrayElementType, 0);
		}
		Object[] array = (Object[]) Array.newInstance(arrayElementType, 1);
		array[0] = object;
		return array;
	}

	/**
	 * Copies element by element into a new array whose runtime component type is arrayElementType,
	 * for example turning an Object[] that holds strings into a real String[].
	 */
	public static Object[] makeArray(Object[] objects, Class arrayElementType) {
		Object[] array = (Object[]) Array.newInstance(arrayElementType, objects.length);
		for (int i = 0; i < array.length; i++) {
			array[i] = objects[i];
		}
		return array;
	}

	public static Object[] makeArray(Collection list) {
		return list.toArray();
	}

	/**
	 * Allocating exactly list.size() slots makes toArray fill this array in place instead of
	 * returning a new one, so the allocated array is what callers receive.
	 */
	public static <T> T[] makeArray(Collection list, Class<T> arrayElementType) {
		T[] array = (T[]) Array.newInstance(arrayElementType, list.size());
		list.toArray(array);
		return array;
	}

	/**
	 * Nulls among the arguments are dropped, so makeList(a, null, b) gives a two-element list.
	 */
	public static List makeList(Object... array) {
		List list = new ArrayList();
		addToList(list, array);
		return list;
	}

	/**
	 * Same null skipping as makeList; duplicates collapse through equals and hashCode.
	 */
	public static Set makeSet(Object... array) {
		Set set = new HashSet();
		addToList(set, array);
		return set;
	}

	/**
	 * Replaces the content in place, so every other holder of the same collection sees the new
	 * elements.
	 */
	public static void setToList(Collection list, Object[] array) {
		list.clear();
		addToList(list, array);
	}

	/**
	 * Parent directories are created first. The writer encodes UTF-8 and is buffered, so nothing
	 * reaches the file until the caller flushes or closes it.
	 */
	public static Writer createWriter(String filename) {
		ensureDirectoryExistForFile(filename);
		try {
			OutputStream os = new FileOutputStream(filename);
			Writer result = new OutputStreamWriter(os, FILE_ENCODING);
			return new BufferedWriter(result);
		} catch (IOException exc) {
			throw new RuntimeException("failure creating writer '" + filename + "'", exc);
		}
	}

	/**
	 * A null array is a no-op and null elements are skipped; duplicates are added.
	 */
	public static void addToList(Collection list, Object... array) {
		if (array == null) {
			return;
		}
		for (Object object : array) {
			if (object != null) {
				list.add(object);
			}
		}
	}

	/**
	 * Unlike the varargs overload, nulls are added and a null array throws. With allowDuplicates
	 * false, each element is checked against the collection as it grows, so repeats inside the
	 * input are also suppressed: adding [a, a, b] to [b] gives [b, a].
	 */
	public static void addToList(Collection list, Object[] array, boolean allowDuplicates) {
		for (Object object : array) {
			if (allowDuplicates || !list.contains(object)) {
				list.add(object);
			}
		}
	}

	public static void addToList(Collection list, Collection array, boolean allowDuplicates) {
		for (Object object : array) {
			if (allowDuplicates || !list.contains(object)) {
				list.add(object);
			}
		}
	}

	/**
	 * Calls remove once per element, so for a list only the first equal occurrence goes: removing
	 * [a] from [a, b, a] leaves [b, a].
	 */
	public static void removeFromList(Collection list, Object[] array) {
		for (Object object : array) {
			list.remove(object);
		}
	}

	public static void removeFromList(Collection list, Collection array) {
		for (Object object : array) {
			list.remove(object);
		}
	}

	/**
	 * Null entries of the array are dropped before retainAll, so null elements in the collection
	 * are removed as well.
	 */
	public static void retainInList(Collection list, Object[] array) {
		List l = new ArrayList();
		addToList(l, array);
		list.retainAll(l);
	}

	/**
	 * Compares size and one-way containment, not how often each element occurs: [a, a, b] and [a,
	 * b, b] count as the same, while [a, b] and [a, b, b] do not because their sizes differ.
	 */
	public static boolean hasSameElements(Object[] a1, Object[] a2) {
		List<Object> l1 = Arrays.asList(a1);
		List<Object> l2 = Arrays.asList(a2);
		return (l2.size() == l1.size() && l1.containsAll(l2));
	}

	/**
	 * Checks membership only; order and repeats are ignored, and an empty subSet is a subset of
	 * anything.
	 */
	public static boolean isSubSet(Object[] subSet, Object[] superSet) {
		List<Object> l1 = Arrays.asList(subSet);
		List<Object> l2 = Arrays.asList(superSet);
		return (l2.containsAll(l1));
	}

	public static boolean isSuperSet(Object[] superSet, Object[] subSet) {
		return isSubSet(subSet, superSet);
	}

	public static String[] makeStringArray(Collection list) {
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * Null becomes an empty string rather than null; otherwise only the first character is
	 * upper-cased.
	 */
	public static String capitalizeString(String string) {
		try {
			if (string == null) {
				return "";
			}
			if (string.length() == 0) {
				return string;
			}
			return Character.toUpperCase(string.charAt(0)) + string.substring(1);
		} catch (Exception e) {
			throw new RuntimeException("can't capitalizeString", e);
		}
	}

	/**
	 * Same null and empty handling as capitalizeString; the first character is lower-cased with
	 * the default locale.
	 */
	public static String uncapitalizeString(String string) {
		try {
			if (string == null) {
				return "";
			}
			if (string.length() == 0) {
				return string;
			}
			return string.substring(0, 1).toLowerCase() + string.substring(1);
		} catch (Exception e) {
			throw new RuntimeException("can't uncapitalizeString", e);
		}
	}

	/**
	 * Splits on ',' or ';' into filters, each a list of elements that matchFileName applies in
	 * order. A token not ending in '*' or '|' gets a trailing '|', so its last part must end the
	 * name; '*' then separates the elements and is itself dropped. '*.java' becomes ['.java|'],
	 * 'Foo*' becomes ['Foo'] and '|src*Test' becomes ['|src', 'Test|']. Null or empty input gives
	 * an empty list, which matchFileName treats as matching everything.
	 */
	public static List<List<String>> splitFileNameFilters(String fileNameFilters) {
		try {
			List filters = new ArrayList();
			if (StringUtil.isEmpty(fileNameFilters)) {
				return filters;
			}
			StringTokenizer st = new StringTokenizer(fileNameFilters, ",;");
			while (st.hasMoreTokens()) {
				String fileNameFilter = st.nextToken();
				if (fileNameFilter.length() > 0 && !fileNameFilter.endsWith("*") && !fileNameFilter.endsWith("|")) {
					fileNameFilter += "|";
				}
				StringTokenizer st2 = new StringTokenizer(fileNameFilter, "*");
				List filter = new ArrayList();
				filters.add(filter);
				while (st2.hasMoreTokens()) {
					filter.add(st2.nextToken());
				}
			}
			return filters;
		} catch (Exception e) {
			throw new RuntimeException("can't split file-name-filters '" + fileNameFilters + "'", e);
		}
	}

	/**
	 * Searches each base directory separately and concatenates the results in base-directory
	 * order; a path found under two overlapping base directories appears twice.
	 */
	public static String[] findFiles(String[] baseDirs, String[] includes, String[] excludes) {
		return findFiles(baseDirs, includes, excludes, true);
	}

	public static String[] findFiles(String[] baseDirs, String[] includes, String[] excludes, boolean includeSubDirs) {
		try {
			List allFiles = new ArrayList();
			for (String baseDir : baseDirs) {
				String[] files = findFiles(baseDir, includes, excludes, includeSubDirs);
				addToList(allFiles, files);
			}
			return makeStringArray(allFiles);
		} catch (Exception e) {
			throw new RuntimeException("can't find files", e);
		}
	}

	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, FileFilter fileFilter) {
		return findFiles(baseDir, includes, excludes, true, fileFilter);
	}

	public static String[] findFiles(String baseDir, String[] includes, String[] excludes) {
		return findFiles(baseDir, includes, excludes, true);
	}

	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, boolean includeSubDirs) {
		return findFiles(baseDir, includes, excludes, includeSubDirs, null);
	}

	/**
	 * Joins includes and excludes with ';' so each array entry stays one filter, then runs two
	 * full scans of the same tree: one for included paths and one for excluded paths. A match is
	 * dropped only when the exclusion scan produced the exact same path string, so exclusion
	 * patterns are tested against full paths just like inclusions. An empty includes array matches
	 * every file.
	 */
	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, boolean includeSubDirs, FileFilter fileFilter) {
		try {
			String includeFilters = "";
			for (int i = 0; i < includes.length; i++) {
				String include = includes[i];
				if (i > 0) {
					includeFilters += ";";
				}
				includeFilters += include;
			}
			String[] matches = findFiles(baseDir, includeFilters, includeSubDirs, fileFilter);
			// With no excludes the second scan is skipped entirely.
			if (excludes.length == 0) {
				return matches;
			}
			// Used as a set: key and value are the same path.
			Map ignoredFiles = new HashMap();
			String excludeFilters = "";
			for (int i = 0; i < excludes.length; i++) {
				String exclude = excludes[i];
				if (i > 0) {
					excludeFilters += ";";
				}
				excludeFilters += exclude;
			}
			String[] ignores = findFiles(baseDir, excludeFilters, includeSubDirs, fileFilter);
			for (String ignore : ignores) {
				ignoredFiles.put(ignore, ignore);
			}
			List files = new ArrayList();
			for (String matchedFile : matches) {
				String file = matchedFile;
				if (!ignoredFiles.containsKey(file)) {
					files.add(file);
				}
			}
			return makeStringArray(files);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '" + baseDir + "'", e);
		}
	}

	public static String[] findFiles(String baseDir, String fileNameFilters) {
		return findFiles(baseDir, fileNameFilters, true);
	}

	/**
	 * Parses the filter string once and passes the parsed filters to the walk.
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs, FileFilter fileFilter) {
		try {
			List<List<String>> filters = splitFileNameFilters(fileNameFilters);
			return findFiles(baseDir, filters, includeSubDirs, fileFilter);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '" + baseDir + "' and sub-dirs with extension '" + fileNameFilters + "'", e);
		}
	}

	public static String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs) {
		return findFiles(baseDir, fileNameFilters, includeSubDirs, null);
	}

	public static String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters) {
		return findFiles(baseDir, fileNameFilters, excludeFilters, true);
	}

	/**
	 * Splits each argument with the regular expression ';,' and passes the pieces on. The next
	 * overload joins them with ';', and splitFileNameFilters then separates filters again on
	 * either ',' or ';'. An empty or null include string therefore matches every file.
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters, boolean includeSubDirs) {
		try {
			String[] filters = StringUtil.isEmpty(fileNameFilters) ? new String[0] : fileNameFilters.split(";,");
			String[] excludes = StringUtil.isEmpty(excludeFilters) ? new String[0] : excludeFilters.split(";,");
			return findFiles(baseDir, filters, excludes, includeSubDirs);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '" + baseDir + "' and sub-dirs with extension '" + fileNameFilters + "'", e);
		}
	}

	/**
	 * The directory argument may itself hold several directories separated by ';' or ','; matches
	 * accumulate in one list in walk order.
	 */
	private static String[] findFiles(String baseDirs, List<List<String>> filters, boolean includeSubDirs, FileFilter fileFilter) {
		try {
			ArrayList<String> fileNames = new ArrayList<String>();

			String[] tokens = baseDirs.split("[;,]");
			for (String baseDir : tokens) {
				addFiles(fileNames, baseDir, filters, includeSubDirs, fileFilter);
			}
			String[] fileNameArray = new String[fileNames.size()];
			fileNames.toArray(fileNameArray);
			return fileNameArray;
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dirs '" + baseDirs + "' and sub-dirs", e);
		}
	}

	/**
	 * A missing directory contributes nothing, but an existing path that is not a directory
	 * throws. listFiles applies the FileFilter to subdirectories too, so a filter that rejects a
	 * directory also stops descent into it; a null filter accepts every entry. Matching uses
	 * file.getPath(), which begins with the base directory, so prefix elements ('|...') are tested
	 * against that full path.
	 */
	private static void addFiles(ArrayList<String> fileNames, String baseDir, List<List<String>> filters, boolean includeSubDirs, FileFilter fileFilter) {
		try {
			File dir = new File(baseDir);
			if (!dir.exists()) {
				return;
			}
			if (!dir.isDirectory()) {
				throw new RuntimeException("'" + baseDir + "' is not an directory");
			}
			File[] files = dir.listFiles(fileFilter);
			// listFiles returns null on an I/O error.
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file.isDirectory()) {
					if (includeSubDirs) {
						addFiles(fileNames, file.getPath(), filters, true, fileFilter);
					}
				} else {
					if (matchFileName(file.getPath(), filters)) {
						fileNames.add(file.getPath());
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("can't add files in dir '" + baseDir + "' and sub-dirs", e);
		}
	}

	public static boolean matchFileName(String fileName, String fileNameFilters) {
		try {
			List<List<String>> filters = splitFileNameFilters(fileNameFilters);
			return matchFileName(fileName, filters);
		} catch (Exception e) {
			throw new RuntimeException("can't check whether fileName '" + "' match filter '" + fileNameFilters + "'", e);
		}
	}

	/**
	 * A path matches when some include filter matches and, if exclude filters are given, none of
	 * them does; an empty include list matches everything.
	 */
	public static boolean matchFileName(String fileName, List<List<String>> includeFilters, List<List<String>> excludeFilters) {
		return (matchFileName(fileName, includeFilters) && (excludeFilters.isEmpty() || !matchFileName(fileName, excludeFilters)));
	}

	/**
	 * Each filter is tried on a fresh lower-cased, slash-normalised copy of the name, and the
	 * first filter whose elements all match wins. Elements consume the name from left to right:
	 * '|x' must sit at the current start and is stripped, 'x|' must end the remaining text and
	 * empties it, and plain 'x' may occur anywhere in the rest, with everything through it
	 * consumed. With 'Src/FooTest.java' and ['|src', 'Test|'], 'src' is a prefix, which leaves
	 * '/footest.java'; that does not end in 'test', so the filter fails.
	 */
	public static boolean matchFileName(String theFileName, List<List<String>> filters) {
		try {
		// No filters means no restriction.
		if (isEmpty(filters)) {
			return true;
		}
		for (List<String> filter : filters) {
			String fileName = theFileName.toLowerCase().replace('\\', '/');
			boolean match = true;
			for (String filterElement : filter) {
				filterElement = filterElement.toLowerCase().replace('\\', '/');
				boolean prefix = filterElement.startsWith("|");
				boolean postfix = filterElement.endsWith("|");
				boolean substring = !prefix && !postfix;
				if (prefix) {
					filterElement = filterElement.substring(1);
				}
				if (postfix) {
					filterElement = filterElement.substring(0, filterElement.length() - 1);
				}
				if (prefix) {
					if (!fileName.startsWith(filterElement)) {
						match = false;
						break;
					}
					fileName = fileName.substring(filterElement.length());
				}
				if (postfix) {
					if (!fileName.endsWith(filterElement)) {
						match = false;
						break;
					}
					// After a suffix match nothing is left, so any later non-empty element fails.
					fileName = "";
				}
				if (substring) {
					int index = fileName.indexOf(filterElement);
					if (index == -1) {
						match = false;
						break;
					} else {
						// Consuming through the match enforces element order, so 'a*b' needs a 'b'
						// after the 'a'.
						fileName = fileName.substring(index + filterElement.length());
					}
				}
			}
			if (match) {
				return true;
			}
		}
		return false;
		} catch (Exception e) {
			throw new RuntimeException("can't check whether fileName '" + theFileName + "' match filter '" + filters + "'", e);
		}
	}

	/**
	 * The stream is closed explicitly so that write errors surface as exceptions; setting it to
	 * null keeps the finally block from closing it again.
	 */
	public static void saveProperties(Properties props, String filename, String header) {
		FileOutputStream fos = null;
		try {
			ensureDirectoryExistForFile(filename);
			fos = new FileOutputStream(filename);
			props.store(fos, header);
			fos.close();
			fos = null;
		} catch (Exception e) {
			throw new RuntimeException("can't save properties to file '" + filename + "'", e);
		} finally {
			closeStream(fos);
		}
	}

	/**
	 * createWriter supplies directory creation and UTF-8. The close in finally flushes the buffer,
	 * and a failing close is only logged.
	 */
	public static void saveString(String filename, String string) {
		Writer w = null;
		try {
			w = createWriter(filename);
			w.write(string);
		} catch (Exception e) {
			throw new RuntimeException("can't save string to file '" + filename + "'", e);
		} finally {
			closeWriter(w);
		}
	}

	/**
	 * Returns the first public method, inherited ones included, whose name matches, regardless of
	 * parameters; with overloads, the method chosen depends on the unspecified order of
	 * getMethods. The not-found exception raised inside the try is caught and wrapped once more
	 * with the method and class names.
	 */
	public static Method getClassMethod(Class<?> c, String methodName) {
		try {
			for (Method m : c.getMethods()) {
				if (m.getName().equals(methodName)) {
					return m;
				}
			}
			throw throwx("No method #1 found in class '" + c + "'", methodName);
		} catch (Exception e) {
			throw throwx(e, "can't find method #1 in class #2", methodName, c.getName());
		}
	}

	/**
	 * Matches the name and the parameter count. Each parameter is accepted if the declared type
	 * and the given type are assignable in either direction, so a given Object matches a String
	 * parameter and a given String matches an Object parameter. The first such method in
	 * getMethods order is returned, and a null parameterTypes means no parameters.
	 */
	public static Method getClassMethod(Class<?> c, String methodName, Class<?>... parameterTypes) {
		try {
			if (parameterTypes == null) {
				parameterTypes = new Class[0];
			}
			Method[] methods = c.getMethods();
			for (Method m : methods) {
				Method method = m;
				if (method.getName().equals(methodName)) {
					Class<?>[] paramTypes = method.getParameterTypes();
					if (paramTypes.length == parameterTypes.length) {
						boolean found = true;
						for (int j = 0; j < paramTypes.length; j++) {
							Class<?> paramType = paramTypes[j];
							Class<?> parameterType = parameterTypes[j];
							if (!(paramType.isAssignableFrom(parameterType) || parameterType.isAssignableFrom(paramType))) {
								found = false;
								break;
							}
						}
						if (found) {
							return method;
						}
					}
				}
			}
			throw new RuntimeException("method not found '" + methodName + "' not found in class '" + c + "'");
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			if (parameterTypes != null) {
				for (int i = 0; i < parameterTypes.length; i++) {
					Class<?> pt = parameterTypes[i];
					if (i > 0) {
						sb.append(", ");
					}
					sb.append(pt.getName());
				}
			}
			throw new RuntimeException("can't find method '" + methodName + "' with parameters '" + sb.toString() + "' in class '" + c.getName() + "'", e);
		}
	}

	/**
	 * Keyed by the string findClassMethod builds and guarded by synchronizing on the map itself. A
	 * failed lookup throws before put, so only found methods are stored.
	 */
	protected static final HashMap<String, Method> classMethodCache = new HashMap<String, Method>();
	
	/**
	 * Cached wrapper around getClassMethod. The key is built before a null parameterTypes is
	 * replaced, so null and an empty array give different keys ('null' versus '[]') and are cached
	 * separately. The lookup runs while the cache lock is held, so concurrent first lookups are
	 * serialised.
	 */
	public static Method findClassMethod(Class<?> c, String methodName, Class<?>[] parameterTypes) {
		try {
			// The cache key is class name, method name and parameter types.
			String completeMethodName = c.getName() + "@" + methodName + Arrays.toString(parameterTypes);
			if (parameterTypes == null) {
				parameterTypes = new Class[0];
			}
			synchronized (classMethodCache) {
				Method method = classMethodCache.get(completeMethodName);
				if (method != null) {
					return method;
				}
				method = getClassMethod(c, methodName, parameterTypes);
				classMethodCache.put(completeMethodName, method);
				return method;
			}
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			if (parameterTypes != null) {
				for (int i = 0; i < parameterTypes.length; i++) {
					Class<?> pt = parameterTypes[i];
					if (i > 0) {
						sb.append(", ");
					}
					sb.append(pt.getName());
				}
			}
			throw new RuntimeException("can't find method '" + methodName + "' with parameters '" + sb.toString() + "' in class '" + c.getName() + "'", e);
		}
	}

	/**
	 * Walks from paramClass up its superclass chain, not its interfaces, until c has a public
	 * one-argument method taking that type; if no class on the chain has one, the call throws.
	 * When stopParamClass is given, the method for it is looked up first, and a missing one makes
	 * the whole call fail.
	 */
	public static Method findClassMethod(Class<?> c, String methodName, Class<?> paramClass, Class<?> stopParamClass) {
		try {
			Method thisMethod = null;
			if (stopParamClass != null) {
				thisMethod = c.getMethod(methodName, new Class[] { stopParamClass });
			}
			Class<?> pc = paramClass;
			Method method = null;
			while (method == null && pc != null) {
				try {
					method = c.getMethod(methodName, new Class[] { pc });
				} catch (NoSuchMethodException e) {
					pc = pc.getSuperclass();
				}
			}
			if (method == null || thisMethod == method) {
				throw new RuntimeException("Method '" + methodName + "' with parameter '" + paramClass + "' not found in class '" + c + "'");
			}
			return method;
		} catch (Exception e) {
			throw new RuntimeException("Can't find method '" + methodName + "' with parameter '" + paramClass + "' in class '" + c + "'", e);
		}
	}

	/**
	 * Creates missing parent directories and returns the File for the path; a bare file name has
	 * no parent, so nothing is created.
	 */
	public static File ensureDirectoryExistForFile(String filename) {
		try {
			File xmlFile = new File(filename);
			File xmlFileDir = xmlFile.getParentFile();
			if (xmlFileDir != null && !xmlFileDir.exists()) {
				xmlFileDir.mkdirs();
			} 
			return xmlFile;
		} catch (Exception e) {
			throw new RuntimeException("can' t ensure directory exits for file '" + filename + "'", e);
		}
	}

	/**
	 * Creates the directory and any missing parents; an existing path is left as it is, even if it
	 * is a file.
	 */
	public static void ensureDirectoryExist(String dirName) {
		try {
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			throw new RuntimeException("can' t ensure directory '" + dirName + "' exists", e);
		}
	}

	public static void deleteDirectory(String dirName) {
		deleteDirectory(dirName, "");
	}

	public static boolean deleteDirectory(File dir) {
		return deleteDirectory(dir, "");
	}

	public static void deleteDirectory(String dirName, String preservedFileMask) {
		try {
			deleteDirectory(new File(dirName), preservedFileMask);
		} catch (Exception e) {
			throw new RuntimeException("can' t delete directory '" + dirName + "' preserving '" + preservedFileMask + "'", e);
		}
	}

	public static void cleanDirectory(String dirName, String preservedFileMask) {
		cleanDirectory(new File(dirName), preservedFileMask);
	}

	public static void cleanDirectory(String dirName) {
		cleanDirectory(new File(dirName), "");
	}

	/**
	 * Deletes the directory and its contents except entries whose lower-cased name matches the
	 * preserved mask. The result comes from deleting the directory itself, so it is false when
	 * preserved entries keep the directory non-empty.
	 */
	public static boolean deleteDirectory(File dir, String preservedFileMask) {
		try {
			List<List<String>> preservedFiles = splitFileNameFilters(preservedFileMask);
			return deleteDirectory(dir, preservedFiles, false);
		} catch (Exception e) {
			throw new RuntimeException("can' t delete directory '" + dir + "'", e);
		}
	}

	/**
	 * Same pass as deleteDirectory, but the directory itself is kept, and true is returned
	 * whenever the pass completes.
	 */
	public static boolean cleanDirectory(File dir, String preservedFileMask) {
		try {
			List<List<String>> preservedFiles = splitFileNameFilters(preservedFileMask);
			return deleteDirectory(dir, preservedFiles, true);
		} catch (Exception e) {
			throw new RuntimeException("can' t delete directory '" + dir + "'", e);
		}
	}

	public static boolean deleteDirectory(File dir, List<List<String>> preservedFiles, boolean deleteContentOnly) {
		return deleteDirectory(dir, preservedFiles, deleteContentOnly, true);
	}

	/**
	 * Entries are matched by name only, lower-cased, and a matching file or directory is left
	 * untouched. Subdirectories are removed recursively only when deep is true; that recursion
	 * always runs deep and also deletes each subdirectory itself. With deep false they stay, so
	 * the final delete of dir fails and returns false. Results of single file deletions are
	 * ignored.
	 */
	public static boolean deleteDirectory(File dir, List<List<String>> preservedFiles, boolean deleteContentOnly, boolean deep) {
		try {

			if (dir != null && dir.exists()) {
				File[] files = dir.listFiles();
				if (!isEmpty(files)) {
					for (File file : files) {
						String fileName = file.getName().toLowerCase();
						// matchFileName treats an empty filter list as matching everything, so the
						// isNotEmpty guard is what lets an empty mask delete every entry instead
						// of preserving every entry.
						if (!isNotEmpty(preservedFiles) || !matchFileName(fileName, preservedFiles)) {
							if (file.isDirectory()) {
								if (deep) {
									deleteDirectory(file, preservedFiles, false);
								}
							} else {
								file.delete();
							}
						}
					}
				}
			}
			// A missing directory also reaches this point: content-only mode reports true,
			// otherwise delete returns false.
			if (deleteContentOnly) {
				return true;
			} else {
				return dir.delete();
			}
		} catch (Exception e) {
			throw new RuntimeException("can' t delete directory '" + dir + "'", e);
		}
	}

	/**
	 * Case-insensitive ordered substring match. '*', ',' and '%' all split the filter, and each
	 * piece must occur somewhere after the previous one, with no anchoring at either end.
	 * 'HelloWorld' matches 'hel*wor' and '%world' but not 'wor*hel'. A filter made only of
	 * separators yields no pieces and matches; a null on either side does not match.
	 */
	public static boolean matchStrings(String value, String valueFilter) {
		try {
			if (value == null || valueFilter == null) {
				return false;
			}
			boolean match = true;
			String v = value.toLowerCase();
			StringTokenizer st = new StringTokenizer(valueFilter, "*,%");
			while (st.hasMoreTokens()) {
				String filterElement = st.nextToken().toLowerCase();
				int index = v.indexOf(filterElement);
				if (index == -1) {
					match = false;
					break;
				}
				v = v.substring(index + filterElement.length());
			}
			return match;
		} catch (Exception e) {
			throw new RuntimeException("can' t check '" + value + "' is matching '" + valueFilter + "'", e);
		}
	}

	public static void sort(Object[] objects) {
		Arrays.sort(objects);
	}

	public static void sort(List<Comparable> list) {
		Collections.sort(list);
	}

	/**
	 * Sorts through a temporary list by the named property and writes the order back into the same
	 * array.
	 */
	public static void sort(Object[] objects, String propertyName, boolean ascending) {
		ArrayList list = new ArrayList();
		addToList(list, objects);
		sort(list, propertyName, ascending);
		Iterator iter = list.iterator();
		for (int i = 0; i < objects.length; i++) {
			objects[i] = iter.next();
		}
	}

	/**
	 * Returns a new sorted list and leaves the input collection unchanged; ascending must not be
	 * null, because it is unboxed.
	 */
	public static List sort(Collection collection, String propertyName, Boolean ascending) {
		ArrayList list = new ArrayList();
		list.addAll(collection);
		sort(list, propertyName, ascending.booleanValue());
		return list;
	}

	/**
	 * Each comparison reads the property through getProperty, which accepts dotted paths. Null
	 * values sort first when ascending and, because the result is negated, last when descending;
	 * non-null values must be mutually Comparable.
	 */
	private static void sort(List list, String propertyName, boolean ascending) {
		list.sort((o1, o2) -> {
			Comparable v1 = getProperty(o1, propertyName);
			Comparable v2 = getProperty(o2, propertyName);
			int r = v1 == null ? (v2 == null ? 0 : -1) : (v2 == null ? 1 : v1.compareTo(v2));
			return ascending ? r : -r;
		});
	}

	/**
	 * Moves an element, found by equals, to the top, one step up, one step down or to the bottom,
	 * chosen by the TOP, UP, DOWN and BOTTOM constants. False comes back only when UP or DOWN
	 * would leave the list; TOP and BOTTOM report true even if the element is already there.
	 * Moving b DOWN in [a, b, c] removes index 1, giving [a, c], and inserts at 2, giving [a, c,
	 * b].
	 */
	public static boolean moveObject(List list, Object object, int moveTarget) {
		try {
			int oldIndex = list.indexOf(object);
			if (oldIndex == -1) {
				throw new RuntimeException("object not found");
			}
			int newIndex;
			switch (moveTarget) {
				case TOP:
					newIndex = 0;
					break;
				case UP:
					if (oldIndex == 0) {
						return false;
					}
					newIndex = oldIndex - 1;
					break;
				case DOWN:
					if (oldIndex == list.size() - 1) {
						return false;
					}
					newIndex = oldIndex + 1;
					break;
				case BOTTOM:
					// -1 marks an append, because the last index shrinks once the element has been
					// removed.
					newIndex = -1;
					break;
				default:
					throw new RuntimeException("move-target not supported");
			}
			list.remove(oldIndex);
			if (newIndex == -1) {
				list.add(object);
			} else {
				list.add(newIndex, object);
			}
			return true;
		} catch (Exception e) {
			throw new RuntimeException("can't move object '" + object + "' to '" + moveTarget + "'", e);
		}
	}

	public static String getPackageName(Class c) {
		return getPackageName(c.getName());
	}

	/**
	 * Cuts at the last dot; a name without a dot, such as a class in the default package, is
	 * returned whole rather than as an empty package.
	 */
	public static String getPackageName(String className) {
		int index = className.lastIndexOf('.');
		if (index == -1) {
			return className;
		}
		return className.substring(0, index);
	}

	/**
	 * Same as saveString, after turning backslashes into slashes.
	 */
	public static void writeStringToFile(String filename, String string) {
		Writer fw = null;
		try {
			filename = filename.replace('\\', '/');
			fw = createWriter(filename);
			fw.write(string);
		} catch (Exception e) {
			throw new RuntimeException("GmfUtil: can' t write string to file '" + filename + "'", e);
		} finally {
			closeWriter(fw);
		}
	}

	/**
	 * Calls each element's equals, so the array must hold no null elements; indexOf, by contrast,
	 * tests identity.
	 */
	public static boolean contains(Object[] objects, Object object) {
		for (Object o : objects) {
			if (o.equals(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When o1 is null and o2 is not, the answer comes from o2.equals(null).
	 */
	public static boolean equals(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}
		if (o1 != null) {
			return o1.equals(o2);
		} else {
			return o2.equals(o1);
		}
	}

	/**
	 * Structural comparison: the same object or two nulls are equal, and objects of different
	 * runtime classes are not. Values that Spring's BeanUtils counts as simple, such as wrappers,
	 * strings and enums, use equals. Anything else is compared by invoking every public non-static
	 * no-argument method not declared on Object, not just getters, on both objects and comparing
	 * the results recursively. Excluding Object's methods keeps getClass out, which would
	 * otherwise recurse into Class objects. Any exception during these calls makes the result
	 * false.
	 */
	public static boolean deepEquals(Object o1, Object o2) {
		try {
			if (o1 == o2) {
				return true;
			} else if (o1 == null || o2 == null) {
				return false;
			} else if (o1.getClass() != o2.getClass()) {
				return false;
			} else if (BeanUtils.isSimpleValueType(o1.getClass())) {
				return o1.equals(o2);
			} else {
				for (Method m : o1.getClass().getMethods()) {
					if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class) {
						Object v1 = m.invoke(o1);
						Object v2 = m.invoke(o2);
						if (!deepEquals(v1, v2)) {
							return false;
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns each ancestor path prefix: 'a/b/c' gives ['a', 'a/b', 'a/b/c']. Either slash kind
	 * separates, empty segments are skipped, and a leading slash is lost.
	 */
	public static String[] getDirectories(String baseDirName) {
		StringTokenizer st = new StringTokenizer(baseDirName, "/\\");
		String[] dirs = new String[st.countTokens()];
		for (int i = 0; i < dirs.length; i++) {
			if (i == 0) {
				dirs[i] = st.nextToken();
			} else {
				dirs[i] = dirs[i - 1] + "/" + st.nextToken();
			}
		}
		return dirs;
	}

	/**
	 * Copies each matching file to the same relative location under destinationDir. The relative
	 * part is cut from the found path by the length of sourceDir: 'src' and 'src/a/B.java' give
	 * '/a/B.java'. A given monitor hears about each file before it is copied and is checked for
	 * cancellation afterwards, so a cancel stops after the current file and returns the number
	 * copied so far.
	 */
	public static int copyFiles(String sourceDir, String destinationDir, String includes, String excludes, boolean includeSubDirs, ProgressMonitor monitor) {
		try {
			String[] sourceFiles = findFiles(sourceDir, includes, excludes, includeSubDirs);
			int count = 0;
			for (int i = 0; i < sourceFiles.length; i++) {
				String sourceFile = sourceFiles[i];
				String relSourcePath = sourceFile.substring(sourceDir.length());
				String destFile = destinationDir + relSourcePath;
				if (monitor != null) {
					monitor.subTask("(" + (i + 1) + "/" + sourceFiles.length + ") " + sourceFile);
				}
				copyFile(sourceFile, destFile);
				count++;
				if (monitor != null && monitor.isCanceled()) {
					return count;
				}
			}
			return count;
		} catch (Exception e) {
			throw new RuntimeException("can't copy files '" + includes + "' from '" + sourceDir + "' to '" + destinationDir + "' excluding '" + excludes + "'", e);
		}
	}

	/**
	 * Both paths are made canonical before opening and the target's parent directories are
	 * created. The copy is a single channel transfer of the source's size, starting at offset 0.
	 */
	public static void copyFile(String src, String dst) {
		try {
			if (!Util.fileExists(src)) {
				throw new RuntimeException("file '" + src + "' does not exist");
			}
			Util.ensureDirectoryExistForFile(dst);
			FileInputStream in = new FileInputStream(new File(src).getCanonicalFile());
			FileOutputStream out;
			try {
				out = new FileOutputStream(new File(dst).getCanonicalFile());
			} catch (IOException e) {
				closeStream(in);
				throw e;
			}
			FileChannel inputChannel = null;
			FileChannel outputChannel = null;
			try {
				inputChannel = in.getChannel();
				outputChannel = out.getChannel();
				outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
			} finally {
				inputChannel.close();
				outputChannel.close();
			}
			in.close();
			out.close();
		} catch (Exception e) {
			throw new RuntimeException("can't copy file '" + src + "' to '" + dst + "'", e);
		}
	}

	/**
	 * Takes ownership of the input stream: it is closed both on success and on failure. Bytes pass
	 * through a 4 KB buffer until read signals end of stream.
	 */
	public static void copyFile(InputStream in, String dst) {
		FileOutputStream out = null;
		try {
			Util.ensureDirectoryExistForFile(dst);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (Exception e) {
			closeStream(in);
			closeStream(out);
			throw new RuntimeException("can't copy file from input-stream  to '" + dst + "'", e);
		}
	}

	/**
	 * Each row pairs a classpath resource name, resolved relative to this class's package unless
	 * it starts with '/', with a target name relative to dir. A missing resource gives a null
	 * stream, and the copy of that row then fails with a wrapped exception.
	 */
	public static void copyFiles(String dir, String[][] fileNames) {
		try {
			for (String[] fileName : fileNames) {
				String sourceFileName = fileName[0];
				String destFileName = dir + "/" + fileName[1];
				InputStream is = Util.class.getResourceAsStream(sourceFileName);
				copyFile(is, destFileName);
			}
		} catch (Exception e) {
			throw new RuntimeException("can't copy files to dir '" + dir + "'", e);
		}
	}

	/**
	 * File.length is 0 for a missing file too, so a nonexistent path counts as empty.
	 */
	public static boolean fileEmpty(String filename) {
		File file = new File(filename);
		return (file.length() == 0);
	}

	/**
	 * Normalises slashes, drops empty segments and lets '..' remove the preceding segment; a
	 * leading slash is kept, so '/a/b/../c//d' becomes '/a/c/d'. A '..' with nothing left to
	 * remove throws, so the result never climbs above its start. Single '.' segments are kept as
	 * they are.
	 */
	public static String resolveFilename(String filename) {
		try {
			String fn = filename.replace('\\', '/');
			boolean absolute = fn.startsWith("/");
			String[] tokens = fn.split("/");
			List<String> newTokens = new ArrayList<String>();
			for (String token : tokens) {
				if (token.length() != 0) {
					if (token.equals("..")) {
						if (newTokens.isEmpty()) {
							throw new RuntimeException("invalid filename for resolving");
						}
						newTokens.remove(newTokens.size() - 1);
					} else {
						newTokens.add(token);
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			for (String token : newTokens) {
				if (sb.length() > 0 || absolute) {
					sb.append('/');
				}
				sb.append(token);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException("can't resolve filename '" + filename + "'", e);
		}
	}

	public static boolean fileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	public static boolean isDirectory(String dirName) {
		File file = new File(dirName);
		return file.exists() && file.isDirectory();
	}

	/**
	 * A missing path counts as empty; a path that exists but is not a directory throws.
	 */
	public static boolean isDirectoryEmpty(String dirName) {
		File file = new File(dirName);
		if (!file.exists()) {
			return true;
		} else if (!file.isDirectory()) {
			throw new RuntimeException("Path '" + dirName + "' is not a directory");
		} else {
			return file.listFiles().length == 0;
		}
	}

	public static int getNumberOfFilesFromDirectory(String dirName) {
		File file = new File(dirName);
		if (!file.isDirectory()) {
			throw new RuntimeException("Path '" + dirName + "' is not a directory");
		} else {
			return file.listFiles().length;
		}
	}

	/**
	 * Throws whenever delete fails, including when the file does not exist; ensureFileDeleted
	 * checks for existence first.
	 */
	public static void deleteFile(String filename) {
		File file = new File(filename);

		if (!file.delete()) {
			throw new RuntimeException("Could not delete file '" + filename + "'");
		}
	}

	public static void ensureFileDeleted(String filename) {
		if (fileExists(filename)) {
			deleteFile(filename);
		}
	}

	/**
	 * Creates the target's parent directories and then uses renameTo, whose ability to move across
	 * file systems depends on the platform; a false result becomes an exception.
	 */
	public static void moveFile(String oldFilename, String newFilename) {
		File oldFile = new File(oldFilename);
		File newFile = Util.ensureDirectoryExistForFile(newFilename);
		if (!oldFile.renameTo(newFile)) {
			throw new RuntimeException("Could not move file '" + oldFilename + "' to '" + newFilename + "'");
		}
	}

	/**
	 * Map values must not be null, because Properties rejects null values.
	 */
	public static Properties getProperties(Map<String, String> map) {
		try {
			Properties properties = new Properties();
			for (String key : map.keySet()) {
				properties.setProperty(key, map.get(key));
			}
			return properties;
		} catch (Exception e) {
			throw new RuntimeException("can't get properties for '" + map + "'", e);
		}
	}

	/**
	 * Existing system properties win over values from the file. Placeholders are resolved only
	 * after every file entry has been installed, so an entry may refer to one that appears later
	 * in the file.
	 */
	public static void loadSystemProperties(String propertyFilename) {
		try {
			Properties props = loadProperties(propertyFilename);
			List<String> propNames = new ArrayList<String>();
			for (Map.Entry entry : props.entrySet()) {
				String propName = (String) entry.getKey();
				propNames.add(propName);
				if (!System.getProperties().containsKey(propName)) {
					System.setProperty(propName, (String) entry.getValue());
				}
			}
			for (String propName : propNames) {
				resolveProperty(propName);
			}
		} catch (Exception e) {
			throw new RuntimeException("can't load system-properties from file '" + propertyFilename + "'", e);
		}
	}

	/**
	 * Tries the name as a file path first and then falls back to a classpath resource relative to
	 * this class; if neither exists, the stream is null and loading fails with a wrapped
	 * exception. The explicit close lets a close error surface, and the close in finally then
	 * repeats it on an already closed stream.
	 */
	public static Properties loadProperties(String propertyFilename) {
		InputStream is = null;
		try {
			if (StringUtil.isEmpty(propertyFilename)) {
				throw new RuntimeException("no property-file specified");
			}
			File propertyFile = new File(propertyFilename);
			try {
				is = new FileInputStream(propertyFile);
			} catch (FileNotFoundException e) {
				is = Util.class.getResourceAsStream(propertyFilename);
			}
			Properties props = new Properties();
			props.load(is);
			is.close();
			return props;
		} catch (Exception e) {
			throw new RuntimeException("can't load properties from file '" + propertyFilename + "'", e);
		} finally {
			closeStream(is);
		}
	}

	/**
	 * Replaces the first complete ${name} in the system property with the value of the named
	 * system property and recurses until no complete placeholder remains. An undefined variable is
	 * inserted as the text 'null'. Each step is written back with setProperty, so the result is
	 * visible to every later reader.
	 */
	private static void resolveProperty(String propName) {
		try {
			String propValue = System.getProperty(propName);
			int start = propValue.indexOf("${");
			if (start == -1) {
				return;
			}
			int stop = propValue.indexOf("}", start);
			if (stop == -1) {
				return;
			}
			String variableName = propValue.substring(start + 2, stop);

			String prefix = propValue.substring(0, start);
			String postfix = propValue.substring(stop + 1);

			String variableValue = System.getProperty(variableName);
			String newPropValue = prefix + variableValue + postfix;
			System.setProperty(propName, newPropValue);
			resolveProperty(propName);
		} catch (Exception e) {
			throw new RuntimeException("can't resolve property '" + propName + "'", e);
		}
	}

	/**
	 * Copies environment variables into the live object returned by System.getProperties wherever
	 * no property of that name exists, so the copies persist for the whole JVM, then resolves the
	 * string against it.
	 */
	public static String resolveProperties(String string) {
		Properties ps = System.getProperties();
		for (String key : System.getenv().keySet()) {
			String v = System.getenv(key);
			if (!ps.containsKey(key)) {
				ps.setProperty(key, v);
			}
		}
		return resolveProperties(string, ps);
	}

	public static String resolveProperties(String string, Properties properties) {
		return resolveProperties(string, properties, "${", "}");
	}

	public static String resolveProperties(String string, Properties properties, String variableBegin, String variableEnd) {
		return resolveProperties(string, new SimplePropertyResolver(properties), variableBegin, variableEnd);
	}

	/**
	 * Finds the first begin marker and the first end marker after it. A resolved value is itself
	 * resolved recursively, the text after the placeholder is resolved on its own, and the text
	 * before it is kept verbatim; an unknown name is put back as written. With a=x${b} and b=y,
	 * 'p${a}q' becomes 'p' + 'xy' + 'q' = 'pxyq'. A begin marker with no end marker after it
	 * leaves the rest of the string unchanged.
	 */
	public static String resolveProperties(String string, PropertyResolver resolver, String variableBegin, String variableEnd) {
		try {
			int start = string.indexOf(variableBegin);
			if (start == -1) {
				return string;
			}
			int stop = string.indexOf(variableEnd, start);
			if (stop == -1) {
				return string;
			}
			String prefix = string.substring(0, start);
			String variableName = string.substring(start + variableBegin.length(), stop);

			String variableValue = resolver.resolveProperty(variableName);
			if (variableValue == null) {
				variableValue = variableBegin + variableName + variableEnd;
			} else {
				variableValue = resolveProperties(variableValue, resolver, variableBegin, variableEnd);
			}

			String postfix = string.substring(stop + variableEnd.length());
			postfix = resolveProperties(postfix, resolver, variableBegin, variableEnd);
			return prefix + variableValue + postfix;
		} catch (Exception e) {
			throw new RuntimeException("can't resolve properties in '" + string + "'", e);
		}
	}

	/**
	 * Backslashes become slashes before splitting; when the splitter reports no split, the result
	 * is an empty string.
	 */
	public static String getDirectory(String filename) {
		StringSplitter s = new StringSplitter(filename.replace('\\', '/'), '/', true);
		return s.hasSplit() ? s.getLeft() : "";
	}

	/**
	 * Uses the default locale's date-time format. When the second character is a dot, as with a
	 * one-digit leading field, a zero is prefixed so that field has two digits.
	 */
	public static String timestamp() {
		String timestamp = DateFormat.getDateTimeInstance().format(new Date());
		if (timestamp.charAt(1) == '.') {
			timestamp = "0" + timestamp;
		}
		return timestamp;
	}

	/**
	 * Formats an amount given in hundredths, with a comma before the last two digits and one dot
	 * before the last three whole digits. 150000 gives c=0, h=500, t=1 and '1.500,00'. 123456789
	 * gives c=89, h=567, t=1234 and '1234.567,89', so no further dots are inserted. Below 100000
	 * no dot appears: 5 gives '0,05'.
	 */
	public static String money(long amount) {
		long c = amount % 100;
		long h = ((amount - c) / 100) % 1000;
		long t = (amount - h - c) / 100000;
		StringBuilder sb = new StringBuilder();
		if (t > 0) {
			sb.append(t);
			sb.append(".");
			if (h < 100) {
				sb.append('0');
			}
			if (h < 10) {
				sb.append('0');
			}
		}
		sb.append(h);
		sb.append(',');
		if (c < 10) {
			sb.append('0');
		}
		sb.append(c);
		return sb.toString();
	}

	public static String time(long timespan) {
		return Util.time(timespan, true);
	}

	/**
	 * The pattern has no day field, so hours keep counting past 24; 3723004 ms gives
	 * '01:02:03.004'.
	 */
	public static String time(long timespan, boolean showMilliseconds) {
		return DurationFormatUtils.formatDuration(timespan, showMilliseconds ? "HH:mm:ss.SSS" : "HH:mm:ss");
	}

	/**
	 * Spells the duration out in words, suppressing zero units at the start and the end.
	 */
	public static String elapsedTime(long timespan) {
		return DurationFormatUtils.formatDurationWords(timespan, true, true);
	}

	/**
	 * Turns each '[[target][Title]]' into an HTML anchor with target as href and Title as text,
	 * recursing on the rewritten string to reach later occurrences. Processing stops at the first
	 * '[[...]]' without the '][' split, and the string is returned as it is, so occurrences after
	 * it are not converted.
	 */
	public static String formatTwiki(String s) {
		if (StringUtil.isEmpty(s)) {
			return "";
		}
		int startIndex = s.indexOf("[[");
		if (startIndex == -1) {
			return s;
		}
		int stopIndex = s.indexOf("]]", startIndex);
		if (stopIndex == -1) {
			return s;
		}
		String prefix = s.substring(0, startIndex);
		String expression = s.substring(startIndex + 2, stopIndex);
		String postfix = s.substring(stopIndex + 2);
		String[] tokens = expression.split("\\]\\[");
		if (tokens.length < 2) {
			return s;
		}
		String link = tokens[0];
		String title = tokens[1];

		String value = "<a href='" + link + "'>" + title + "</a>";
		String ss = prefix + value + postfix;
		return formatTwiki(ss);
	}

	/**
	 * Tag names that encodeHTML lets through unescaped; they are stored in lower case because
	 * lookups lower-case the tag first.
	 */
	private static final Set<String> htmlTags = new HashSet<String>();

	public static boolean isHtmlTag(String tag) {
		return htmlTags.contains(tag.toLowerCase());
	}

	static {
		htmlTags.add("br");
		htmlTags.add("p");
		htmlTags.add("dl");
		htmlTags.add("ol");
		htmlTags.add("ul");
		htmlTags.add("li");
		htmlTags.add("dt");
		htmlTags.add("dd");
		htmlTags.add("table");
		htmlTags.add("tr");
		htmlTags.add("td");
		htmlTags.add("th");
		htmlTags.add("nobr");
	}

	/**
	 * Given the index of a '<', returns the text after it, skipping one '/', up to the first '/'
	 * or '>'. '</td>' gives 'td', '<br/>' gives 'br', '<p class=x>' gives 'p class=x', and a tag
	 * with no terminator gives ''.
	 */
	public static String getXmlTag(String s, int i) {
		int startIndex = i + 1;
		int endIndex = -1;
		int length = s.length();
		if (i + 1 < length && s.charAt(i + 1) == '/') {
			startIndex++;
		}
		for (int ii = startIndex; ii < length; ii++) {
			if (s.charAt(ii) == '/' || s.charAt(ii) == '>') {
				endIndex = ii;
				break;
			}
		}
		if (endIndex == -1) {
			return "";
		}
		if (endIndex > s.length()) {
			return s;
		}
		return s.substring(startIndex, endIndex);
	}

	/**
	 * Escapes markup characters as entities, except whitelisted tags, which are copied as '<', an
	 * optional '/', the name, an optional '/' and '>'. A tag with attributes never matches the
	 * whitelist, because getXmlTag returns the attributes as part of the name. Line feeds become
	 * '&#xa;' and carriage returns are dropped.
	 */
	public static String encodeHTML(String s) {
		try {
			if (s == null) {
				return "";
			}
			StringBuilder buffer = new StringBuilder();
			int length = s.length();
			for (int i = 0; i < length; i++) {
				char c = s.charAt(i);
				switch (c) {
					case '<':
						String tag = getXmlTag(s, i);
						if (isHtmlTag(tag)) {
							buffer.append('<');
							if (s.charAt(i + 1) == '/') {
								buffer.append('/');
								i++;
							}
							buffer.append(tag);
							// Moves i onto the character that ended the tag name: for '<br/>' at
							// index 0, i becomes 3, the '/' is copied, i moves to the '>', and the
							// loop's increment then skips it.
							i += 1 + tag.length();
							if (s.charAt(i) == '/') {
								buffer.append('/');
								i++;
							}
							buffer.append('>');
						} else {
							buffer.append("&lt;");
						}
						break;
					case '>':
						buffer.append("&gt;");
						break;
					case '&':
						buffer.append("&amp;");
						break;
					case '"':
						buffer.append("&quot;");
						break;
					case '\n':
						buffer.append("&#xa;");
						break;
					case '\r':
						break;
					case '\'':
						buffer.append("&apos;");
						break;
					default:
						buffer.append(c);
						break;
				}

			}
			return buffer.toString();
		} catch (Exception e) {
			throw new RuntimeException("GmfXmlUtil: can't encode '" + s + "'", e);
		}
	}

	/**
	 * Strips every tag, opening or closing, and turns br and p tags into line breaks; all other
	 * characters, entities included, are copied unchanged. 'a<br>b' becomes 'a', a line feed and
	 * 'b'.
	 */
	public static String decodeHTML(String s) {
		try {
			if (StringUtil.isEmpty(s)) {
				return "";
			}
			StringBuilder buffer = new StringBuilder();
			int length = s.length();
			for (int i = 0; i < length; i++) {
				char c = s.charAt(i);
				if (c == '<') {
					String xmlTag = getXmlTag(s, i);
					if (xmlTag.equalsIgnoreCase("br") || xmlTag.equalsIgnoreCase("p")) {
						buffer.append("\n");
					}
					// Advances past the '<', an optional '/', the tag name and an optional '/'. If
					// i then rests on '>', the loop increment steps past it; otherwise i steps
					// back one place, so the character after the tag is read as ordinary text.
					i++;
					if (s.charAt(i) == '/') {
						i++;
					}
					i += xmlTag.length();
					if (s.charAt(i) == '/') {
						i++;
					}
					if (s.charAt(i) != '>') {
						i--;
					}
				} else {
					buffer.append(c);
				}
			}
			return buffer.toString();
		} catch (Exception e) {
			throw new RuntimeException("GmfXmlUtil: can't decode HTML string '" + s + "'", e);
		}
	}

	public static String formatHTML(String s) {
		if (StringUtil.isEmpty(s)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\r':
					break;
				case '\n':
					sb.append("<br>");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the trimmed text before the first line break as findLineBreak defines it, or the
	 * whole string when there is no break.
	 */
	public static String firstLine(String s) {
		if (StringUtil.isEmpty(s)) {
			return "";
		}
		int lineBreak = findLineBreak(s);
		if (lineBreak == -1) {
			return s;
		}
		return s.substring(0, lineBreak).trim();
	}

	/**
	 * A break is a carriage return, a line feed, or the start of a lower-case <br>, <ul>, <dl>,
	 * <ol> or <p> tag written as '<x>' or '<x/>'. Closing tags and tags with attributes do not
	 * count.
	 */
	public static int findLineBreak(String s) {
		if (StringUtil.isEmpty(s)) {
			return -1;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\r':
				case '\n':
					return i;
				case '<':
					if (s.startsWith("<br>", i) || s.startsWith("<br/>", i)) {
						return i;
					} else if (s.startsWith("<ul>", i) || s.startsWith("<ul/>", i)) {
						return i;
					} else if (s.startsWith("<dl>", i) || s.startsWith("<dl/>", i)) {
						return i;
					} else if (s.startsWith("<ol>", i) || s.startsWith("<ol/>", i)) {
						return i;
					} else if (s.startsWith("<p>", i) || s.startsWith("<p/>", i)) {
						return i;
					}
					break;
			}
		}
		return -1;
	}

	/**
	 * Charset for createWriter, readString and the readFile and writeFile overloads that take no
	 * charset.
	 */
	static final String FILE_ENCODING = "UTF-8";

	/**
	 * Logs the full content at debug level before writing.
	 */
	public static void writeFile(String fileName, String content) {
		log.debug("file: " + fileName + "\n" + content);
		writeFile(fileName, content, FILE_ENCODING);
	}

	/**
	 * Unlike createWriter, this does not create parent directories.
	 */
	public static void writeFile(String fileName, String content, String codePage) {
		Writer fw = null;
		try {
			fw = new FileWriterWithEncoding(fileName, codePage);
			fw.write(content);
		} catch (Exception e) {
			throw new RuntimeException("can't write file '" + fileName + "'", e);
		} finally {
			closeWriter(fw);
		}
	}

	public static void writeBinaryFile(String fileName, String content) {
		try {
			throw new RuntimeException("Not implemented");
		} catch (Exception e) {
			throw new RuntimeException("can't write binary file '" + fileName + "'", e);
		}
	}

	/**
	 * Overwrites the file with the bytes; parent directories are not created.
	 */
	public static void writeFile(String fileName, byte[] bytes) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(bytes);
		} catch (Exception e) {
			throw new RuntimeException("can't write file '" + fileName + "'", e);
		} finally {
			closeStream(fos);
		}
	}

	/**
	 * The resource is resolved relative to the given class, and the content passes through
	 * readString, so line endings are normalised.
	 */
	public static String readFile(Class<? extends Object> c, String file) {
		InputStream is = null;
		try {
			is = c.getResourceAsStream(file);
			if (is == null) {
				throw new RuntimeException("File '" + file + "' not found in classpath of '" + c + "'");
			}
			return readString(is);
		} catch (Exception e) {
			throw new RuntimeException("can't read file '" + file + "' for '" + c + "'", e);
		} finally {
			closeStream(is);
		}
	}

	public static String readFile(String fileName) {
		return readFile(new File(fileName));
	}

	public static String readFile(File file) {
		return readFile(file, FILE_ENCODING);
	}

	/**
	 * Decoding depends on EncodingUtil: when it reports a detected encoding, its reader is used,
	 * and a mismatch with codepage is only printed to standard output; otherwise the bytes are
	 * decoded with codepage. Characters are copied in 4096-char chunks, so line endings stay as
	 * they are in the file, unlike with readString.
	 */
	public static String readFile(File file, String codepage) {
		Reader fr = null;
		try {
			if (!file.exists()) {
				throw new RuntimeException("File '" + file + "' does not exist");
			}
			EncodingUtil encodingUtil = new EncodingUtil(new FileInputStream(file));
			if (encodingUtil.isEncodingDetected()) {
				if (!encodingUtil.getCharsetName().equalsIgnoreCase(codepage)) {
					System.out.println("Codepage " + encodingUtil.getCharsetName() + " used in File " + file + " does not match expected codepage " + codepage);
				}
				fr = encodingUtil.getReader();
			} else {
				fr = new InputStreamReader(encodingUtil.getInputStream(), codepage);
			}
			StringWriter sw = new StringWriter();
			char[] ca = new char[4096];
			while (true) {
				int c = fr.read(ca);
				if (c <= 0) {
					break;
				}
				sw.write(ca, 0, c);
			}
			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException("can't read file '" + file + "'", e);
		} finally {
			closeReader(fr);
		}
	}

	public static byte[] readBinaryFile(String fileName) {
		return readBinaryFile(new File(fileName));
	}

	/**
	 * The buffer is sized from file.length() cast to int, and readFully fills it exactly, so the
	 * whole file is held in memory.
	 */
	public static byte[] readBinaryFile(File file) {
		DataInputStream in = null;
		try {
			if (!file.exists()) {
				throw new RuntimeException("File '" + file + "' does not exist");
			}
			byte[] buffer = new byte[(int) file.length()];
			in = new DataInputStream(new FileInputStream(file));
			in.readFully(buffer);
			return buffer;
		} catch (Exception e) {
			throw new RuntimeException("can't read file '" + file + "'", e);
		} finally {
			closeStream(in);
		}
	}

	/**
	 * Decodes the stream as UTF-8; the stream is not closed here.
	 */
	public static String readString(InputStream is) {
		try {
			return readString(new InputStreamReader(is, FILE_ENCODING));
		} catch (Exception e) {
			throw new RuntimeException("can't read string from input-stream '" + is + "'", e);
		}
	}

	/**
	 * Joins lines with a line feed, which turns CRLF into LF and drops a final line break. The
	 * separator is added only once the builder holds text, so leading empty lines vanish: two line
	 * feeds followed by 'abc' give 'abc'.
	 */
	public static String readString(Reader reader) {
		try {
			BufferedReader br = new BufferedReader(reader);
			StringBuilder sb = new StringBuilder();
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException("can't read string from reader '" + reader + "'", e);
		}
	}

	public static String getFileName(String filename) {
		try {
			File f = new File(filename);
			return f.getName();
		} catch (Exception e) {
			throw new RuntimeException("can't get filename from path '" + filename + "'", e);
		}
	}

	/**
	 * Works on the name part only, so dots in directory names are ignored; when the splitter
	 * reports no split, the extension is empty.
	 */
	public static String getFileExtension(String filename) {
		try {
			File f = new File(filename);
			StringSplitter split = new StringSplitter(f.getName(), '.', true);
			return split.hasSplit() ? split.getRight() : "";
		} catch (Exception e) {
			throw new RuntimeException("can't get filename from path '" + filename + "'", e);
		}
	}

	public static String getPureFileName(String filename) {
		try {
			File f = new File(filename);
			StringSplitter split = new StringSplitter(f.getName(), '.', true);
			return split.hasSplit() ? split.getLeft() : f.getName();
		} catch (Exception e) {
			throw new RuntimeException("can't get filename from path '" + filename + "'", e);
		}
	}

	/**
	 * Null counts as empty here and in the other isEmpty overloads.
	 */
	public static boolean isEmpty(Object[] array) {
		if (array == null) {
			return true;
		} else {
			return array.length == 0;
		}
	}

	public static <T> T getLast(T[] array) {
		if (array == null || array.length == 0) {
			return null;
		}
		return array[array.length - 1];
	}

	/**
	 * The list itself must not be null.
	 */
	public static <T> T getLast(List<T> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static boolean isNotEmpty(Object[] array) {
		return !isEmpty(array);
	}

	public static boolean isEmpty(Collection c) {
		if (c == null) {
			return true;
		} else {
			return c.isEmpty();
		}
	}

	public static boolean isNotEmpty(Collection c) {
		return !isEmpty(c);
	}

	public static boolean isEmpty(Map m) {
		if (m == null) {
			return true;
		} else {
			return m.isEmpty();
		}
	}

	public static boolean isNotEmpty(Map m) {
		return !isEmpty(m);
	}

	public static String dumpKeys(Map map) {
		return dumpKeys(map, "");
	}

	public static String dumpKeys(Map map, String keyPrefix) {
		return dump(map.keySet(), keyPrefix);
	}

	/**
	 * Lists the elements' string forms in sorted order, one per line, keeping only those that
	 * start with prefix; the elements must be mutually comparable for the sort.
	 */
	public static String dump(Set set, String prefix) {
		StringBuilder sb = new StringBuilder();
		List list = createSortedList(set);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String key = "" + iter.next();
			if (key.startsWith(prefix)) {
				sb.append(key);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public static List createSortedKeyList(Map map) {
		List list = new ArrayList();
		list.addAll(map.keySet());
		Collections.sort(list);
		return list;
	}

	public static List createSortedList(Set set) {
		List list = new ArrayList();
		list.addAll(set);
		Collections.sort(list);
		return list;
	}

	/**
	 * Maps '?' to '$', '*' to '+' and backslash to slash, one character at a time; every other
	 * character is kept.
	 */
	public static String adjustFilePath(String filePath) {
		int length = filePath.length();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = filePath.charAt(i);
			switch (c) {
				case '?':
					sb.append('$');
					break;
				case '*':
					sb.append('+');
					break;
				case '\\':
					sb.append('/');
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Also collapses '//' pairs and drops one trailing slash, so 'a\b//c/' becomes 'a/b/c'.
	 */
	public static String cleanFilePath(String filePath) {
		String clean = adjustFilePath(filePath);
		clean = clean.replaceAll("//", "/");
		if (clean.endsWith("/")) {
			clean = clean.substring(0, clean.length() - 1);
		}
		return clean;
	}

	public static Object firstObject(Collection<?> c) {
		Iterator<?> i = c.iterator();
		return i.hasNext() ? i.next() : null;
	}

	/**
	 * Builds a new Properties in which each value of lp is resolved against properties; lp is
	 * unchanged, and its values must be strings.
	 */
	public static Properties resolveProperties(Properties lp, Properties properties) {
		try {
			Properties result = new Properties();
			for (Map.Entry<Object, Object> entry : lp.entrySet()) {
				Object name = entry.getKey();
				String value = (String) entry.getValue();
				String newValue = resolveProperties(value, properties);
				result.put(name, newValue);
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException("can't resolveProperties", e);
		}
	}

	/**
	 * Null-safe equality: two nulls are equal, and a single null is unequal to anything.
	 */
	public static boolean isEquals(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		} else {
			return o1.equals(o2);
		}
	}

	public static boolean isNotEquals(Object o1, Object o2) {
		return !isEquals(o1, o2);
	}

	/**
	 * Compares as integers when both strings parse, otherwise both as lower-cased text: '10'
	 * against '9' is positive numerically, while '10' against 'a' is compared as text. A failed
	 * parse of either value switches both to text.
	 */
	public static int compareStrings(String s1, String s2) {
		try {
			Comparable c1;
			Comparable c2;
			try {
				c1 = Integer.valueOf(s1);
				c2 = Integer.valueOf(s2);
			} catch (Exception e) {
				c1 = s1.toLowerCase();
				c2 = s2.toLowerCase();
			}
			return c1.compareTo(c2);
		} catch (Exception e) {
			throw new RuntimeException("can't compareStrings", e);
		}
	}

	/**
	 * The result takes a1's component type, so every element of a2 must be storable in it.
	 */
	public static Object[] mergeArrays(Object[] a1, Object[] a2) {
		Class<?> elementType = a1.getClass().getComponentType();
		int size = a1.length + a2.length;
		Object[] a = (Object[]) Array.newInstance(elementType, size);
		int i = 0;
		for (Object o : a1) {
			a[i++] = o;
		}
		for (Object o : a2) {
			a[i++] = o;
		}
		return a;
	}

	/**
	 * A null value removes the key and never creates a map for a thread that has none.
	 */
	public static void setThreadData(String key, Object value) {
		synchronized (threadData) {
			Thread thread = Thread.currentThread();
			Map<String, Object> data = threadData.get(thread);
			if (data == null) {
				if (value == null) {
					return;
				}
				data = new HashMap<String, Object>();
				threadData.put(thread, data);
			}
			if (value == null) {
				data.remove(key);
			} else {
				data.put(key, value);
			}
		}
	}

	public static Object getThreadData(String key) {
		synchronized (threadData) {
			Thread thread = Thread.currentThread();
			Map<String, Object> data = threadData.get(thread);
			if (data == null) {
				return null;
			}
			return data.get(key);
		}
	}

	/**
	 * Close failures are logged rather than thrown, so these helpers can run in finally blocks
	 * without hiding an earlier exception; null is ignored.
	 */
	public static void closeWriter(Writer w) {
		if (w != null) {
			try {
				w.close();
			} catch (IOException x) {
				log.error("can't close writer '" + w + "'", x);
			}
		}
	}

	public static void closeReader(Reader r) {
		if (r != null) {
			try {
				r.close();
			} catch (IOException x) {
				log.error("can't close reader '" + r + "'", x);
			}
		}
	}

	public static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException x) {
				log.error("can't close input-stream '" + is + "'", x);
			}
		}
	}

	public static void closeStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException x) {
				log.error("can't close output-stream '" + os + "'", x);
			}
		}
	}

	/**
	 * Looks only at fields declared by the object's own runtime class, not inherited ones, and
	 * fieldValue must not be null. A field that this class may not read raises an exception, which
	 * is wrapped.
	 */
	public static Field findField(Object object, String fieldNamePrefix, Object fieldValue) {
		try {
			for (Field field : object.getClass().getDeclaredFields()) {
				if (field.getName().startsWith(fieldNamePrefix)) {
					Object value = field.get(object);
					if (fieldValue.equals(value)) {
						return field;
					}
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException("can't find field with value '" + fieldValue + "' and name-prefix '" + fieldNamePrefix + "' in object '" + object + "'", e);
		}
	}

	/**
	 * Class.forName also runs the class's static initialisers; a failure is logged rather than
	 * thrown, and an empty name does nothing.
	 */
	public static void ensureClassLoaded(String className) {
		try {
			if (StringUtil.isNotEmpty(className)) {
				Class.forName(className);
			}
		} catch (Exception e) {
			log.error("can't ensure class '" + className + "' loaded", e);
		}
	}

	/**
	 * Removes the key only when its value is non-empty; an absent or empty value and a null map
	 * all give an empty string.
	 */
	public static String extractFromMap(Map<String, String> map, String key) {
		if (map == null) {
			return "";
		}
		String value = map.get(key);
		if (StringUtil.isNotEmpty(value)) {
			map.remove(key);
		} else {
			value = "";
		}
		return value;
	}

	/**
	 * Needs an accessible no-argument constructor.
	 */
	public static Object newInstance(String providerClass) {
		try {
			Class<?> c = Class.forName(providerClass);
			return c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can't create new instance of class '" + providerClass + "'", e);
		}
	}

	/**
	 * Subtracts the default time zone's offset at that instant, daylight saving included; with an
	 * offset of one hour, 3600000 ms is subtracted.
	 */
	public static long getZuluTime(long time) {
		try {
			TimeZone tz = TimeZone.getDefault();
			return time - tz.getOffset(time);
		} catch (Exception e) {
			throw new RuntimeException("can't get zulu-time for '" + time + "'", e);
		}
	}

	public static long getZuluTime() {
		return getZuluTime(System.currentTimeMillis());
	}

	public static String makeFileUri(String fileName) {
		return "file://" + fileName.replace('\\', '/');
	}

	/**
	 * Skips null or empty parts and joins the rest with single slashes: ('a', '', 'b') gives
	 * 'a/b'. Slashes already inside parts are not collapsed.
	 */
	public static String makePath(String... fileNames) {
		StringBuilder sb = new StringBuilder();
		for (String fileName : fileNames) {
			if (!StringUtil.isEmpty(fileName)) {
				if (sb.length() > 0) {
					sb.append('/');
				}
				sb.append(fileName);
			}
		}
		return sb.toString();
	}

	/**
	 * Tabs become four spaces, CRLF becomes the platform line separator, the first standalone="no"
	 * is removed together with its leading spaces, and surrounding whitespace is trimmed.
	 */
	public static String normalizeXmlContent(String result) {
		result = result.replaceAll("\t", "    ");
		result = result.replaceAll("\r\n", System.getProperty("line.separator"));
		result = result.replaceFirst(" *standalone=\"no\"", "");
		return result.trim();
	}

	/**
	 * Tests identity with ==, not equals.
	 */
	public static int indexOf(Object[] array, Object o) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == o) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a reversed copy with the same component type and leaves the input untouched.
	 */
	public static <T> T[] invert(T[] values) {
		T[] invert = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length);
		for (int i = 0; i < values.length; i++) {
			invert[invert.length - (i + 1)] = values[i];
		}
		return invert;
	}

	public static String getUserPath() {
		return System.getProperty("user.dir").replace('\\', '/');
	}

	/**
	 * Appends each non-empty path part, preceded by a slash, to buildUserPath(root, c).
	 */
	public static String buildUserPath(String root, Class<? extends Object> c, String... path) {
		String result = buildUserPath(root, c);
		for (String p : path) {
			if (StringUtil.isNotEmpty(p)) {
				result += "/" + p;
			}
		}
		return result;
	}

	/**
	 * Joins user.dir, root and the class's package as directories: a class in package a.b with
	 * root 'src/test' gives '<user.dir>/src/test/a/b'.
	 */
	public static String buildUserPath(String root, Class<? extends Object> c) {
		String baseDir = getUserPath();
		String relBase = getPackageName(c).replace('.', '/');
		return baseDir + "/" + root + "/" + relBase;
	}

	public static String buildUserPath(String path) {
		String baseDir = getUserPath();
		return baseDir + "/" + path;
	}

	/**
	 * Computed once during class initialisation.
	 */
	public static final String TEMP_DIR_DEFAULT = getDefaultTempDir();

	public static final String TEMP_DIR = TEMP_DIR_DEFAULT;

	public static RuntimeException throwx(String message, Object... ps) {
		return throwx(null, message, ps);
	}

	/**
	 * Always throws and never returns; the return type only lets callers write 'throw throwx(...)'
	 * so the compiler sees that the path ends. Formatting is delegated to Log.msg, and if that
	 * fails, the failure is logged at info level and the raw message is used.
	 */
	public static RuntimeException throwx(Throwable e, String message, Object... ps) {
		String msg;
		try {
			msg = msg(message, ps);
		} catch (Throwable x) {
			log.info("can't build message from '" + message + "' and parameters '" + ps + "'", x);
			throw new RuntimeException(message, e);
		}
		throw new RuntimeException(msg, e);
	}

	public static String msg(String message, Object... ps) {
		return Log.msg(message, ps);
	}

	/**
	 * Follows a dotted path by calling a public no-argument getter named 'get' plus the
	 * capitalised segment and recursing on the rest: 'address.city' calls getAddress() and then
	 * getCity() on its result. A null anywhere along the path returns null. Boolean 'is' getters
	 * are not used.
	 */
	public static <T> T getProperty(Object o, String path) {
		try {
			StringSplitter split = new StringSplitter(path, '.', false);
			String property = split.getLeft();
			String getterName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
			Method getter = o.getClass().getMethod(getterName);
			if (getter == null) {
				throw new RuntimeException("Getter '" + getterName + "' not found in '" + o.getClass() + "'");
			} else {
				T value = (T) getter.invoke(o);
				if (value == null) {
					return null;
				} else if (!split.hasSplit()) {
					return value;
				} else {
					return getProperty(value, split.getRight());
				}
			}
		} catch (Exception e) {
			throw throwx(e, "can't get property #1 of #2", path, o);
		}
	}

	/**
	 * Move targets understood by moveObject.
	 */
	static final int TOP = 0;

	static final int UP = 1;

	static final int DOWN = 2;

	static final int BOTTOM = 3;

	/**
	 * Combines the root cause's message with the full stack trace of t itself, which also prints
	 * the cause chain.
	 */
	public static String getExtendedErrorMessage(Throwable t) {
		StringBuilder sb = new StringBuilder();
		Throwable rc = getRootCause(t);
		sb.append("ERROR: ").append(rc.getMessage()).append("\n");
		sb.append(getStackTrace(t));
		return sb.toString();
	}

	/**
	 * Follows getCause until it is null or points back at the same throwable.
	 */
	public static Throwable getRootCause(Throwable t) {
		if (t.getCause() == null || t.getCause() == t) {
			return t;
		}
		return getRootCause(t.getCause());
	}

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Returns the root cause's message cut to limit characters plus '...', or the whole message
	 * when it is shorter than limit. A 10-character message with limit 4 gives its first 4
	 * characters and '...'.
	 */
	public static String getMessagePrefix(Throwable e, int limit) {
		String m = getRootCause(e).getMessage();
		if (m == null || m.length() < limit) {
			return m;
		} else {
			return m.substring(0, limit) + "...";
		}
	}

	/**
	 * Counterpart of getMessagePrefix: the same example gives '...' and the last 4 characters, and
	 * a null or shorter message gives an empty string.
	 */
	public static String getMessagePostfix(Throwable e, int limit) {
		String m = getRootCause(e).getMessage();
		if (m == null || m.length() < limit) {
			return "";
		} else {
			return "..." + m.substring(m.length() - limit);
		}
	}

	/**
	 * Concatenates into a new list in argument order, keeping duplicates.
	 */
	public static <T> Collection<T> join(Collection<?>... collections) {
		List<T> result = new ArrayList<T>();
		for (Collection<?> c : collections) {
			result.addAll((Collection<? extends T>) c);
		}
		return result;
	}

	/**
	 * The result's component type is taken from the last array given, and addToList drops null
	 * elements.
	 */
	public static <T> T[] join(T[]... arrays) {
		List<T> result = new ArrayList<T>();
		Class mt = null;
		for (T[] a : arrays) {
			mt = a.getClass().getComponentType();
			addToList(result, a);
		}
		return (T[]) makeArray(result, mt);
	}

	/**
	 * Valid means the text parses as a URL and also converts to a URI.
	 */
	public static boolean isValidUrl(String url) {
		try {
			new URL(url).toURI();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The scheme check is case-sensitive.
	 */
	public static boolean isValidHttpUrl(String url) {
		// valid http-url must contain http:// or https:// and must be a valid
		// URL
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return false;
		}
		if (!isValidUrl(url)) {
			return false;
		}
		return true;
	}

	public static boolean isLocalhostUrl(String url) {
		try {
			URL u = new URL(url);
			if ("localhost".equals(u.getHost().toLowerCase())) {
				return true;
			}
			if (!"127.0.0.1".equals(u.getHost())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw throwx(e, "can't check wether url is localhost", url);
		}
	}

	/**
	 * Joins non-empty parts so that exactly one slash separates neighbours: ('base/', '/api',
	 * 'v1') gives 'base/api/v1'. Only one leading slash is removed from a part.
	 */
	public static String buildUrl(String... path) {
		StringBuilder sb = new StringBuilder();
		for (String p : path) {
			if (StringUtil.isNotEmpty(p)) {
				if (sb.length() > 0 && !sb.toString().endsWith("/") && !p.startsWith("/")) {
					sb.append("/");
				}
				if (p.startsWith("/") && sb.toString().endsWith("/")) {
					p = p.substring(1, p.length());
				}
				sb.append(p);
			}
		}
		return sb.toString();
	}

	/**
	 * Removes all leading and trailing slashes; isPathEquals relies on this, so '/a/b/' equals
	 * 'a/b'.
	 */
	public static String stripPath(String path) {
		if (path == null) {
			return null;
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	public static boolean isPathEquals(String p1, String p2) {
		return isEquals(stripPath(p1), stripPath(p2));
	}

	public static String sh1(String s) {
		return hash(s, "SHA-1");
	}

	public static String md5(String s) {
		return hash(s, "MD5");
	}

	/**
	 * Digests the UTF-8 bytes and returns upper-case hex; an unknown algorithm name ends in an
	 * exception from throwx.
	 */
	public static String hash(String s, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] bytes = s.getBytes("UTF-8");
			md.update(bytes, 0, bytes.length);
			return DatatypeConverter.printHexBinary(md.digest());
		} catch (Exception e) {
			throw throwx(e, "can't build #2 hash for #1", s, algorithm);
		}
	}

	/**
	 * Both directions use the platform default charset; null or empty input throws.
	 */
	public static String encodeBase64(String s) {
		if (StringUtil.isEmpty(s)) {
			throw throwx("empty String! Please ensure you don't send an empty String for Base64 encoding!");
		}
		return new String(Base64.getEncoder().encode(s.getBytes()));
	}

	public static String decodeBase64(String s) {
		if (StringUtil.isEmpty(s)) {
			throw throwx("empty String! Please ensure you don't send an empty String for Base64 decoding!");
		}
		return new String(Base64.getDecoder().decode(s.getBytes()));
	}

	/**
	 * Throws when neither source gives a non-empty value.
	 */
	public static String getConfigurationProperty(String issue, String systemPropertyName, String envVariableName) {
		String w = getConfigurationProperty(systemPropertyName, envVariableName);
		if (StringUtil.isEmpty(w)) {
			throw throwx("No " + issue + " defined. Define either as system-property #1 or environment variable #2", systemPropertyName, envVariableName);
		}
		return w;
	}

	/**
	 * The system property wins unless it is empty; then the environment variable is used, which
	 * may be null.
	 */
	public static String getConfigurationProperty(String systemPropertyName, String envVariableName) {
		String w = System.getProperty(systemPropertyName);
		if (StringUtil.isEmpty(w)) {
			w = System.getenv(envVariableName);
		}
		return w;
	}

	/**
	 * Only the exact string 'true' counts as true; any other non-empty value is false.
	 */
	public static boolean getBooleanConfigurationProperty(String issue, String systemPropertyName, String envVariableName) {
		String v = getConfigurationProperty(systemPropertyName, envVariableName);
		if (StringUtil.isEmpty(v)) {
			throw throwx("No " + issue + " defined. Define either as system-property #1 or environment variable #2", systemPropertyName, envVariableName);
		}
		return "true".equals(v);
	}

	/**
	 * Never throws: a value missing from both sources reads as false.
	 */
	public static boolean getBooleanConfigurationProperty(String systemPropertyName, String envVariableName) {
		String v = System.getProperty(systemPropertyName);
		if (StringUtil.isEmpty(v)) {
			v = System.getenv(envVariableName);
		}
		return "true".equals(v);
	}

	/**
	 * Returns null instead of throwing for an unknown constant name; matching is exact and
	 * case-sensitive.
	 */
	public static <E extends Enum<E>> E enumValue(Class<E> e, String id) {
		try {
			return Enum.valueOf(e, id);
		} catch (IllegalArgumentException x) {
			return null;
		}
	}

	/**
	 * throwx throws on its own, so an interrupt surfaces as a RuntimeException even though there
	 * is no throw statement here.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			throwx(e, "can't sleep #1 ms", ms);
		}
	}

	/**
	 * Null-safe: isOneOf(null, a, null) is true.
	 */
	public static boolean isOneOf(Object o, Object... os) {
		for (Object candidate : os) {
			if (isEquals(candidate, o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 'my.prop' becomes 'MY_PROP'.
	 */
	public static String makeEnvVariable(String systemPropertyName) {
		return systemPropertyName.toUpperCase().replace('.', '_');
	}

	/**
	 * Returns the first non-null argument, or null when every argument is null.
	 */
	public static <T> T ensure(T... ts) {
		for (T t : ts) {
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Expands comma-separated values into every single-valued combination. Each pass makes one
	 * copy per value of every multi-valued entry, recurses on each copy, and collects the results
	 * in a set, which removes repeated combinations. {a='1,2', b='x,y'} first yields four partly
	 * expanded maps and finally the four maps a=1/b=x, a=1/b=y, a=2/b=x and a=2/b=y. A map with no
	 * comma comes back alone in the set.
	 */
	public static Set<Map<String, String>> flattenMap(Map<String, String> map) {
		Set<Map<String, String>> flattenMaps = new HashSet<>();
		for (Map.Entry<String, String> entries : map.entrySet()) {
			String[] values = entries.getValue().split(",");
			if (values.length > 1) {
				for (String value : values) {
					Map<String, String> fm = new HashMap<>(map);
					fm.put(entries.getKey(), value);
					flattenMaps.add(fm);
				}
			}
		}
		if (flattenMaps.size() == 0) {
			flattenMaps.add(map);
		} else {
			Set<Map<String, String>> fms = new HashSet<>();
			for (Map<String, String> fm : flattenMaps) {
				fms.addAll(flattenMap(fm));
			}
			flattenMaps = fms;
		}
		return flattenMaps;
	}

	/**
	 * Sorts the values, ignoring keys, and joins them with '-' in lower case, so maps holding the
	 * same values under different keys share an id.
	 */
	public static String buildMapId(Map<String, String> map) {
		List<String> values = new ArrayList<>(map.values());
		Collections.sort(values);
		return StringUtil.concatenate(values, "-").toLowerCase();
	}

	/**
	 * Overrides the value read from the system property for the whole JVM.
	 */
	public static void setRegression(boolean regression) {
		Util.regression = regression;
	}
	
	public static boolean isRegression() {
		return regression;
	}
}

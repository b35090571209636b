/*
 * Static helpers shared across the program: array and collection conversion, file search and
 * deletion driven by a small wildcard filter syntax, UTF-8 file and stream I/O, reflective method
 * and property lookup, ${...} placeholder expansion from properties and the environment, HTML
 * escaping, number and duration formatting, and configuration lookup. File searches pass through
 * the findFiles overloads into splitFileNameFilters, which parses filter strings into lists of
 * anchored segments. From there they go into addFiles, which walks directories and tests each path
 * with matchFileName. The directory-deletion methods reuse the same parser and matcher for
 * preserved names. Shared mutable state sits in static fields: a method cache guarded by its own
 * lock, a per-thread key/value map guarded by synchronizing on it, and a regression flag. Most
 * methods wrap a failure in a RuntimeException whose message names the inputs.
 */
package de.meldalio.ei.foundation.utilities.base;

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
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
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

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import de.meldalio.ei.foundation.utilities.StringSplitter;

public class Util {
    /**
     * Used by the close helpers, ensureClassLoaded and throwx to log failures instead of throwing
     * them.
     */
    private static final Logger log = LoggerFactory.getLogger(Util.class);

    /**
     * Read once at class initialization; Boolean.getBoolean gives true only when the system
     * property exists and equals "true" ignoring case. setRegression can replace the value later
     * for the whole process.
     */
    private static boolean regression = Boolean.getBoolean("de.meldalio.ei.regression");

    private static final String DEFAULT_CODEPAGE = Charset.defaultCharset().name();
    /**
     * Keyed by the Thread object itself, so each thread sees its own inner map. Every access goes
     * through setThreadData or getThreadData, which synchronize on this map. An inner map is
     * created lazily on the first non-null value.
     */
    final static Map<Thread, Map<String, Object>> threadData = new HashMap<Thread, Map<String, Object>>();

    /**
     * Used by createWriter and readString, so text written and read through this class is UTF-8
     * regardless of the platform default charset.
     */
    final static String FILE_ENCODING = "UTF-8";
    /**
     * Move targets accepted by moveObject; any other int makes it throw.
     */
    final static int TOP = 0;
    final static int UP = 1;
    final static int DOWN = 2;
    final static int BOTTOM = 3;

    //cache for class and their methods
    protected final static HashMap<String, Method> classMethodCache = new HashMap<String, Method>();

    /**
     * Lower-case names of the tags that encodeHTML passes through as markup instead of escaping;
     * isHtmlTag lower-cases its argument before the lookup.
     */
    private static final Set<String> htmlTags = new HashSet<>();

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
     * Backslashes become '/' and a trailing '/' is ensured before the subdirectory name is
     * appended, so "C:\Temp" and "C:\Temp\" both give "C:/Temp/oawx".
     */
    public static String getDefaultTempDir() {
        String tempDir = System.getProperty("java.io.tmpdir");
        tempDir = tempDir.replace('\\', '/');
        if (!tempDir.endsWith("/")) {
            tempDir = tempDir + "/";
        }
        return tempDir + "oawx";
    }

    /**
     * Computed once during class initialization. TEMP_DIR below reads it by simple name, so this
     * field must stay declared first; swapping them would be an illegal forward reference.
     */
    public final static String TEMP_DIR_DEFAULT = getDefaultTempDir();

    public final static String TEMP_DIR = TEMP_DIR_DEFAULT;

    /**
     * Returns the value fixed at class load, so later changes to java.io.tmpdir are not seen.
     */
    public static String getTempDir() {
        return TEMP_DIR;
    }

    public static Object[] makeArray(Object object) {
        return makeArray(object, Object.class);
    }

    /**
     * Array.newInstance gives the array the requested runtime type, so callers can cast the result
     * to String[] and similar. A null object yields an empty array rather than a one-element array
     * holding null. A primitive element type would make the Object[] cast fail.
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
     * Copies element by element into a new array of the requested runtime type. objects must be
     * non-null, and an element that does not fit the type raises ArrayStoreException.
     */
    public static Object[] makeArray(Object[] objects, Class arrayElementType) {
        Object[] array = (Object[]) Array.newInstance(arrayElementType, objects.length);
        for (int i = 0; i < array.length; i++) {
            array[i] = objects[i];
        }
        return array;
    }

    /**
     * The result's runtime type is whatever the collection's toArray produces, typically Object[],
     * so it cannot be cast to a narrower array type.
     */
    public static Object[] makeArray(Collection list) {
        return list.toArray();
    }

    /**
     * The array is preallocated at the collection's size, so toArray fills it in place and the
     * returned array keeps the requested component type.
     */
    public static Object[] makeArray(Collection list, Class arrayElementType) {
        Object[] array = (Object[]) Array.newInstance(arrayElementType, list.size());
        list.toArray(array);
        return array;
    }

    /**
     * Nulls are skipped by addToList, and a null varargs array gives an empty list.
     */
    public static List makeList(Object... array) {
        List list = new ArrayList();
        addToList(list, array);
        return list;
    }

    /**
     * Same filtering as makeList; equal elements collapse into one through equals and hashCode.
     */
    public static Set makeSet(Object... array) {
        Set set = new HashSet();
        addToList(set, array);
        return set;
    }

    /**
     * Clearing first means the collection ends up holding exactly the non-null elements of array,
     * in array order for lists.
     */
    public static void setToList(Collection list, Object[] array) {
        list.clear();
        addToList(list, array);
    }

    /**
     * Parent directories are created first so FileOutputStream does not fail on a missing
     * directory. An existing file is truncated. The caller owns the returned buffered UTF-8 writer
     * and must close it, for example with closeWriter, to flush it.
     */
    static public Writer createWriter(String filename) {
        ensureDirectoryExistForFile(filename);
        try {
            OutputStream os = new FileOutputStream(filename);
            Writer result = new OutputStreamWriter(os, Util.FILE_ENCODING);
            return new BufferedWriter(result);
        } catch (IOException exc) {
            throw new RuntimeException("failure creating writer '" + filename + "'", exc);
        }
    }

    /**
     * A null array is a no-op and null elements are skipped; duplicates are kept, unlike the
     * overloads that take allowDuplicates.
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
     * With allowDuplicates false, each element is checked against the collection as it grows.
     * Later repeats inside array are therefore dropped too: [a] plus [a,b,b] gives [a,b]. Null
     * elements are not filtered here.
     */
    public static void addToList(Collection list, Object[] array, boolean allowDuplicates) {
        for (Object element : array) {
            Object object = element;
            if (!allowDuplicates && list.contains(object)) {
                continue;
            } 
            list.add(object);
        }
    }
    /**
     * Same rule as the array overload; each contains check scans a list linearly, so large inputs
     * cost size times size.
     */
    public static void addToList(Collection list, Collection array, boolean allowDuplicates) {
        for (Object object : array) {
            if (!allowDuplicates && list.contains(object)) {
                continue;
            } 
            list.add(object);
        }
    }    

    /**
     * Collection.remove drops one occurrence per array element, so removing [a] from [a,a,b]
     * leaves [a,b].
     */
    public static void removeFromList(Collection list, Object[] array) {
        for (Object object : array) {
            list.remove(object);
        }
    }
    
    /**
     * Like the array overload, one occurrence is removed per element of the second collection.
     */
    public static void removeFromList(Collection list, Collection array) {
        for (Object object : array) {
            list.remove(object);
        }
    }    

    /**
     * Nulls in array are dropped before retainAll, so the collection keeps only elements equal to
     * some non-null array element.
     */
    public static void retainInList(Collection list, Object[] array) {
        List l = new ArrayList();
        addToList(l, array);
        list.retainAll(l);
    }

    /**
     * Order is ignored. Sizes must match, and then every element of a2 must occur somewhere in a1.
     * Repeats are weighed only through that size check, so [a,a,b] against [a,b,b] yields true.
     */
    public static boolean hasSameElements(Object[] a1, Object[] a2) {
        List l1 = Arrays.asList(a1);
        List l2 = Arrays.asList(a2);
        if (l2.size() != l1.size()) {
            return false;
        }
        return l1.containsAll(l2);
    }

    /**
     * An empty subSet always yields true, since containsAll of nothing holds.
     */
    public static boolean isSubSet(Object[] subSet, Object[] superSet) {
        List l1 = Arrays.asList(subSet);
        List l2 = Arrays.asList(superSet);
        return l2.containsAll(l1);
    }

    public static boolean isSuperSet(Object[] superSet, Object[] subSet) {
        return isSubSet(subSet, superSet);
    }

    /**
     * Every element must be a String; anything else raises ArrayStoreException from toArray.
     */
    public static String[] makeStringArray(Collection list) {
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Only the first character changes: "name" becomes "Name". Null returns "" and an empty string
     * is returned as is.
     */
    public static String capitalizeString(String string) {
        try {
            if (string == null) {
                return "";
            }
            if (string.length() == 0) {
                return string;
            }
            return "" + Character.toUpperCase(string.charAt(0)) + string.substring(1);
        } catch (Exception e) {
            throw new RuntimeException("can't capitalizeString", e);
        }

    }

    /**
     * Lower-cases only the first character with the default locale: "Name" becomes "name". Null
     * returns "".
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
     * Parses a filter string into a list of filters, each a list of segments. Filters are
     * separated by ',' or ';', segments by '*'. A filter not ending in '*' or '|' gets a '|'
     * appended, which anchors its last segment to the end of the name. A leading '|' anchors the
     * first segment to the start. Example: "*.java;src*Test" gives [[".java|"], ["src", "Test|"]].
     * Null or empty input gives an empty list, which matchFileName treats as matching everything.
     */
    static public List<List<String>> splitFileNameFilters(String fileNameFilters) {
        try {
            List filters = new ArrayList();
            if (StringUtil.isEmpty(fileNameFilters)) {
                return filters;
            }
            StringTokenizer st = new StringTokenizer(fileNameFilters, "," + ";");
            while (st.hasMoreTokens()) {
                String fileNameFilter = st.nextToken();
                // Without this marker "*.java" would match any name merely containing ".java"; the
                // appended '|' forces the match at the end.
                if (fileNameFilter.length() > 0 && !fileNameFilter.endsWith("*") && !fileNameFilter.endsWith("|")) {
                    fileNameFilter += "|";
                }
                StringTokenizer st2 = new StringTokenizer(fileNameFilter, "*");
                List filter = new ArrayList();
                // The filter is added before it is filled, so a filter made only of '*' stays an
                // empty segment list and matches every name.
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

    public static String[] findFiles(String[] baseDirs, String[] includes, String[] excludes) {
        return findFiles(baseDirs, includes, excludes, true);
    }

    /**
     * Results of each base directory are concatenated in the order given; a file reached from two
     * overlapping roots appears twice.
     */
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
     * Includes are joined with ';' into one filter string, and a single search is run. If there
     * are excludes, a second search over the same tree uses the exclude filters, and its paths are
     * subtracted. Both searches build paths the same way from baseDir, so exact string comparison
     * is enough. includes and excludes must be non-null; an empty includes array matches every
     * file.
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
            if (excludes.length == 0) {
                return matches;
            } else {
                // Used only as a set of excluded paths; values are ignored.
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
                for (String match : matches) {
                    String file = match;
                    if (!ignoredFiles.containsKey(file)) {
                        files.add(file);
                    }
                }
                return makeStringArray(files);
            }
        } catch (Exception e) {
            throw new RuntimeException("can't find files in dir '" + baseDir + "'", e);
        }
    }

    static public String[] findFiles(String baseDir, String fileNameFilters) {
        return findFiles(baseDir, fileNameFilters, true);
    }

    /**
     * The filter string is parsed once here, and the parsed form is reused for every file in the
     * walk.
     */
    static public String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs, FileFilter fileFilter) {
        try {
            List<List<String>> filters = splitFileNameFilters(fileNameFilters);
            return findFiles(baseDir, filters, includeSubDirs, fileFilter);
        } catch (Exception e) {
            throw new RuntimeException("can't find files in dir '" + baseDir + "' and sub-dirs with extension '" + fileNameFilters + "'", e);
        }
    }

    static public String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs) {
        return findFiles(baseDir, fileNameFilters, includeSubDirs, null);
    }

    static public String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters) {
        return findFiles(baseDir, fileNameFilters, excludeFilters, true);
    }

    /**
     * The pieces produced here are rejoined with ';' by the array overload and split again by
     * splitFileNameFilters on ',' and ';'. A single separator inside a piece therefore still
     * separates filters.
     */
    static public String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters, boolean includeSubDirs) {
        try {
            String[] filters = StringUtil.isEmpty(fileNameFilters) ? new String[0] : fileNameFilters.split(";,");
            String[] excludes = StringUtil.isEmpty(excludeFilters) ? new String[0] : excludeFilters.split(";,");
            return findFiles(baseDir, filters, excludes, includeSubDirs);
        } catch (Exception e) {
            throw new RuntimeException("can't find files in dir '" + baseDir + "' and sub-dirs with extension '" + fileNameFilters + "'", e);
        }
    }


    /**
     * baseDirs may name several roots separated by ';' or ','. Files are collected root by root
     * into one list, in the order the roots appear.
     */
    static private String[] findFiles(String baseDirs, List<List<String>> filters, boolean includeSubDirs, FileFilter fileFilter) {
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
     * A missing directory is skipped silently, but an existing path that is not a directory
     * throws. fileFilter is passed to listFiles, so it screens subdirectories as well as files: a
     * filter that rejects directories stops recursion into them. Each file is matched on its full
     * path from getPath, so a start-anchored filter is compared against the path beginning, not
     * the bare name.
     */
    static private void addFiles(final ArrayList<String> fileNames, String baseDir, final List<List<String>> filters, final boolean includeSubDirs, final FileFilter fileFilter) {
        try {
            File dir = new File(baseDir);
            if (!dir.exists()) {
                return;
            }
            if (!dir.isDirectory()) {
                throw new RuntimeException("'" + baseDir + "' is not an directory");
            }

            File[] files = dir.listFiles(fileFilter);
            // listFiles returns null on an I/O error, and such a directory contributes nothing.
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

    /**
     * Parses the filter string on every call; for many names, parse once with splitFileNameFilters
     * and use the list overload.
     */
    public static boolean matchFileName(String fileName, String fileNameFilters) {
        try {
            List<List<String>> filters = splitFileNameFilters(fileNameFilters);
            return matchFileName(fileName, filters);
        } catch (Exception e) {
            throw new RuntimeException("can't check whether fileName '' match filter '" + fileNameFilters + "'", e);
        }
    }
    /**
     * Passes when an include filter matches and no exclude filter does. An empty exclude list
     * skips the second test, and an empty include list matches everything.
     */
    public static boolean matchFileName(String fileName, List<List<String>> includeFilters, List<List<String>> excludeFilters) {
        return matchFileName(fileName, includeFilters) && (excludeFilters.isEmpty() || !matchFileName(fileName, excludeFilters));
    }    

    /**
     * The name is lower-cased with backslashes turned into '/', then consumed left to right by
     * each segment. A '|x' segment must be at the current start, an 'x|' segment must end the
     * remaining text, and a plain segment may occur anywhere in the remainder and is consumed
     * through its end. Any one filter passing is enough. Example: filter ["src","test|"] on
     * "a\src\FooTest" finds "src" at 2, leaves "/footest", and that ends with "test", so it
     * matches.
     */
    public static boolean matchFileName(String theFileName, List<List<String>> filters) {
        try {
            if (isEmpty(filters)) {
                return true;
            }
            for (List<String> filter : filters) {
                // Recomputed per filter because each segment consumes part of the name, and the
                // next filter must start from the full name.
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
                        if (fileName.startsWith(filterElement)) {
                            fileName = fileName.substring(filterElement.length());
                        } else {
                            match = false;
                            break;
                        }
                    }
                    if (postfix) {
                        if (fileName.endsWith(filterElement)) {
                            // After an end-anchored match nothing remains, so a later plain
                            // segment in the same filter can no longer be found.
                            fileName = "";
                        } else {
                            match = false;
                            break;
                        }
                    }
                    // Anchored segments were fully handled above, and only plain segments go on to
                    // the indexOf search.
                    if (!substring) {
                        continue;
                    }
                    int index = fileName.indexOf(filterElement);
                    if (index == -1) {
                        match = false;
                        break;
                    }
                    // Consuming through the end of the hit keeps segments in order and
                    // non-overlapping: "a*a" fails on "xa" because the second "a" must come after
                    // the first.
                    fileName = fileName.substring(index + filterElement.length());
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
     * Properties.store writes ISO 8859-1 with Unicode escapes, not the UTF-8 used for text files
     * here.
     */
    public static void saveProperties(Properties props, String filename, String header) {
        // Closed in finally only if the explicit close below was not reached.
        FileOutputStream fos = null;
        try {
            // The parent directory is created before opening, so a fresh target path does not
            // fail; an existing file is overwritten.
            ensureDirectoryExistForFile(filename);
            fos = new FileOutputStream(filename);
            props.store(fos, header);
            // The explicit close lets a close failure surface as an exception. Setting fos to null
            // afterwards keeps the finally block from closing it again.
            fos.close();
            fos = null;
        } catch (Exception e) {
            throw new RuntimeException("can't save properties to file '" + filename + "'", e);
        } finally {
            closeStream(fos);
        }
    }

    /**
     * createWriter writes UTF-8 through a buffer, so the text reaches the file only when
     * closeWriter in finally closes it. closeWriter only logs a close failure.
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
     * getMethods includes inherited public methods and returns them in no specified order, so with
     * overloads the one returned is not predictable. throwx throws by itself, so the not-found
     * exception is caught just below and rewrapped with the class name.
     */
    static public Method getClassMethod(Class<?> c, String methodName) {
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
     * Matches by name and parameter count. Each declared type must be assignable to or from the
     * requested type, so Object and String are treated alike in either direction. The first hit in
     * getMethods order wins. Primitive and wrapper types do not match each other: int.class is not
     * assignable from Integer.class. A null parameterTypes means no parameters.
     */
    static public Method getClassMethod(Class<?> c, String methodName, Class<?>... parameterTypes) {
        try {
            if (parameterTypes == null) {
                parameterTypes = new Class[0];
            }
            Method[] methods = c.getMethods();
            for (Method candidate : methods) {
                Method method = candidate;
                if (method.getName().equals(methodName)) {
                    Class<?>[] paramTypes = method.getParameterTypes();
                    if (paramTypes.length == parameterTypes.length) {
                        boolean found = true;
                        for (int j = 0; j < paramTypes.length; j++) {
                            Class<?> paramType = paramTypes[j];
                            Class<?> parameterType = parameterTypes[j];
                            if (!paramType.isAssignableFrom(parameterType) && !parameterType.isAssignableFrom(paramType)) {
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
            // Lists the requested parameter types by name so the message shows which overload was
            // asked for.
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
     * Results are cached under the class name, '@', the method name and the parameter types.
     */
    static public Method findClassMethod(Class<?> c, String methodName, Class<?>[] parameterTypes) {
        try {
            // The key is built before a null parameterTypes is replaced, so null gives a key
            // ending in "null" and an empty array gives one ending in "[]". Both resolve to the
            // same method under separate entries.
            String completeMethodName = c.getName() + "@" + methodName + Arrays.toString(parameterTypes);
            if (parameterTypes == null) {
                parameterTypes = new Class[0];
            }
            // The whole lookup runs under the cache lock, so concurrent first requests for one key
            // compute it once, at the cost of serializing all lookups. A failed lookup throws
            // before put and is retried on the next call.
            synchronized (classMethodCache) {
                Method method = classMethodCache.get(completeMethodName);
                if (method != null) {
                    return method;
                } else {
                    method = getClassMethod(c, methodName, parameterTypes);
                    classMethodCache.put(completeMethodName, method);
                }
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
     * Tries c.getMethod with paramClass, then with each superclass in turn until one exists;
     * interfaces are not tried. Example: with handle(Foo) declared and paramClass Bar extending
     * Foo, Bar fails and Foo succeeds. When stopParamClass is given, a method taking exactly that
     * type must exist, or the lookup fails before the walk. The result is compared with it by
     * identity.
     */
    static public Method findClassMethod(Class<?> c, String methodName, Class<?> paramClass, Class<?> stopParamClass) {
        try {
            Method thisMethod = null;
            if (stopParamClass != null) {
                thisMethod = c.getMethod(methodName, stopParamClass);
            }
            Class<?> pc = paramClass;
            Method method = null;
            while (method == null && pc != null) {
                try {
                    method = c.getMethod(methodName, pc);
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
     * Creates missing parent directories but not the file, and returns the File for the given
     * name. The result of mkdirs is not checked, so a failure shows up later when the file is
     * opened. A bare name with no parent creates nothing.
     */
    static public File ensureDirectoryExistForFile(String filename) {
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

    static public void ensureDirectoryExist(String dirName) {
        try {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            throw new RuntimeException("can' t ensure directory '" + dirName + "' exists", e);
        }
    }

    /**
     * An empty mask parses to no preserved filters, so everything under the directory and the
     * directory itself are deleted.
     */
    static public void deleteDirectory(String dirName) {
        deleteDirectory(dirName, "");
    }
    
    static public boolean deleteDirectory(File dir) {
        return deleteDirectory(dir, "");
    }    

    static public void deleteDirectory(String dirName, String preservedFileMask) {
        try {
            deleteDirectory(new File(dirName), preservedFileMask);
        } catch (Exception e) {
            throw new RuntimeException("can' t delete directory '" + dirName + "' preserving '" + preservedFileMask + "'", e);
        }
    }    

    /**
     * Removes the contents but keeps the directory, skipping entries whose names match the mask.
     */
    static public void cleanDirectory(String dirName, String preservedFileMask) {
        cleanDirectory(new File(dirName), preservedFileMask);
    }
    
    static public void cleanDirectory(String dirName) {
        cleanDirectory(new File(dirName), "");
    }    
    
    /**
     * The mask uses the splitFileNameFilters syntax, for example "*.keep;readme.txt".
     */
    static public boolean deleteDirectory(File dir, String preservedFileMask) {
        try {
            List<List<String>> preservedFiles = Util.splitFileNameFilters(preservedFileMask);
            return deleteDirectory(dir, preservedFiles, false);
        } catch (Exception e) {
            throw new RuntimeException("can' t delete directory '" + dir + "'", e);
        }
    }

    static public boolean cleanDirectory(File dir, String preservedFileMask) {
        try {
            List<List<String>> preservedFiles = Util.splitFileNameFilters(preservedFileMask);
            return deleteDirectory(dir, preservedFiles, true);
        } catch (Exception e) {
            throw new RuntimeException("can' t delete directory '" + dir + "'", e);
        }
    }
    
    /**
     * Always recurses into subdirectories.
     */
    static public boolean deleteDirectory(File dir, List<List<String>> preservedFiles, boolean deleteContentOnly) {
        return deleteDirectory(dir, preservedFiles, deleteContentOnly, true);
    }

    /**
     * Each entry's name, not its path, is lower-cased and tested against the preserved filters; a
     * matching file or whole subdirectory is left untouched. Subdirectories are deleted
     * recursively, themselves included. Individual delete results are ignored. The return value is
     * the result of deleting dir: false if preserved entries remain. In content-only mode it is
     * always true. With deep false, subdirectories are skipped, so dir itself is removed only if
     * it has none.
     */
    static public boolean deleteDirectory(File dir, List<List<String>> preservedFiles, boolean deleteContentOnly, boolean deep) {
        try {
            if (dir != null && dir.exists()) {
                File[] files = dir.listFiles();
                if (!isEmpty(files)) {
                    for (File file : files) {
                        String fileName = file.getName().toLowerCase();
                        if (isNotEmpty(preservedFiles) && matchFileName(fileName, preservedFiles)) {
                            continue;
                        }
                        if (file.isDirectory()) {
                            if (!deep) {
                                continue;
                            }
                            deleteDirectory(file, preservedFiles, false);
                        } else {
                            file.delete();                        
                        }
                    }
                }
            }
            if (deleteContentOnly) {
                return true;
            }
            return dir.delete();
        } catch (Exception e) {
            throw new RuntimeException("can' t delete directory '" + dir + "'", e);
        }

    }

    /**
     * Pieces of the filter separated by '*', ',' or '%' must appear in the value in that order,
     * case-insensitively and unanchored: "Hello World" matches "he*wor" but not "wor*he". A null
     * on either side gives false. A filter made only of separators has no pieces and matches
     * anything.
     */
    static public boolean matchStrings(String value, String valueFilter) {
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
                    return match;
                }
                v = v.substring(index + filterElement.length());
            }
            return match;
        } catch (Exception e) {
            throw new RuntimeException("can' t check '" + value + "' is matching '" + valueFilter + "'", e);
        }
    }

    /**
     * Natural ordering; the elements must be mutually Comparable, otherwise ClassCastException.
     */
    static public void sort(Object[] objects) {
        Arrays.sort(objects);
    }

    static public void sort(List<Comparable> list) {
        Collections.sort(list);
    }

    /**
     * Copies the array into a list, sorts the list by the property, and writes the elements back
     * into the same array in place.
     */
    static public void sort(Object[] objects, String propertyName, boolean ascending) {
        ArrayList l = new ArrayList();
        addToList(l, objects);
        sort(l, propertyName, ascending);

        Iterator iter = l.iterator();
        for (int i = 0; i < objects.length; i++) {
            objects[i] = iter.next();
        }
    }

    /**
     * Sorts a new list and leaves the input collection unchanged; ascending is unboxed and must be
     * non-null.
     */
    static public List sort(Collection collection, String propertyName, Boolean ascending) {
        ArrayList l = new ArrayList();
        l.addAll(collection);
        sort(l, propertyName, ascending.booleanValue());
        return l;
    }

    /**
     * Each comparison reads the dotted property path reflectively through getProperty, so values
     * are fetched again for every comparison. Nulls sort first ascending, and the whole result is
     * negated for descending. Values 3, null, 1 give null, 1, 3 ascending and 3, 1, null
     * descending.
     */
    static private void sort(List list, String propertyName, boolean ascending) {
        list.sort((o1, o2) -> {
            Comparable v1 = getProperty(o1, propertyName);
            Comparable v2 = getProperty(o2, propertyName);
            int r = v1 == null ? (v2 == null ? 0 : -1) : (v2 == null ? 1 : v1.compareTo(v2));
            return ascending ? r : -r;
        });
    }

    /**
     * Locates the first element equal to object. UP on the first element and DOWN on the last
     * return false and leave the list alone. TOP and BOTTOM always move and return true, even if
     * the element is already there. A missing object or unknown target is wrapped and thrown.
     */
    static public boolean moveObject(List list, Object object, int moveTarget) {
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
                    // -1 signals appending at the end below.
                    newIndex = -1;
                    break;
                default:
                    throw new RuntimeException("move-target not supported");
            }
            // Removing first shifts later elements down, so the target index is taken in the
            // shortened list: DOWN on b in [a,b,c] removes it to get [a,c], then inserts at 2,
            // giving [a,c,b].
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
     * Everything before the last '.': "a.b.C" and "a.b.C$D" both give "a.b". A name without a dot
     * is returned unchanged rather than as "".
     */
    public static String getPackageName(String className) {
        int index = className.lastIndexOf('.');
        if (index == -1) {
            return className;
        }
        return className.substring(0, index);
    }

    /**
     * Same as saveString except that backslashes in the path are turned into '/' first.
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
     * Calls equals on each array element, so the array must not contain nulls; the object searched
     * for may be null.
     */
    static public boolean contains(Object[] objects, Object object) {
        for (Object o : objects) {
            if (o.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identical references, including two nulls, are equal. Otherwise equals is called on
     * whichever side is non-null; under the equals contract, comparison with null gives false.
     */
    public static boolean equals(Object o1, Object o2) {
        //handle null
        if (o1 == o2) {
            return true;
        } else if (o1 != null) {
            return o1.equals(o2);
        } else {
            return o2.equals(o1);
        }
    }

    /**
     * Builds cumulative prefixes: "a/b\c" gives ["a", "a/b", "a/b/c"]. Empty tokens are skipped,
     * so a leading slash is lost: "/x/y" gives ["x", "x/y"].
     */
    static public String[] getDirectories(String baseDirName) {
        StringTokenizer st = new StringTokenizer(baseDirName, "/\\");
        String dirs[] = new String[st.countTokens()];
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
     * The source must exist, and the target's parent directories are created. Both paths are made
     * canonical, and the bytes are copied channel to channel from position 0, overwriting any
     * existing target.
     */
    static public void copyFile(String src, String dst) {
        try {
            if (!fileExists(src)) {
                throw new RuntimeException("file '" + src + "' does not exist");
            }
            ensureDirectoryExistForFile(dst);
            FileInputStream in = new FileInputStream(new File(src).getCanonicalFile());
            FileOutputStream out = null;
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                out = new FileOutputStream(new File(dst).getCanonicalFile());
                inputChannel = in.getChannel();
                outputChannel = out.getChannel();
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } finally {
                closeStream(in);
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
            in.close();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException("can't copy file '" + src + "' to '" + dst + "'", e);
        }
    }

    /**
     * Copies in 4096-byte chunks and closes both streams on success and on failure, so the caller
     * hands over ownership of in. The target's parent directories are created first.
     */
    static public void copyFile(InputStream in, String dst) {
        FileOutputStream out = null;
        try {
            ensureDirectoryExistForFile(dst);
            out = new FileOutputStream(dst);
            byte buf[] = new byte[4096];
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
     * Each entry is a pair of resource name and target name relative to dir. Resources resolve
     * through Util.class, so a name without a leading '/' is looked up in this class's package. A
     * missing resource yields a null stream, copyFile fails, and the first failure stops the
     * remaining copies.
     */
    static public void copyFiles(String dir, String[][] fileNames) {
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
     * Backslashes become '/', empty segments are dropped and each ".." removes the previous
     * segment; "." segments are kept. "a/b/../c" gives "a/c", "/x//y/" gives "/x/y", and
     * "C:\a\..\b" gives "C:/b". A ".." with nothing left to remove throws.
     */
    static public String resolveFilename(String filename) {
        try {
            String fn = filename.replace('\\', '/');
            boolean absolute = fn.startsWith("/");
            String[] tokens = fn.split("/");
            List<String> newTokens = new ArrayList();
            for (String token : tokens) {
                if (token.length() == 0) {
                    continue;
                }
                if (token.equals("..")) {
                    if (newTokens.isEmpty()) {
                        throw new RuntimeException("invalid filename for resolving");
                    }
                    newTokens.remove(newTokens.size() - 1);
                    continue;
                }
                newTokens.add(token);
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

    /**
     * File.length returns 0 for a missing file too, so a nonexistent path counts as empty.
     */
    static public boolean fileEmpty(String filename) {
        File file = new File(filename);
        return file.length() == 0;
    }

    static public boolean fileExists(String filename) {
        File file = new File(filename);
        return file.exists();
    }
    
    
    static public boolean isDirectory(String dirName) {
        File file = new File(dirName);
        return file.exists() && file.isDirectory();
    }    

    /**
     * A missing path counts as empty; an existing non-directory throws.
     */
    static public boolean isDirectoryEmpty(String dirName) {
        File file = new File(dirName);
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            throw new RuntimeException("Path '" + dirName + "' is not a directory");
        }
        return file.listFiles().length == 0;
    }

    /**
     * Throws unless the path is an existing directory; subdirectories count as entries.
     */
    static public int getNumberOfFilesFromDirectory(String dirName) {
        File file = new File(dirName);
        if (!file.isDirectory()) {
            throw new RuntimeException("Path '" + dirName + "' is not a directory");
        }
        return file.listFiles().length;
    }

    /**
     * Throws whenever File.delete returns false, including when the file does not exist;
     * ensureFileDeleted checks existence first.
     */
    static public void deleteFile(String filename) {
        File file = new File(filename);
        if (!file.delete()) {
            throw new RuntimeException("Could not delete file '" + filename + "'");
        }
    }

    static public void ensureFileDeleted(String filename) {
        if (fileExists(filename)) {
            deleteFile(filename);
        }
    }

    /**
     * The target's parent directories are created first. File.renameTo is platform dependent and
     * may fail across file systems or onto an existing target; any false result becomes an
     * exception.
     */
    static public void moveFile(String oldFilename, String newFilename) {
        File oldFile = new File(oldFilename);
        File newFile = ensureDirectoryExistForFile(newFilename);
        if (!oldFile.renameTo(newFile)) {
            throw new RuntimeException("Could not move file '" + oldFilename + "' to '" + newFilename + "'");
        }
    }

    /**
     * Properties.setProperty rejects null values, so a null map value surfaces as the wrapped
     * exception.
     */
    static public Properties getProperties(Map<String, String> map) {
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
     * Values from the file never replace properties already set in the JVM. Placeholders are
     * resolved in a second pass after every key is loaded, so a value may refer to a key defined
     * later in the file. The second pass also resolves values that were already set and kept.
     */
    static public void loadSystemProperties(String propertyFilename) {
        try {
            Properties props = loadProperties(propertyFilename);
            List<String> propNames = new ArrayList();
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
     * A file path is tried first and, if it cannot be opened, a classpath resource relative to
     * this class's package. If neither exists, the stream is null and load fails with the wrapped
     * exception. Properties.load(InputStream) reads ISO 8859-1.
     */
    static public Properties loadProperties(String propertyFilename) {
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
     * Replaces the first ${name} in the system property's value with another system property and
     * recurses until no complete placeholder is left. An undefined name is concatenated as the
     * text "null". Example: a="${b}/x" with b="y" becomes "y/x".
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
     * Copies every environment variable not already present into the live JVM system properties.
     * These additions persist after the call, and later System.getProperty calls see them.
     * Explicit system properties take precedence over environment variables of the same name.
     */
    static public String resolveProperties(String string) {
        Properties ps = System.getProperties();
        for (String key : System.getenv().keySet()) {
            String v = System.getenv(key);
            if (!ps.containsKey(key)) {
                ps.setProperty(key, v);
            }
        }
        return resolveProperties(string, ps);
    }

    static public String resolveProperties(String string, Properties properties) {
        return resolveProperties(string, properties, "${", "}");
    }

    static public String resolveProperties(String string, Properties properties, String variableBegin, String variableEnd) {
        return resolveProperties(string, new SimplePropertyResolver(properties), variableBegin, variableEnd);
    }

    /**
     * Finds the first begin marker and the first end marker after it. A known variable's value is
     * itself resolved recursively, so nested references expand; an unknown variable is left as
     * written. The text after the end marker is resolved recursively too. Example: "${a}-${b}"
     * with a="x" and b unknown gives "x-${b}". A begin marker without an end marker returns the
     * rest unchanged.
     */
    static public String resolveProperties(String string, PropertyResolver resolver, String variableBegin, String variableEnd) {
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
     * Backslashes are normalized to '/' so Windows paths split the same way; when no '/' is found,
     * the result is "".
     */
    static public String getDirectory(String filename) {
        StringSplitter s = new StringSplitter(filename.replace('\\', '/'), '/', true);
        return s.hasSplit() ? s.getLeft() : "";
    }

    /**
     * Uses the default locale's date-time format. If the second character is '.', as when a
     * one-digit field leads, a "0" is prepended so the leading field has two digits.
     */
    public static String timestamp() {
        String timestamp = (DateFormat.getDateTimeInstance()).format(new Date());
        if (timestamp.charAt(1) == '.') {
            timestamp = "0" + timestamp;
        }
        return timestamp;
    }

    /**
     * amount is in hundredths and is split into cents c, the next three digits h and the rest t,
     * using '.' between thousands and ',' before cents. Example: 1234567 gives c=67, h=345, t=12,
     * printed "12.345,67". The middle group is zero-padded only when t>0: 100001234 gives
     * "1.012,34", but 5007 gives "50,07". Only one thousands separator is written.
     */
    public static String money(long amount) {
        long c = amount % 100;
        long h = (amount - c) / 100 % 1000;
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
        return time(timespan, true);
    }

    /**
     * With no day token in the pattern, hours are not wrapped at 24: 3723004 ms gives
     * "01:02:03.004", and 90000000 ms gives "25:00:00.000".
     */
    public static String time(long timespan, boolean showMilliseconds) {
        return DurationFormatUtils.formatDuration(timespan, showMilliseconds ? "HH:mm:ss.SSS" : "HH:mm:ss");
    }

    /**
     * Spells the duration out in English words, dropping leading and trailing zero units: 3723000
     * ms gives "1 hour 2 minutes 3 seconds".
     */
    public static String elapsedTime(long timespan) {
        return DurationFormatUtils.formatDurationWords(timespan, true, true);
    }

    /**
     * Turns "[[link][title]]" into an anchor element and recurses on the whole result to handle
     * further links. "see [[a.html][A]]" gives "see <a href='a.html'>A</a>". If the first
     * "[[...]]" has no "][" inside, the string is returned as it stands, so links after it stay
     * unconverted.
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
     * tag must be non-null; the comparison ignores case.
     */
    public static boolean isHtmlTag(String tag) {
        return htmlTags.contains(tag.toLowerCase());
    }

    /**
     * i is the index of a '<'. Returns the text after it, skipping a '/' for closing tags, up to
     * the next '/' or '>'. "<br/>" gives "br" and "</p>" gives "p". Attributes stay in the result,
     * so "<td class=x>" gives "td class=x", which isHtmlTag rejects. Without any '/' or '>' after
     * i the result is "".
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
     * Null gives "". Newlines become "&#xa;", which XML attribute normalization keeps as a line
     * break.
     */
    public static String encodeHTML(String s) {
        // Whitelisted tags are re-emitted in their bare form and everything else is escaped.
        // "a<br/>b & <x>" gives "a<br/>b &amp; &lt;x&gt;". A tag with attributes is not
        // whitelisted and is escaped as text.
        try {
            if (s == null) {
                return "";
            }
            StringBuilder buffer = new StringBuilder();
            int length = s.length();
            for (int i = 0; i < length; i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '&':
                        buffer.append("&amp;");
                        break;
                    case '<': {
                        // Trace for "</li>" starting at i=0: the '/' is copied and i becomes 1,
                        // "li" is copied, and i += 3 lands on the '>'. The closing '>' is
                        // appended, and the loop's i++ steps past it. For "<br/>", i lands on the
                        // '/', which is copied, and then i moves to the '>'.
                        String tag = getXmlTag(s, i);
                        if (isHtmlTag(tag)) {
                            buffer.append('<');
                            if (s.charAt(i + 1) == '/') {
                                buffer.append('/');
                                i++;
                            }
                            buffer.append(tag);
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
                    }
                    case '>':
                        buffer.append("&gt;");
                        break;
                    // Carriage returns are dropped, so a CRLF pair becomes a single "&#xa;".
                    case '\r':
                        break;
                    case '"':
                        buffer.append("&quot;");
                        break;
                    case '\'':
                        buffer.append("&apos;");
                        break;
                    case '\n':
                        buffer.append("&#xa;");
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
     * Removes every tag-like "<...>" segment and turns br and p tags, opening or closing, into a
     * newline. Entities are not decoded. Example: "a<br/>b<i>c</i>" gives "a", newline, "bc".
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
                switch (c) {
                    case '<': {
                        String xmlTag = getXmlTag(s, i);
                        if (xmlTag.equalsIgnoreCase("br") || xmlTag.equalsIgnoreCase("p")) {
                            buffer.append("\n");
                        }
                        // Steps over '<', an optional '/', the tag text from getXmlTag and an
                        // optional '/', leaving i on the '>' so the loop's i++ moves past it.
                        i++;
                        if (s.charAt(i) == '/') {
                            i++;
                        }
                        i += xmlTag.length();
                        if (s.charAt(i) == '/') {
                            i++;
                        }
                        // When the character reached is not '>', stepping back one lets the loop's
                        // i++ land on it, so that character is kept as text.
                        if (s.charAt(i) != '>') {
                            i--;
                        }
                        break;
                    }
                    default:
                        buffer.append(c);
                        break;
                }
            }
            return buffer.toString();

        } catch (Exception e) {
            throw new RuntimeException("GmfXmlUtil: can't decode HTML string '" + s + "'", e);
        }
    }


    /**
     * Drops carriage returns and turns each line feed into "<br>", so "a\r\nb" gives "a<br>b". No
     * other character is escaped.
     */
    static public String formatHTML(String s) {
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
     * Returns the text before the first line break or break-like tag found by findLineBreak,
     * trimmed. Without a break the whole string is returned untrimmed.
     */
    static public String firstLine(String s) {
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
     * '\r' falls through to the '\n' case, so either one counts. Tags are matched case-sensitively
     * and only in the exact forms listed, so "<BR>" and "<br />" are not breaks. "Title<p>Body"
     * gives 5.
     */
    static public int findLineBreak(String s) {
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

                    }

                    if (s.startsWith("<ul>", i) || s.startsWith("<ul/>", i)) {

                        return i;

                    }

                    if (s.startsWith("<dl>", i) || s.startsWith("<dl/>", i)) {

                        return i;

                    }

                    if (s.startsWith("<ol>", i) || s.startsWith("<ol/>", i)) {

                        return i;

                    }

                    if (s.startsWith("<p>", i) || s.startsWith("<p/>", i)) {

                        return i;

                    }

                    break;

                default:

                    break;

            }
        }
        return -1;
    }

    static public void writeBinaryFile(String fileName, String content) {
        try {
            throw new RuntimeException("Not implemented");
        } catch (Exception e) {
            throw new RuntimeException("can't write binary file '" + fileName + "'", e);
        }
    }

    /**
     * Unlike createWriter, this does not create parent directories; an existing file is
     * overwritten.
     */
    static public void writeFile(String fileName, byte[] bytes) {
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
     * Resource names without a leading '/' resolve against c's package. The content is decoded as
     * UTF-8, and lines are joined with "\n" by readString.
     */
    static public String readFile(Class<? extends Object> c, String file) {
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

    static public byte[] readBinaryFile(String fileName) {
        return readBinaryFile(new File(fileName));
    }

    /**
     * The buffer is sized from the file length before reading; readFully throws EOFException if
     * fewer bytes arrive.
     */
    static public byte[] readBinaryFile(File file) {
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
     * Always decodes UTF-8, whatever the platform default charset.
     */
    static public String readString(InputStream is) {
        try {
            return readString(new InputStreamReader(is, Util.FILE_ENCODING));
        } catch (Exception e) {
            throw new RuntimeException("can't read string from input-stream '" + is + "'", e);
        }
    }

    /**
     * Lines are joined with "\n", so CRLF becomes LF and a final line break is dropped: "a\r\nb\n"
     * gives "a\nb". The separator is added only once the builder is non-empty, so leading empty
     * lines disappear too: "\n\nx" gives "x". The reader is not closed here; readFile closes its
     * stream itself.
     */
    static public String readString(Reader reader) {
        try {

            BufferedReader br = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
                line = br.readLine();
            }
            return sb.toString();

        } catch (Exception e) {
            throw new RuntimeException("can't read string from reader '" + reader + "'", e);
        }
    }

    /**
     * Uses File's separator rules for the platform, so on Unix a backslash is not treated as a
     * separator.
     */
    static public String getFileName(String filename) {
        try {
            File f = new File(filename);
            return f.getName();

        } catch (Exception e) {
            throw new RuntimeException("can't get filename from path '" + filename + "'", e);
        }
    }

    /**
     * Only the last path element is split, so dots in directory names do not count; a name without
     * a '.' split gives "".
     */
    static public String getFileExtension(String filename) {
        try {
            File f = new File(filename);
            StringSplitter split = new StringSplitter(f.getName(), '.', true);
            return split.hasSplit() ? split.getRight() : "";
        } catch (Exception e) {
            throw new RuntimeException("can't get filename from path '" + filename + "'", e);
        }
    }

    /**
     * Works on the last path element only; a name without a '.' split is returned whole.
     */
    static public String getPureFileName(String filename) {
        try {
            File f = new File(filename);
            StringSplitter split = new StringSplitter(f.getName(), '.', true);
            return split.hasSplit() ? split.getLeft() : f.getName();
        } catch (Exception e) {
            throw new RuntimeException("can't get filename from path '" + filename + "'", e);
        }
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    static public boolean isEmpty(Object[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }
    
    
    /**
     * Returns null for a null or empty array, so a null last element and an empty array look the
     * same.
     */
    static public <T> T getLast(T[] array) {
        if (array == null || array.length == 0) {
            return null;
        } 
        return array[array.length - 1];
    }
    
    /**
     * The list must be non-null; an empty list gives null.
     */
    static public <T> T getLast(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size()-1);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Null-tolerant like the array overload.
     */
    static public boolean isEmpty(Collection c) {
        if (c == null) {
            return true;
        }
        return c.isEmpty();
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    /**
     * Null-tolerant like the array overload.
     */
    static public boolean isEmpty(Map m) {
        if (m == null) {
            return true;
        }
        return m.isEmpty();
    }

    public static boolean isNotEmpty(Map m) {
        return !isEmpty(m);
    }

    /**
     * returns all keys of the given map, sorted, one per line
     */
    public static String dumpKeys(Map map) {
        return dumpKeys(map, "");
    }

    /**
     * Only keys whose string form starts with keyPrefix are listed; "" lists all.
     */
    public static String dumpKeys(Map map, String keyPrefix) {
        return dump(map.keySet(), keyPrefix);
    }

    /**
     * Sorts the original objects by natural order before converting them, so numbers sort
     * numerically rather than as text. The elements must be mutually Comparable. Each matching
     * entry is followed by a newline.
     */
    public static String dump(Set set, String prefix) {
        StringBuilder sb = new StringBuilder();
        List list = createSortedList(set);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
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
     * Maps '\' to '/', '*' to '+' and '?' to '$', keeping the length: "a\b*?.txt" gives
     * "a/b+$.txt".
     */
    public static String adjustFilePath(String filePath) {
        int length = filePath.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = filePath.charAt(i);
            switch (c) {
                case '\\':
                    sb.append('/');
                    break;
                case '*':
                    sb.append('+');
                    break;
                case '?':
                    sb.append('$');
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * After adjustFilePath, pairs of slashes are collapsed and one trailing slash is removed:
     * "a\b\" gives "a/b".
     */
    public static String cleanFilePath(String filePath) {
        String clean = adjustFilePath(filePath);
        clean = clean.replaceAll("//", "/");
        if (clean.endsWith("/")) {
            clean = clean.substring(0, clean.length() - 1);
        }
        return clean;
    }

    /**
     * Returns the first element in the collection's iteration order, or null when it is empty.
     */
    public static Object firstObject(Collection<?> c) {
        Iterator<?> i = c.iterator();
        return i.hasNext() ? i.next() : null;
    }

    /**
     * Builds a new Properties and leaves lp unchanged. Only lp's own entries are used, not its
     * defaults. Every value must be a String, otherwise the ClassCastException is wrapped.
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
     * Null-safe equality: two nulls are equal, one null is not.
     */
    static public boolean isEquals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    static public boolean isNotEquals(Object o1, Object o2) {
        return !isEquals(o1, o2);
    }

    @SuppressWarnings("unchecked")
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
     * The result takes a1's component type, so a2's elements must fit it or ArrayStoreException is
     * thrown. a1's elements come first.
     */
    static public Object[] mergeArrays(Object[] a1, Object[] a2) {
        Class<?> elementType = a1.getClass().getComponentType();
        int size = a1.length + a2.length;
        Object[] merged = (Object[]) Array.newInstance(elementType, size);
        int i = 0;
        for (Object o : a1) {
            merged[i++] = o;
        }
        for (Object o : a2) {
            merged[i++] = o;
        }
        return merged;
    }

    /**
     * A null value removes the key, and when the thread has no map yet a null value creates none.
     * All access is serialized on threadData, so values stored by one thread are invisible to
     * others.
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

    /**
     * Returns null both for a thread with no data and for an absent key.
     */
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
     * Accepts null and logs close failures instead of throwing, so it can run in a finally block
     * without replacing an exception already in flight.
     */
    static public void closeWriter(Writer w) {
        if (w != null) {
            try {
                w.close();
            } catch (IOException x) {
                log.error("can't close writer '" + w + "'", x);
            }
        }
    }

    static public void closeReader(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException x) {
                log.error("can't close reader '" + r + "'", x);
            }
        }
    }

    /**
     * Null-tolerant and logging only, like closeWriter.
     */
    static public void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException x) {
                log.error("can't close input-stream '" + is + "'", x);
            }
        }
    }

    static public void closeStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException x) {
                log.error("can't close output-stream '" + os + "'", x);
            }
        }
    }


    /**
     * Searches only fields declared directly in the object's own class, not inherited ones. A
     * field qualifies by name prefix and by a value equal to fieldValue, which must be non-null.
     * Non-public fields are read without setAccessible, so access failures are wrapped and thrown.
     */
    static public Field findField(Object object, String fieldNamePrefix, Object fieldValue) {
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
     * Class.forName also initializes the class, running its static initializers.
     * ClassNotFoundException and other Exceptions are only logged, and an empty name does nothing.
     */
    static public void ensureClassLoaded(String className) {
        try {
            if (StringUtil.isNotEmpty(className)) {
                Class.forName(className);
            }

        } catch (Exception e) {
            log.error("can't ensure class '" + className + "' loaded", e);
        }
    }

    /**
     * Removes and returns the value only when it is non-empty. A missing or empty value gives ""
     * and leaves the map unchanged; the map must be mutable.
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
     * Needs an accessible no-argument constructor; any failure is wrapped with the class name.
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
     * Subtracts the default time zone's offset at that instant, daylight saving included: with an
     * offset of 3,600,000 ms, 10,000,000 gives 6,400,000.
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
     * Null and empty parts are skipped, so ("a", "", "b") gives "a/b". Slashes already at part
     * edges are kept, so ("a/", "b") gives "a//b".
     */
    public static String makePath(String... fileNames) {
        StringBuilder sb = new StringBuilder();
        for (String fileName : fileNames) {
            if (StringUtil.isEmpty(fileName)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(fileName);
        }
        return sb.toString();
    }

    /**
     * normalize xml
     * - convert tabs to 4 white-spaces
     * - convert windows-line-breaks to default line-breaks
     * - remove xml standalone=no attributes
     */
    static public String normalizeXmlContent(String result) {
        result = result.replaceAll("\t", "    ");
        // Only CRLF pairs are converted; a lone carriage return is left as is.
        result = result.replaceAll("\r\n", System.getProperty("line.separator"));
        result = result.replaceFirst(" *standalone=\"no\"", "");
        // Trimming also removes a trailing line break.
        return result.trim();
    }

    /**
     * Compares by identity, not equals, so an equal but distinct String is not found; the result
     * is -1 when absent.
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
     * Returns a new reversed array of the same runtime type and leaves the input unchanged:
     * [1,2,3] gives [3,2,1].
     */
    public static <T> T[] invert(T[] values) {
        T[] invert = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length);
        for (int i = 0; i < values.length; i++) {
            invert[invert.length - (i + 1)] = values[i];
        }
        return invert;
    }

    /**
     * The working directory with forward slashes.
     */
    public static String getUserPath() {
        return System.getProperty("user.dir").replace('\\', '/');
    }

    /**
     * Empty parts are skipped: root "target", class a.b.C and parts "x", "", "y" give the working
     * directory followed by "/target/a/b/x/y".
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
     * The package name of c becomes a relative path, so a.b.C maps to "a/b" under the root
     * directory.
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

    public static RuntimeException throwx(String message, Object... ps) {
        return throwx(null, message, ps);
    }

    /**
     * Always throws and never returns. The RuntimeException return type lets callers write "throw
     * throwx(...)" so the compiler sees the branch end. If msg fails, the raw message is used and
     * the failure is logged.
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

    /**
     * A '#' followed by one digit n becomes the quoted value of ps[n-1]: msg("file #1 in #2", "a",
     * "b") gives "file 'a' in 'b'". Only one digit is read, so "#10" becomes parameter 1 followed
     * by "0". A bad digit or an index past ps gives a quoted "<#x>" placeholder. A '#' as the last
     * character throws.
     */
    public static String msg(String message, Object... ps) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < message.length(); i++) {
                char c = message.charAt(i);
                if (c == '#') {
                    sb.append('\'');
                    i++;
                    char paramChar = message.charAt(i);
                    try {
                        int pi = Integer.parseInt("" + paramChar) - 1;
                        Object p = ps[pi];
                        sb.append("" + p);
                    } catch (Exception e) {
                        sb.append("<#" + paramChar + ">");
                    }
                    sb.append('\'');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } catch (Throwable x) {
            throw new RuntimeException("can't build message from '" + message + "' and parameters '" + ps + "'", x);
        }
    }

    /**
     * The stack trace text is appended directly after the message, without a separator.
     */
    public static String msg(Throwable cause, String message, Object... ps) {
        String m = msg(message, ps);
        if (cause != null) {
            m += getStackTrace(cause);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProperty(Object o, String path) {
        try {
            StringSplitter split = new StringSplitter(path, '.', false);
            String property = split.getLeft();
            String getterName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
            Method getter = o.getClass().getMethod(getterName);
            if (getter == null) {
                throw new RuntimeException("Getter '" + getterName + "' not found in '" + o.getClass() + "'");
            }
            T value = (T) getter.invoke(o);
            if (value == null) {
                return null;
            }
            if (!split.hasSplit()) {
                return value;
            }
            return getProperty(value, split.getRight());
        } catch (Exception e) {
            throw throwx(e, "can't get property #1 of #2", path, o);
        }
    }

    /**
     * The first line carries the root cause's message, followed by the full stack trace of the
     * outer throwable.
     */
    public static String getExtendedErrorMessage(Throwable t) {
        StringBuilder sb = new StringBuilder();
        Throwable rc = getRootCause(t);
        sb.append("ERROR: ").append(rc.getMessage()).append("\n");
        sb.append(getStackTrace(t));
        return sb.toString();
    }


    /**
     * Follows the cause chain to its end and stops at a throwable that is its own cause.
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
     * Uses the root cause's message: with limit 5, "abcdefg" gives "abcde...". A null message
     * returns null, and a message shorter than the limit is returned whole.
     */
    public static String getMessagePrefix(Throwable e, int limit) {

        String m = getRootCause(e).getMessage();
        if (m == null || m.length() < limit) {
            return m;
        }
        return m.substring(0, limit) + "...";
    }

    /**
     * Returns "" for a null message or one shorter than the limit; otherwise the last limit
     * characters: with limit 3, "abcdefg" gives "...efg".
     */
    public static String getMessagePostfix(Throwable e, int limit) {
        String m = getRootCause(e).getMessage();
        if (m == null || m.length() < limit) {
            return "";
        }
        return "..." + m.substring(m.length() - limit);
    }

    /**
     * Concatenates the collections into a new list in the order given; the element type is not
     * checked.
     */
    public static <T> Collection<T> join(Collection<?>... collections) {
        List<T> result = new ArrayList<T>();
        for (Collection<?> c : collections) {
            result.addAll((Collection) c);
        }
        return result;
    }

    /**
     * Null elements are dropped by addToList. The result array takes the component type of the
     * last array given, so earlier arrays' elements must fit it.
     */
    public static <T> T[] join(T[]... arrays) {
        List<T> result = new ArrayList<T>();
        Class componentType = null;
        for (T[] a : arrays) {
            componentType = a.getClass().getComponentType();
            addToList(result, a);
            
        }
        return (T[]) makeArray(result, componentType);
    }

    public static boolean isValidUrl(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidHttpUrl(String url) {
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
     * Removes every leading and trailing slash: "//a/b/" gives "a/b"; null stays null.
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
    
    /**
     * Paths compare after stripping edge slashes, so "/a/b/" equals "a/b"; case and inner slashes
     * still matter.
     */
    public static boolean isPathEquals(String p1, String p2) {
        return isEquals(stripPath(p1), stripPath(p2));
    }    

    /**
     * Uses the platform default charset to turn the text into bytes, so non-ASCII input encodes
     * differently under different defaults.
     */
    public static String encodeBase64(String s) {
        return new String(Base64.getEncoder().encode(s.getBytes()));
    }

    /**
     * Decodes with the platform default charset; malformed Base64 raises IllegalArgumentException.
     */
    public static String decodeBase64(String s) {
        return new String(Base64.getDecoder().decode(s.getBytes()));
    }

    /**
     * Like the two-name overload, but an empty result throws with both names quoted in the
     * message.
     */
    public static String getConfigurationProperty(String issue, String systemPropertyName, String envVariableName) {
        String w = getConfigurationProperty(systemPropertyName, envVariableName);
        if (StringUtil.isEmpty(w)) {
            throw throwx("No " + issue + " defined. Define either as system-property #1 or environment variable #2", systemPropertyName, envVariableName);
        }
        return w;
    }

    /**
     * The system property wins. An unset or empty property falls back to the environment variable,
     * and the result may be null.
     */
    public static String getConfigurationProperty(String systemPropertyName, String envVariableName) {
        String w = System.getProperty(systemPropertyName);
        if (StringUtil.isEmpty(w)) {
            w = System.getenv(envVariableName);
        }
        return w;
    }

    /**
     * Only the exact, case-sensitive text "true" yields true. A missing value throws instead of
     * defaulting.
     */
    public static boolean getBooleanConfigurationProperty(String issue, String systemPropertyName, String envVariableName) {
        String v = getConfigurationProperty(systemPropertyName, envVariableName);

        if (StringUtil.isEmpty(v)) {
            throw throwx("No " + issue + " defined. Define either as system-property #1 or environment variable #2", systemPropertyName, envVariableName);
        }
        return "true".equals(v);
    }

    /**
     * A missing value gives false, and so does any text other than exactly "true".
     */
    public static boolean getBooleanConfigurationProperty(String systemPropertyName, String envVariableName) {
        String v = System.getProperty(systemPropertyName);
        if (StringUtil.isEmpty(v)) {
            v = System.getenv(envVariableName);
        }
        return "true".equals(v);
    }

    /**
     * Needs the exact constant name; an unknown name gives null. A null id throws
     * NullPointerException, which is not caught here.
     */
    public static <E extends Enum<E>> E enumValue(Class<E> e, String id) {
        try {
            return Enum.valueOf(e, id);
        } catch (IllegalArgumentException x) {
            return null;
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            // An InterruptedException is passed to throwx, which throws a RuntimeException itself.
            throwx(e, "can't sleep #1 ms", ms);
        }
    }

    /**
     * Uses isEquals, so null matches a null candidate.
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
     * "my.app.home" gives "MY_APP_HOME"; upper-casing uses the default locale.
     */
    public static String makeEnvVariable(String systemPropertyName) {
        return systemPropertyName.toUpperCase().replace('.', '_');
    }

    /**
     * return first object which is not null
     */
    public static <T> T ensure(T... ts) {
        // No arguments, or only nulls, give null.
        for (T t : ts) {
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Overrides the value read from the system property at class load, for every thread.
     */
    public static void setRegression(boolean regression) {
        Util.regression = regression;
    }

    public static boolean isRegression() {
        return regression;
    }
}

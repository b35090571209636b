package de.meldalio.ei.foundation.utilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Finds files below directories and matches file paths against filters. Failures are rethrown as
 * RuntimeException with the input in the message.
 */
public class FileUtil {
	
	/**
	 * splits the given fileNameFilters into a list of tokens
	 * the result can be used in <code>matchFileName</code>
	 * @param fileNameFilters
	 * @return all tokens
	 */
	public static List<List<String>> splitFileNameFilters(String fileNameFilters) {
		// Filters are separated by ',' or ';', and tokens within a filter by '*'. A filter that
		// does not end in '*' or '|' gets '|' appended, so it must match at the end. Example:
		// "*.java;|src*Test" gives [[".java|"], ["|src", "Test|"]].
		try {
			List<List<String>> filters = new ArrayList<List<String>>();
			// Null or empty input yields an empty list.
			if (StringUtil.isEmpty(fileNameFilters)) {
				return filters;
			}
			StringTokenizer st = new StringTokenizer(fileNameFilters, ",;");
			while (st.hasMoreTokens()) {
				String fileNameFilter = st.nextToken();
				// StringTokenizer never returns empty tokens, so the length check always holds
				// here.
				if (fileNameFilter.length() > 0 && !fileNameFilter.endsWith("*") && !fileNameFilter.endsWith("|")){
					fileNameFilter = fileNameFilter + "|";
				}
				// Empty tokens are dropped here too, so a filter of just "*" becomes an empty
				// token list, which matches every name.
				StringTokenizer st2 = new StringTokenizer(fileNameFilter, "*");
				List<String> filter = new ArrayList<String>();
				filters.add(filter);
				while (st2.hasMoreTokens()) {
					filter.add(st2.nextToken());
				}
			}
			return filters;
		} catch (Exception e) {
			throw new RuntimeException("can't split file-name-filters '"+fileNameFilters+"'",e);
		}
	}
	
	/**
	 * searches files in one or more given directories
	 * @param baseDirs the directories to search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @return the list of matching file names
	 */
	public static String[] findFiles(String[] baseDirs, String[] includes, String[] excludes) {
		return findFiles(baseDirs, includes, excludes, true);
	}

	/**
	 * searches files in one or more given directories
	 * @param baseDirs the directories to search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @param includeSubDirs true, if sub dirs should be considered too
	 * @return the list of matching file names
	 */
	public static String[] findFiles(String[] baseDirs, String[] includes, String[] excludes, boolean includeSubDirs) {
		try {
			List<String> allFiles = new ArrayList<String>();
			// Results are concatenated per directory. A file reached through two overlapping base
			// directories appears twice.
			for (String baseDir : baseDirs) {
				String[] files = findFiles(baseDir, includes, excludes, includeSubDirs);
				CollectionUtil.addAll(allFiles, files);
			}
			return CollectionUtil.makeStringArray(allFiles);
		} catch (Exception e) {
			throw new RuntimeException("can't find files",e);
		}
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 *
	 * @param baseDir the base dir to start the search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @param fileFilter the file filter for files that should be considered during search
	 * @return the found files
	 */
	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, FileFilter fileFilter) {
		return findFiles(baseDir, includes, excludes, true, fileFilter);
	}

	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 *
	 * @param baseDir the base dir to start the search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @return the found files
	 */
	public static String[] findFiles(String baseDir, String[] includes, String[] excludes) {
		return findFiles(baseDir, includes, excludes, true);
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @param includeSubDirs true, if sub dirs should be considered too
	 * @return the found files
	 */
	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, boolean includeSubDirs) {
		return findFiles(baseDir, includes, excludes, includeSubDirs, null);
	}

	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param includes the file name filter to include the files
	 * @param excludes the file name filter to exclude the files (goes over includes)
	 * @param includeSubDirs true, if sub dirs should be considered too
	 * @param fileFilter the file filter for files that should be considered during search
	 * @return the found files
	 */
	public static String[] findFiles(String baseDir, String[] includes, String[] excludes, boolean includeSubDirs, FileFilter fileFilter) {
		// Both arrays are joined with ';' into one filter string. An empty includes array joins to
		// "", which splitFileNameFilters turns into an empty filter list.
		try {
			//find all included files
			String includeFilters = "";
			for (int i=0;i<includes.length;i++) {
				String include = includes[i];
				if (i>0) {
					includeFilters += ";";
				}
				includeFilters += include;
			}
			String[] matches = findFiles(baseDir, includeFilters, includeSubDirs, fileFilter);

			//if nothing should be exlcuded, return all matches
			if (excludes.length == 0) {
				return matches;
			}
			
			//find all files that should be excluded
			Map<String,String> _ignores = new HashMap<String,String>();
			String excludeFilters = "";
			for (int i=0;i<excludes.length;i++) {
				String exclude = excludes[i];
				if (i>0) {
					excludeFilters += ";";
				}
				excludeFilters += exclude;
			}
			// Exclusion compares exact path strings. Both walks start at the same baseDir, so the
			// same file yields the same path in both.
			String[] ignores = findFiles(baseDir, excludeFilters, includeSubDirs, fileFilter);
			for (String ignore : ignores) {
				_ignores.put(ignore, ignore);
			}

			//remove all excluded files
			List<String> files = new ArrayList<String>();
			// Excludes win: a file matched by both lists is dropped. The order of the matches is
			// kept.
			for (String file : matches) {
				if (!_ignores.containsKey(file)) {
					files.add(file);
				}
			}
			return CollectionUtil.makeStringArray(files);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '"+baseDir+"'",e);
		}
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param fileNameFilters the file name filters split by ; or ,
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters) {
		return findFiles(baseDir, fileNameFilters, true);
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param fileNameFilters the file name filters split by ; or ,
	 * @param fileFilter the file filter for files that should be considered during search
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs, FileFilter fileFilter) {
		try {
	  		List<List<String>> filters = splitFileNameFilters(fileNameFilters); 
			return findFiles(baseDir, filters, includeSubDirs, fileFilter);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '"+baseDir+"' and sub-dirs with extension '"+fileNameFilters+"'",e);
		}
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param fileNameFilters the file name filters split by ; or ,
	 * @param includeSubDirs true, if sub dirs should be considered too
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, boolean includeSubDirs) {
		return findFiles(baseDir, fileNameFilters, includeSubDirs, null);
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param fileNameFilters the file name filters split by ; or ,
	 * @param excludeFilters the file name ignore filters split by ; or ,
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters) {
		return findFiles(baseDir, fileNameFilters, excludeFilters, true);
	}
	
	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param fileNameFilters the file name filters split by ; or ,
	 * @param excludeFilters the file name ignore filters split by ; or ,
	 * @param includeSubDirs true, if sub dirs should be considered too
	 */
	public static String[] findFiles(String baseDir, String fileNameFilters, String excludeFilters, boolean includeSubDirs) {
		try {
	  		String[] filters = StringUtil.isEmpty(fileNameFilters) ? new String[0] : fileNameFilters.split(";,");
	  		String[] excludes = StringUtil.isEmpty(excludeFilters) ? new String[0] : excludeFilters.split(";,");
			return findFiles(baseDir, filters, excludes, includeSubDirs);
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '"+baseDir+"' and sub-dirs with extension '"+fileNameFilters+"'",e);
		}
	}

	/**
	 * searches all files stored in the given directory and all sub directories that fit the given
	 * filter of extensions.
	 * @param baseDir the base dir to start the search
	 * @param filters the filters to apply
	 * @param includeSubDirs true, if sub dirs should be considered too
	 * @param fileFilter the file filter for files that should be considered during search
	 */
	private static String[] findFiles(String baseDir, List<List<String>> filters, boolean includeSubDirs, FileFilter fileFilter) {
		try {
			// A missing directory yields an empty result, but an existing path that is not a
			// directory throws.
			File dir = new File(baseDir);
			if (!dir.exists()) {
				return new String[0];
			}
			if (!dir.isDirectory()) {
				throw new RuntimeException("'"+baseDir+"' is not an directory");
			}
			
			ArrayList<String> fileNames = new ArrayList<String>();
			// A null fileFilter lists all entries. The filter also applies to subdirectories, so a
			// rejected directory is never descended into.
			File[] files = dir.listFiles(fileFilter);
			if (files == null) {
				return new String[0];
			}
			for (File file : files) {
				if (file.isDirectory()) {
					if (includeSubDirs) {
						String subDir = file.getPath();
						// Passing true is enough because this branch is only reached when
						// includeSubDirs is set.
						String[] subDirFilenames = findFiles(subDir, filters, true, fileFilter);
						for (String subDirFilename : subDirFilenames) {
							fileNames.add(subDirFilename);
						}
					}
				} else {
					// Filters are matched against the whole path including baseDir, not just the
					// file name. A '|' prefix token therefore anchors at the start of the path.
					if (matchFileName(file.getPath(), filters)) {
						fileNames.add(file.getPath());
					}
				}				
			}
			String[] fileNameArray = new String[ fileNames.size() ];
			fileNames.toArray( fileNameArray );
			return fileNameArray;
		} catch (Exception e) {
			throw new RuntimeException("can't find files in dir '"+baseDir+"' and sub-dirs",e);
		}
	}
	
	/**
	 * returns true, if the given fileName fit the given filter
	 * @param fileName
	 * @param fileNameFilters in the following format: one or more filters separated by ;
	 *                                              each filter consiste of one or more tokens separated by *
	 *                                              each token can contain the following prefix or/and suffix
	 *                                          |xyz - token has to match exactly at beginning
	 *                                          xyz| - token has to match exactly at end
	 */
	public static boolean matchFileName(String fileName, String fileNameFilters) {
		try {
			List<List<String>> filters = splitFileNameFilters(fileNameFilters);  
			return matchFileName(fileName, filters);
		} catch (Exception e) {
			throw new RuntimeException("can't check whether fileName '' match filter '"+fileNameFilters+"'",e);
		}
	}

	/**
	 * returns true, if the fileName fit the given filter
	 * @param fileName
	 * @param includeFilters in the following format: one or more filters separated by ;
	 *                                              each filter consiste of one or more tokens separated by *
	 *                                              each token can contain the following prefix or/and suffix
	 *                                          |xyz - token has to match exactly at beginning
	 *                                          xyz| - token has to match exactly at end
	 * @param excludeFilters in the same format as the include files. files marked by these excludes will be excluded
	 * @return true, if the fileName fit the given filter and not the exclude
	 */
	public static boolean matchFileName(String fileName, List<List<String>> includeFilters, List<List<String>> excludeFilters) {
		// Excludes are only checked for names that pass the includes.
		if (matchFileName(fileName, includeFilters)) {
			// The isEmpty check is needed because the two-argument overload returns true for
			// filters that Util.isEmpty reports empty. Without it, an empty exclude list would
			// reject every name.
			return excludeFilters.isEmpty() || !matchFileName(fileName, excludeFilters);
		} else {
			return false;
		}
	}

	/**
	 * returns true, if the given fileName fit the given filter
	 * @param fileName
	 * @param fileNameFilters in the following format: one or more filters separated by ;
	 *                                              each filter consiste of one or more tokens separated by *
	 *                                              each token can contain the following prefix or/and suffix
	 *                                          |xyz - token has to match exactly at beginning
	 *                                          xyz| - token has to match exactly at end
	 */
	public static boolean matchFileName(String theFileName, List<List<String>> filters) {
		// Filters are alternatives, and any one matching is enough. Tokens within a filter must
		// all match in order, each consuming the name up to the end of its match. Case is ignored
		// and '\' is treated as '/'. Example: "|src*Test.java" against "Src\foo\BarTest.java":
		// "src" matches at the start, leaving "/foo/bartest.java", which ends with "test.java".
		try {
			if (Util.isEmpty(filters)) return true;
			for (List<String> filter : filters) {
				// This is recomputed per filter because the token loop shortens fileName.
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
						filterElement = filterElement.substring(0,filterElement.length()-1);
					}
					if (prefix) {
						if (!fileName.startsWith(filterElement)) {
							match = false;
							break;
						} else {
							fileName = fileName.substring(filterElement.length());
						}
					}
					if (postfix) {
						if (!fileName.endsWith(filterElement)) {
							match = false;
							break;
						} else {
							// After an end-anchored token nothing is left, so any later non-empty
							// token in the same filter fails.
							fileName = "";
						}
					}
					if (substring) {
						int index = fileName.indexOf(filterElement);
						if (index == -1) {
							match = false;
							break;
						} else {
							// Later tokens must appear after this match. Example: "a*b" matches
							// "xaxb" but not "bxa".
							fileName = fileName.substring(index+filterElement.length());
						}
					}
				}
				if (match) return true;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException("can't check whether fileName '"+theFileName+"' match filter '"+filters+"'",e);
		}
	}

}

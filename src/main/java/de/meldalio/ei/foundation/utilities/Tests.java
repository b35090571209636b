/*
 * Base class for tests that resolves input files under src/test/resources and output files under
 * target/test/resources through Util.buildUserPath, keyed by the test class unless another class
 * is passed. YAML helpers read objects from the resource tree and write them to the output tree
 * through YamlUtil. assertFileEquals compares an output file with a resource file, by default of
 * the same relative name. Assertions throw RuntimeException, and object mismatches log the
 * expected and real values first. cleanupOutput and cleanupRootOutput clear output folders through
 * Util.cleanDirectory.
 */
package de.meldalio.ei.foundation.utilities;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Tests implements Constants {

	private static final Logger log = LoggerFactory.getLogger(Tests.class);
	
	public static String buildResourcePath(Class<?> c, String... relativePath) {
		return Util.buildUserPath("src/test/resources",c,relativePath);
	}
	
	public String buildResourcePath(String... relativePath) {
		return buildResourcePath(getClass(),relativePath);
	}
	
	public String buildOutputPath(String... relativePath) {
		return Util.buildUserPath("target/test/resources",getClass(),relativePath);
	}

	/**
	 * Tries the classpath first, resolved relative to the package of c unless file starts with
	 * '/', and falls back to the file under the test resource path; any failure ends in a
	 * RuntimeException naming both file and class.
	 */
	public static String readFile(Class<?> c, String file) {
		InputStream is = null;
		try {
			is = c.getResourceAsStream(file);
			if (is!=null) {
				return Util.readString(is);
			} else {
				String path = buildResourcePath(c,file);
				if (!Util.fileExists(path)) {
					throw new RuntimeException("File '"+path+"' not found");
				}
				return Util.readFile(path);
			}
		} catch (Exception e) {
			throw new RuntimeException("can't read file '"+file+"' for '"+c+"'",e);
		} finally {
			Util.closeStream(is);
		}
	}
	
	public String readFile(String file) {
		return readFile(getClass(),file);
	}

	public <T> T readYamlObject(Class<?> tc, String file, Class<T> c) {
		String path = buildResourcePath(tc, file);
		return YamlUtil.readObject(path,c);
	}
	
	public <T> T readYamlObject(String file, Class<T> c) {
		String path = buildResourcePath(file);
		return YamlUtil.readObject(path,c);
	}
	
	/**
	 * Reads "<SimpleName>.yaml", such as Foo.yaml for Foo.class, located under the resources of
	 * this test class rather than those of c.
	 */
	public <T> T readYamlObject(Class<T> c) {
		return readYamlObject(c.getSimpleName()+".yaml",c);
	}

	public void writeYamlObject(String file, Object v) {
		String path = buildOutputPath(file);
		YamlUtil.writeObject(path,v);
	}
	
	public void writeSortedYamlObject(String file, Object v) {
		String path = buildOutputPath(file);
		YamlUtil.writeSortedObject(path, v);
	}

	public void assertEquals(Object expected, Object object) {
		assertEquals(expected, object, "Object not match expected");
	}

	/**
	 * On mismatch, the message and the expected and real values are logged before throwing.
	 */
	public void assertEquals(Object expected, Object object, String message) {
		if (Util.isNotEquals(object, expected)) {
			log.error(message);
			log.error("[Expected]: " + expected);
			log.error("[Real]: " + object);
			throw new RuntimeException(message);
		}
	}

	public void assertEquals(int expected, int object) {
		if (object != expected) {
			throw new RuntimeException("Actual value '" + object + "' does not match expected '" + expected + "'");
		}
	}

	public void assertNotEquals(Object expected, Object object) {
		if (Util.isEquals(object, expected)) {
			throw new RuntimeException("Object\n"+object+"\ndoes match expected object\n"+expected);
		}
	}

	public void assertYamlObjectNotEquals(Object expected, Object object) {
		try {
			String _object = YamlUtil.getObjectMapper().writeValueAsString(object);
			String _expected = YamlUtil.getObjectMapper().writeValueAsString(expected);
			assertNotEquals(_object,_expected);
		} catch (Exception e) {
			throw new RuntimeException("Object\n"+object+"\nmatch expected object\n"+expected,e);
		}
	}

	/**
	 * Compares the YAML text of both objects; a mismatch thrown by assertEquals is caught here and
	 * rethrown wrapped, with both objects printed.
	 */
	public void assertYamlObjectEquals(Object expected, Object object) {
		try {
			String _object = YamlUtil.getObjectMapper().writeValueAsString(object);
			String _expected = YamlUtil.getObjectMapper().writeValueAsString(expected);
			assertEquals(_object,_expected);
		} catch (Exception e) {
			throw new RuntimeException("Object\n"+object+"\ndoes not match expected object\n"+expected,e);
		}
	}

	public void assertFileEquals(String file) {
		assertFileEquals(file, file);
	}

	/**
	 * Reads the produced file from the output tree and the expected one from the resource tree;
	 * the one-argument form uses the same relative name for both.
	 */
	public void assertFileEquals(String expectedFile,String file) {
		try {
			String p = buildOutputPath(file);
			String v = Util.readFile(p);
			String ep = buildResourcePath(expectedFile);
			String ev = Util.readFile(ep);
			assertEquals(v, ev, "File '" + file + "' does not match expected file '" + expectedFile+"'");
		} catch (Exception e) {
			throw new RuntimeException("Can't check whether file\n"+file+"\ndoes match expected file\n"+expectedFile,e);
		}
	}

	protected void failed(Throwable e) {
		log.error("error during test",e);
		throw new RuntimeException("error during test",e);
	}

	protected void failed() {
		log.error("error during test");
		throw new RuntimeException("error during test");
	}
	
	/**
	 * Hook for subclasses to check the result of a run; accepts any result here.
	 */
	protected void execute(Object result) {
	}

	/**
	 * Clears the subfolder named by the lowercased simple class name, such as "mytest" for MyTest,
	 * under this class's output path.
	 */
	public void cleanupOutput() {
		Util.cleanDirectory(buildOutputPath()+"/"+getClass().getSimpleName().toLowerCase());
	}

	public void cleanupRootOutput() {
		Util.cleanDirectory(buildOutputPath());
	}
}

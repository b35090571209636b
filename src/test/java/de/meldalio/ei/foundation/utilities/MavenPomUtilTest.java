/*
 * Checks that MavenPomUtil raises the cluster.version property from 0.2.0 to 0.3.0 in the source
 * poms under the cluster directory. A pom under target, a pom of another domain and a pom without
 * the property stay as they are. main runs in a child JVM so that its working directory can point
 * into a temporary tree.
 */
package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MavenPomUtil.main works on the directory "cluster" two levels above the working directory; it runs here as its own
 * program in a directory tree made for it.
 */
class MavenPomUtilTest {

	/**
	 * A minimal pom that holds only the domain version property.
	 */
	static final String POM = "<project>\n  <properties>\n    <cluster.version>0.2.0</cluster.version>\n  </properties>\n</project>\n";

	@Test
	void mainBumpsTheClusterVersionOfThePomsOfTheDomain(@TempDir Path root) throws Exception {
		// The working directory is root/tools/run, so two levels up is root and main works on
		// root/cluster.
		Path workDir = Files.createDirectories(root.resolve("tools/run"));
		Path pom = write(root.resolve("cluster/cluster-core/pom.xml"), POM);
		Path packaged = write(root.resolve("cluster/cluster-core/target/classes/META-INF/maven/pom.xml"), POM);
		Path otherDomain = write(root.resolve("rover/pom.xml"), POM);

		// The child uses the running java command and this test's class path; standard error is
		// merged into the output read below.
		Process p = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp", System.getProperty("java.class.path"),
				MavenPomUtil.class.getName()).directory(workDir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The output is read in full before waitFor, so a full pipe cannot block the child; it
		// also serves as the failure message when the exit code is not 0.
		assertEquals(0, p.waitFor(), out);

		assertEquals(POM.replace("0.2.0", "0.3.0"), Files.readString(pom));
		assertEquals(POM, Files.readString(packaged));
		assertEquals(POM, Files.readString(otherDomain));
		// The expected baseDir uses the real path of the temp dir with forward slashes, as main
		// prints it.
		assertTrue(out.contains("baseDir=" + root.toRealPath().resolve("cluster").toString().replace('\\', '/')), out);
	}

	@Test
	void aPomWithoutTheDomainVersionStaysAsItIs(@TempDir Path root) throws Exception {
		Path pom = write(root.resolve("pom.xml"), "<project>\n</project>\n");
		MavenPomUtil.changeVersion(pom.toString(), "cluster", "0.3.0");
		assertEquals("<project>\n</project>\n", Files.readString(pom));
	}

	static Path write(Path file, String content) throws Exception {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}
}

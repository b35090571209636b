/*
 * Checks how MavenPackage and MavenUtil find an artifact and its version, and the rules of
 * VersionUtil for extracting, comparing and checking versions.
 */
package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.PackageVersion;

import de.meldalio.ei.beskar.api.metrics.OperatorClient;

import org.junit.jupiter.api.Test;

class VersionUtilTest {

	@Test
	void findsPackagesAndTheVersionsOfArtifacts() {
		// For OperatorClient, getPackage returns the MavenPackage class of the beskar api package,
		// printed as group/artifact; a JDK class yields null.
		MavenPackage p = MavenPackage.getPackage(OperatorClient.class);
		assertEquals(de.meldalio.ei.beskar.api.MavenPackage.class, p.getClass());
		assertEquals("de.meldalio.ei.beskar/beskar-api", p.toString());
		assertNull(MavenPackage.getPackage(String.class));
		// the version a jar carries in META-INF/maven/<group>/<artifact>/pom.properties
		assertEquals(PackageVersion.VERSION.toString(), MavenUtil.getVersion(ObjectMapper.class, "com.fasterxml.jackson.core", "jackson-databind"));
		assertNull(MavenUtil.getVersion(ObjectMapper.class, "com.fasterxml.jackson.core", "no-such-artifact"));
		assertEquals("unknown", p.getVersion()); // classes outside a jar have neither manifest nor pom.properties
		// The part after the colon is kept, and a bare version comes back unchanged.
		assertEquals("1.4.2", MavenUtil.getPureVersion("de.meldalio.ei/beskar-api:1.4.2"));
		assertEquals("1.4.2", MavenUtil.getPureVersion("1.4.2"));
	}

	@Test
	void versionRules() {
		// A fourth number is the build number; when it is missing, -1 comes back, as a string here
		// and as an int for a missing micro.
		assertEquals("45", VersionUtil.extractBuildNumber("1.2.3.45"));
		assertEquals("-1", VersionUtil.extractBuildNumber("1.2.3")); // the build number is optional
		assertEquals(-1, VersionUtil.extractMicroVersion("1.2"));
		assertEquals("1.2.3", VersionUtil.extractVersion("1.2.3.45"));
		// A version needs at least a major and a minor, so a single number throws.
		assertThrows(RuntimeException.class, () -> VersionUtil.extractVersion("1"));

		assertEquals(1, VersionUtil.compareVersion("1.2", "1.3")); // 1 when the first is lower
		assertEquals(-1, VersionUtil.compareVersion("2.0.1", "2.0.0"));
		assertEquals(0, VersionUtil.compareVersion("1.2.x", "1.2.0")); // a non-numeric micro counts as 0
		assertEquals(0, VersionUtil.compareVersion("1.2", "1.2.0")); // so does a missing one
		// Compatible means the same major with at least the expected minor, or a higher major: 2.5
		// meets 2.1, while 2.0 does not.
		assertTrue(VersionUtil.isCompatibleVersion("2.5", "2.1"));
		assertFalse(VersionUtil.isCompatibleVersion("2.0", "2.1"));
		assertTrue(VersionUtil.isCompatibleVersion("2.0", "1.5")); // a higher major needs no higher minor
		assertFalse(VersionUtil.isCompatibleVersion("two", "2.1"));
		assertTrue(VersionUtil.isCompatibleVersion("anything", "0.1")); // draft expectations admit all
		assertTrue(VersionUtil.isDraftVersion("0.9.1"));
		// A leading v is not accepted, and buildVersion pads each part to two digits.
		assertFalse(VersionUtil.isVersion("v1.2"));
		assertEquals("01.02.10", VersionUtil.buildVersion(1, 2, 10));
	}
}

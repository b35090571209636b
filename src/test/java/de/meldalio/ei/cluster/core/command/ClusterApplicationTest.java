/*
 * Runs the encrypt, decrypt and apply commands through CommandUtil.execute and checks exit codes,
 * written files and stored Clusters. The expected key is read once in setUp, or generated and
 * saved when Cluster "default" has none. saveDefault lets a test clear that key and put it back.
 * Each test writes its files under its own temporary directory.
 */
package de.meldalio.ei.cluster.core.command;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ClusterStatus;
import de.meldalio.ei.foundation.resource.command.CommandUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;
import de.meldalio.ei.test.KubeStub;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * encrypt, decrypt and apply run through ClusterApplication's command tree against the Kubernetes stand-in,
 * keyed by the status of the global "default" Cluster (reused when it already has a key).
 */
class ClusterApplicationTest {

	static ResourceStore store;
	/**
	 * The key the commands should use, also used here to encrypt input and decrypt output.
	 */
	static String key;

	@TempDir
	Path dir;

	@BeforeAll
	static void setUp() {
		// A system property, so that the commands started by run reach the same stub; tearDown
		// clears it.
		System.setProperty(ResourceComponent.RESOURCESTORE_TOKEN, KubeStub.token());
		store = ResourceComponent.createStore("clustercmd", KubeStub.token(), null, null, false);
		store.registerResourceClasses(Cluster.class);
		key = Cluster.getEncryptionKey(store);
		if (key == null) {
			key = Aes256Gcm.key2string(Aes256Gcm.generateKey());
			saveDefault(key);
		}
	}

	@AfterAll
	static void tearDown() {
		System.clearProperty(ResourceComponent.RESOURCESTORE_TOKEN);
	}

	/**
	 * Creates Cluster "default" when it is absent, then writes key into its status; passing null
	 * clears the key.
	 */
	static void saveDefault(String key) {
		Cluster c = Cluster.get(store);
		if (c == null) {
			c = new Cluster();
			c.getMetadata().setName("default");
			c = store.createOrReplace(c);
		}
		// A freshly created Cluster may have no status yet.
		ClusterStatus s = c.getStatus() == null ? new ClusterStatus() : c.getStatus();
		s.setEncryptionKey(key);
		c.setStatus(s);
		store.updateStatus(c);
	}

	static int run(String... args) {
		// Returns the command's exit code: 0 on success, while the failure tests expect -1 or any
		// nonzero value.
		return CommandUtil.execute(ClusterApplication.class, args);
	}

	String path(String name) {
		return dir.resolve(name).toString();
	}

	@Test
	void encryptValue() {
		assertEquals(0, run("encrypt", "-v", "pa$$", "-o", path("v.enc")));
		String enc = Util.readFile(path("v.enc"));
		// Encrypted output is wrapped in an ENC[ marker, which decryptAll reads back with the same
		// key.
		assertTrue(enc.startsWith("ENC["), enc);
		assertEquals("pa$$", Aes256Gcm.decryptAll(key, enc));
	}

	@Test
	void decryptFileOfMarkedParts() {
		// Only the DEC[...] part gets encrypted; the plain "[b]" in purpose must stay as it is, so
		// brackets alone do not count as a marker.
		Util.writeFile(path("s.yaml"), "spec:\n  purpose: a [b]\n  token: DEC[t0ken]\n");
		assertEquals(0, run("encrypt", "-f", path("s.yaml"), "-o", path("s.enc")));
		String enc = Util.readFile(path("s.enc"));
		assertTrue(enc.startsWith("spec:\n  purpose: a [b]\n  token: ENC["), enc);

		assertEquals(0, run("decrypt", "-f", path("s.enc"), "-o", path("s.dec")));
		// Decrypt removes the marker entirely and gives back the plain value.
		assertEquals("spec:\n  purpose: a [b]\n  token: t0ken\n", Util.readFile(path("s.dec")));
	}

	@Test
	void applyDecryptsWithClusterKeyAndFailsWithWrongKey() {
		String name = KubeStub.unique("site");
		// The spec token is encrypted with the Cluster key in advance, so apply must decrypt it
		// before it stores the Cluster.
		Util.writeFile(path("c.yaml"), "apiVersion: tcp.ei.meldalio.de/v1\nkind: Cluster\nmetadata:\n  name: " + name
				+ "\nspec:\n  token: " + Aes256Gcm.encrypt(key, "kube-t0ken") + "\n");
		// an explicit key wins over the Cluster's; a wrong one fails and writes nothing
		System.setProperty(ResourceComponent.ENCRYPTION_KEY, Aes256Gcm.key2string(Aes256Gcm.generateKey()));
		try {
			assertNotEquals(0, run("apply", "-f", path("c.yaml")));
			// No Cluster may be left behind, so decryption must fail before anything is written.
			assertNull(store.get(Cluster.class, null, name));
		} finally {
			// Cleared even when an assertion fails, so the other tests use the Cluster key again.
			System.clearProperty(ResourceComponent.ENCRYPTION_KEY);
		}

		assertEquals(0, run("apply", "-f", path("c.yaml")));
		Cluster c = store.get(Cluster.class, null, name);
		assertEquals("kube-t0ken", c.getSpec().getToken());
		// Protection is lifted and stored first, because the Cluster is deleted next.
		c.setProtected(false);
		store.createOrReplace(c);
		store.delete(Cluster.class, null, name);
	}

	@Test
	void missingInputOrClusterFails() {
		// Decrypt without input and encrypt of a missing file both return -1.
		assertEquals(-1, run("decrypt"));
		assertEquals(-1, run("encrypt", "-f", path("nothere.yaml")));

		// Without a key on Cluster "default" encrypt must fail; the finally block restores the key
		// for the other tests.
		saveDefault(null);
		try {
			assertNotEquals(0, run("encrypt", "-v", "x"));
		} finally {
			saveDefault(key);
		}
	}
}

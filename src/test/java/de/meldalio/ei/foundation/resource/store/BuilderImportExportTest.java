/*
 * Checks ResourceStoreBuilder options (variable resolution, decryption, default namespace,
 * protection, validation), then import from a YAML file and export to a string, a file and a
 * directory tree. BAR is a YAML template filled with name, namespace and string attribute, always
 * pointing at foo1. Every export uses the same regression setting, so two imports of one file
 * export equal text.
 */
package de.meldalio.ei.foundation.resource.store;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.store.impl.DirectoryResourceStoreExporter;
import de.meldalio.ei.foundation.resource.store.impl.DirectoryResourceStoreImporter;
import de.meldalio.ei.foundation.resource.store.impl.FileResourceStoreExporter;
import de.meldalio.ei.foundation.resource.store.impl.FileResourceStoreImporter;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.RegressionResourceObfuscator;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.resource.store.impl.StringResourceStoreExporter;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ResourceStoreBuilder, and the file importers and exporters built on it. */
public class BuilderImportExportTest {

	/**
	 * The YAML file lies beside this class on the classpath; getPath turns its URL into a file
	 * path.
	 */
	static final String FILE = BuilderImportExportTest.class.getResource("foundation.yaml").getPath();

	static final String BAR = "apiVersion: foundation.ei.meldalio.de/v1\nkind: Bar\nmetadata:\n  name: %s\n  namespace: %s\nspec:\n  stringAttribute: %s\n  foo:\n    name: foo1\n";

	static InMemoryResourceStore memory() {
		InMemoryResourceStore s = new InMemoryResourceStore("mem");
		s.registerResourceClasses(FoundationResource.CLASSES);
		return s;
	}

	@Test
	void builderResolvesDecryptsAndChecks(@TempDir Path dir) throws Exception {
		String key = Aes256Gcm.key2string(Aes256Gcm.generateKey());
		// The builder resolves ${builder.test.attribute} to this system property.
		System.setProperty("builder.test.attribute", "resolved");
		String yaml = String.format(BAR, "b1", "ns1", "${builder.test.attribute}") + "---\n"
				+ String.format(BAR, "b2", "", Aes256Gcm.encrypt(key, "secret"));
		InMemoryResourceStore store = memory();
		ResourceStoreBuilder builder = new ResourceStoreBuilder(store).withResolvingVariables().withEncryptionKey(key)
				.withDefaultNamespace("ns1").withProtection().withValidation(store);
		assertEquals(2, builder.buildFromString(yaml, null).size());
		Bar b1 = store.get(Bar.class, "ns1", "b1");
		assertEquals("resolved", b1.getSpec().getStringAttribute());
		assertTrue(b1.isProtected());
		assertEquals("secret", store.<Bar>get(Bar.class, "ns1", "b2").getSpec().getStringAttribute());

		// a namespace outside the allow-list is refused
		assertThrows(RuntimeException.class, () -> builder.buildFromString(String.format(BAR, "b3", "ns2", "x"), null));
		// an invalid resource is counted, not stored
		builder.buildFromString(String.format(BAR, "b4", "ns1", "x").replace("  foo:\n    name: foo1\n", ""), null);
		assertNull(store.get(Bar.class, "ns1", "b4"));
		assertEquals(1, builder.getErrors());

		// in a directory, a file with a mistake the builder checks counts as an error; the others are applied
		Files.writeString(dir.resolve("good.yaml"), String.format(BAR, "b5", "ns1", "x"));
		Files.writeString(dir.resolve("bad.yaml"), String.format(BAR, "b6", "elsewhere", "x"));
		ResourceStoreBuilder dirBuilder = new ResourceStoreBuilder(store).withDefaultNamespace("ns1");
		// Only good.yaml yields a resource; bad.yaml, with namespace elsewhere against the default
		// ns1, is the one error.
		assertEquals(1, dirBuilder.buildFromDirectory(dir.toString(), "*.yaml", null).size());
		assertEquals(1, dirBuilder.getErrors());
		assertNotNull(store.get(Bar.class, "ns1", "b5"));
		assertNull(store.get(Bar.class, "elsewhere", "b6"));
	}

	@Test
	void importAndStableExport(@TempDir Path dir) throws Exception {
		InMemoryResourceStore first = memory(), second = memory();
		new FileResourceStoreImporter(FILE).importResources(first);
		// The short pause gives the second import timestamps that differ from the first.
		Thread.sleep(5);
		new FileResourceStoreImporter(FILE).importResources(second);
		assertNotNull(first.get(Foo.class, null, "foo1"));

		// uids, versions and timestamps differ between the stores, the obfuscated export does not
		String one = export(first), two = export(second);
		assertEquals(one, two);
		assertFalse(one.contains("uid"));
		// Either quoting of the kind value is accepted.
		assertTrue(one.contains("kind: \"Bar\"") || one.contains("kind: Bar"), one);

		String file = dir.resolve("out/all.yaml").toString();
		FileResourceStoreExporter fe = new FileResourceStoreExporter(file);
		fe.setObfuscator(new RegressionResourceObfuscator());
		fe.exportResources(first);
		fe.close();
		assertEquals(one, Files.readString(Path.of(file)));

		String tree = dir.resolve("tree").toString();
		DirectoryResourceStoreExporter de = new DirectoryResourceStoreExporter(tree);
		de.setObfuscator(new RegressionResourceObfuscator());
		de.exportResources(first);
		// The tree is laid out by group, kind, namespace when there is one, and name.yaml; Foo
		// foo1 has no namespace level.
		assertTrue(Files.exists(Path.of(tree, "foundation.ei.meldalio.de", "Bar", "ns1", "bar1.yaml")));
		assertTrue(Files.exists(Path.of(tree, "foundation.ei.meldalio.de", "Foo", "foo1.yaml")));
		InMemoryResourceStore third = memory();
		new DirectoryResourceStoreImporter(tree).importResources(third);
		// read back, each resource is written once more: only its generation moved on
		assertEquals(one.replace("generation: 1", "generation: 2"), export(third));
	}

	/**
	 * Exports the whole store into one string with the same regression setting as the file and
	 * directory exporters, so all outputs can be compared as text.
	 */
	static String export(ResourceStore store) {
		StringResourceStoreExporter e = new StringResourceStoreExporter();
		e.setObfuscator(new RegressionResourceObfuscator());
		e.exportResources(store);
		return e.asString();
	}
}

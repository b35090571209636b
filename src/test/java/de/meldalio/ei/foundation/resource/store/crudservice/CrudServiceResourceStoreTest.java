/*
 * Tests CrudServiceResourceStore, which shows the records of an AbstractCrudService or
 * AbstractCrudClient as dynamic resources of one apiVersion and kind in one namespace. The first
 * test backs the service with in-memory maps. The second starts sign-in and CRUD processes and
 * reaches them through a client with token credentials. Records are written from YAML through
 * ResourceStoreBuilder and read back as DynamicResource, whose spec fields mirror the record's
 * properties, here title.
 */
package de.meldalio.ei.foundation.resource.store.crudservice;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.StubProcess;
import de.meldalio.ei.foundation.utilities.base.data.AbstractCrudClient;
import de.meldalio.ei.foundation.utilities.base.data.AbstractCrudService;
import de.meldalio.ei.foundation.utilities.base.data.Data;
import de.meldalio.ei.foundation.utilities.base.data.DataService;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** A store over a CRUD service: one whose DataService the caller hands in, and a CRUD REST service. */
public class CrudServiceResourceStoreTest {

	/**
	 * title is the record property that appears as spec.title.
	 */
	public static class Item extends Data {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	static class ItemService extends AbstractCrudService<Item> {
		ItemService() {
			super("space", "realm", Item.class);
		}

		@Override
		protected String createId(Item item) {
			return item.getId();
		}
	}

	static class ItemClient extends AbstractCrudClient<Item> {
		ItemClient(String path) {
			super(path, Item.class);
		}
	}

	/** The caller's data service: plain maps. */
	static class Maps implements DataService {
		/**
		 * One TreeMap per map name, made on first use; the listener methods do nothing, so no
		 * change events are sent.
		 */
		final Map<String, Map<String, String>> maps = new TreeMap<>();

		Map<String, String> map(String name) {
			return maps.computeIfAbsent(name, n -> new TreeMap<>());
		}

		/**
		 * create and update both overwrite, so rewriting a key is never refused.
		 */
		public void create(String m, String k, String v) {
			map(m).put(k, v);
		}

		public void update(String m, String k, String v) {
			map(m).put(k, v);
		}

		public Set<String> getKeys(String m) {
			return map(m).keySet();
		}

		public String get(String m, String k) {
			return map(m).get(k);
		}

		/**
		 * True only when the key existed.
		 */
		public boolean delete(String m, String k) {
			return map(m).remove(k) != null;
		}

		public void addListener(Listener l, String m) {
		}

		public void removeListener(Listener l, String m) {
		}
	}

	@Test
	void recordsAreResources() {
		ItemService service = new ItemService();
		service.setDataService(new Maps());
		// Records are visible only in namespace ns1; reads and deletes for other namespaces find
		// nothing.
		CrudServiceResourceStore<Item> store = new CrudServiceResourceStore<>(service, Item.class, "crud.example.com/v1", "Item", "ns1");
		Class<? extends Resource> rc = store.getResourceClass("crud.example.com/v1", "Item");
		assertNotNull(rc);

		new ResourceStoreBuilder(store).buildFromString("apiVersion: crud.example.com/v1\nkind: Item\nmetadata:\n  name: i1\nspec:\n  title: first\n", "ns1");
		DynamicResource i1 = store.get(rc, "ns1", "i1");
		assertEquals("first", i1.getSpec().get("title"));
		// The first write gives generation 1; writing the resource back with that generation
		// updates the record and yields 2.
		assertEquals(1L, i1.getGeneration());
		assertEquals("first", service.get("i1").getTitle());
		assertNull(store.get(rc, "other", "i1"));

		// a resource with a generation updates the record, whose version moves on
		i1.getSpec().put("title", "second");
		DynamicResource updated = store.createOrReplace(i1);
		assertEquals(2L, updated.getGeneration());
		assertEquals("second", service.get("i1").getTitle());
		assertEquals(1, store.getAll(rc).size());

		// a delete in another namespace keeps the record
		assertFalse(store.delete(rc, "other", "i1"));
		assertNotNull(service.get("i1"));
		assertTrue(store.delete(rc, "ns1", "i1"));
		assertNull(store.get(rc, "ns1", "i1"));
		// After the delete, a status update of the resource throws.
		assertThrows(RuntimeException.class, () -> store.updateStatus(updated));
	}

	@Test
	void aCrudRestServiceKeepsTheNameAsId() throws Exception {
		// try-with-resources stops both processes even when an assertion fails; the CRUD process
		// gets the sign-in realm URL.
		try (StubProcess signIn = new StubProcess("stubs/signin/SignInStub.java", "shop:s3cret");
				StubProcess crud = new StubProcess("stubs/crud/CrudStub.java", signIn.url() + "/realms/shop")) {
			ItemClient client = new ItemClient(crud.url() + "/items");
			client.setSecurityConfiguration(signIn.url() + "/realms/shop/token", "shop", "s3cret");
			CrudServiceResourceStore<Item> store = new CrudServiceResourceStore<>(client, Item.class, "crud.example.com/v1", "Item", "ns1");
			Class<? extends Resource> rc = store.getResourceClass("crud.example.com/v1", "Item");
			String yaml = "apiVersion: crud.example.com/v1\nkind: Item\nmetadata:\n  name: fern\nspec:\n  title: green\n";
			// The same YAML written twice leaves one record, since the name is kept as id and the
			// second write replaces the first.
			new ResourceStoreBuilder(store).buildFromString(yaml, "ns1");
			new ResourceStoreBuilder(store).buildFromString(yaml, "ns1");
			assertEquals("green", store.<DynamicResource>get(rc, "ns1", "fern").getSpec().get("title"));
			assertEquals(1, store.getAll(rc).size());
		}
	}
}

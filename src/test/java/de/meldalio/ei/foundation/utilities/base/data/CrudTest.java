/*
 * Tests the CRUD layer on a Note type. NoteService runs AbstractCrudService over
 * MemoryDataService, an in-memory DataService defined here. NoteClient runs AbstractCrudClient
 * against a CRUD REST process secured by the sign-in process. The service tests check that create
 * and update leave the caller's object alone and return stored versions, that records land in one
 * map named after workspace, division, region and type, and that listeners hear each change once,
 * in order. The client test follows a record through create, update, get, list and delete over
 * HTTP, then checks which failures give null and which throw RuntimeException, including a client
 * with a wrong password.
 */
package de.meldalio.ei.foundation.utilities.base.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.meldalio.ei.foundation.utilities.StubProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import lombok.Getter;
import lombok.Setter;

class CrudTest {

	/**
	 * Declares only text. The id, version and creation time the tests read come from Data.
	 */
	@Getter
	@Setter
	public static class Note extends Data {
		private String text;
	}

	/**
	 * With workspace WS1, this becomes the map name "ws1--sales--eu--note": workspace, "Sales",
	 * "EU" and the simple class name, lowercased and joined by "--".
	 */
	static class NoteService extends AbstractCrudService<Note> {
		NoteService() {
			super("Sales", "EU", Note.class);
		}
	}

	/**
	 * path is the collection URL the client sends its REST calls to.
	 */
	static class NoteClient extends AbstractCrudClient<Note> {
		NoteClient(String path) {
			super(path, Note.class);
		}
	}

	/** The DataService a caller hands in: maps of JSON strings in memory, telling listeners of changes. */
	static class MemoryDataService implements DataService {
		/**
		 * Maps each map name to its key-to-JSON map. map() creates the inner maps the first time a
		 * name is used.
		 */
		final Map<String, Map<String, String>> maps = new HashMap<>();
		/**
		 * addListener appends without checking for duplicates, so a listener added twice for one
		 * map is stored twice here.
		 */
		final Map<String, List<Listener>> listeners = new HashMap<>();

		Map<String, String> map(String name) {
			return maps.computeIfAbsent(name, n -> new TreeMap<>());
		}

		/**
		 * create and update both overwrite with put and never check whether the key exists, so any
		 * existence check has to happen in the service. They differ only in the event they send.
		 */
		public void create(String mapName, String key, String value) {
			map(mapName).put(key, value);
			listeners.getOrDefault(mapName, List.of()).forEach(l -> l.dataCreated(key));
		}

		public void update(String mapName, String key, String value) {
			map(mapName).put(key, value);
			listeners.getOrDefault(mapName, List.of()).forEach(l -> l.dataUpdated(key));
		}

		/**
		 * The copy keeps later writes from changing a key set a caller is iterating.
		 */
		public Set<String> getKeys(String mapName) {
			return Set.copyOf(map(mapName).keySet());
		}

		public String get(String mapName, String key) {
			return map(mapName).get(key);
		}

		/**
		 * Listeners hear only about keys that existed. Deleting a missing key is silent and
		 * returns false.
		 */
		public boolean delete(String mapName, String key) {
			boolean found = map(mapName).remove(key) != null;
			if (found)
				listeners.getOrDefault(mapName, List.of()).forEach(l -> l.dataDeleted(key));
			return found;
		}

		public void addListener(Listener l, String mapName) {
			listeners.computeIfAbsent(mapName, n -> new ArrayList<>()).add(l);
		}

		/**
		 * getOrDefault with a new list makes removing from a map that has no listeners a no-op.
		 */
		public void removeListener(Listener l, String mapName) {
			listeners.getOrDefault(mapName, new ArrayList<>()).remove(l);
		}
	}

	static Note note(String text) {
		Note n = new Note();
		n.setText(text);
		return n;
	}

	@Test
	void crudServiceKeepsVersionedRecordsInTheDataService() {
		// The service reads workspace while it is being built, since the map name below includes
		// ws1. The finally clears it so the other tests build services without a workspace.
		System.setProperty("workspace", "WS1");
		NoteService service;
		try {
			service = new NoteService();
		} finally {
			System.clearProperty("workspace");
		}
		MemoryDataService data = new MemoryDataService();
		service.setDataService(data);
		List<String> events = new ArrayList<>();
		service.addListener(new CrudService.Listener() {
			public void created(String key) { events.add("created"); }
			public void updated(String key) { events.add("updated"); }
			public void deleted(String key) { events.add("deleted"); }
		});

		Note draft = note("first");
		Note created = service.create(draft);
		assertNull(draft.getId()); // the caller's object stays as it was
		assertEquals(1L, created.getVersion());
		assertEquals(Set.of("ws1--sales--eu--note"), data.maps.keySet());
		assertEquals("first", service.get(created.getId()).getText());

		created.setText("second");
		// The 41 is ignored. Update counts on from the stored version, so 1 becomes 2.
		created.setVersion(41L); // the stored version counts, not the caller's
		Note updated = service.update(created);
		assertEquals(2L, updated.getVersion());
		// The creation time set by create survives the update.
		assertEquals(created.getCreationTime(), updated.getCreationTime());
		assertEquals(List.of(created.getId()), service.getIds());
		assertEquals("second", service.getAll().get(0).getText());

		assertTrue(service.delete(created.getId()));
		assertNull(service.get(created.getId()));
		assertEquals(List.of("created", "updated", "deleted"), events);
		// After the delete, an update of the same id throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> service.update(updated)); // unknown id
	}

	@Test
	void aListenerAddedTwiceHearsEachChangeOnceAndCanBeRemoved() {
		NoteService service = new NoteService();
		MemoryDataService data = new MemoryDataService();
		service.setDataService(data);
		List<String> events = new ArrayList<>();
		CrudService.Listener l = new CrudService.Listener() {
			public void created(String key) { events.add("created"); }
			public void updated(String key) { events.add("updated"); }
			public void deleted(String key) { events.add("deleted"); }
		};
		// Added twice, the listener still hears create once. After removeListener, the delete
		// reaches it not at all.
		service.addListener(l);
		service.addListener(l);
		Note created = service.create(note("first"));
		assertEquals(List.of("created"), events);

		service.removeListener(l);
		service.delete(created.getId());
		assertEquals(List.of("created"), events);
	}

	@Test
	void crudClientTalksToACrudRestService() throws Exception {
		// The CRUD process receives the realm URL of the sign-in process and checks tokens against
		// that issuer. try-with-resources closes both processes, even if an assertion fails.
		try (StubProcess signIn = new StubProcess("stubs/signin/SignInStub.java", "shop:s3cret");
				StubProcess crud = new StubProcess("stubs/crud/CrudStub.java", signIn.url() + "/realms/shop")) {
			NoteClient client = new NoteClient(crud.url() + "/notes");
			// The client fetches its own tokens from this endpoint with the given id and password.
			client.setSecurityConfiguration(signIn.url() + "/realms/shop/token", "shop", "s3cret");

			Note created = client.create(note("first"));
			assertNotNull(created.getId());
			assertEquals(1L, created.getVersion());
			created.setText("second");
			assertEquals(2L, client.update(created).getVersion());
			assertEquals("second", client.get(created.getId()).getText());
			client.create(note("other"));
			assertEquals(2, client.getAll().size());
			assertEquals(created.getId(), client.getIds().get(0));

			assertTrue(client.delete(created.getId()));
			assertNull(client.get(created.getId())); // 404 gives null
			// Where get answers a missing record with null, a second delete and an update of the
			// deleted record throw RuntimeException. addListener throws as well.
			assertThrows(RuntimeException.class, () -> client.delete(created.getId()));
			assertThrows(RuntimeException.class, () -> client.update(created));
			assertThrows(RuntimeException.class, () -> client.addListener(null));

			// With a wrong password the client gets no valid token. Its first call fails, and the
			// cause carries the service's "invalid token" message.
			NoteClient intruder = new NoteClient(crud.url() + "/notes");
			intruder.setSecurityConfiguration(signIn.url() + "/realms/shop/token", "shop", "wrong");
			RuntimeException x = assertThrows(RuntimeException.class, () -> intruder.getAll());
			assertTrue(x.getCause().getMessage().contains("invalid token"), x.getCause().getMessage());
		}
	}
}

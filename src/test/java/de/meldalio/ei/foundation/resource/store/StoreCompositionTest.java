/*
 * Tests stores that wrap or combine other stores, mostly in-memory ones, and stores built by
 * ResourceStoreFactory from ResourceStoreConfig resources. Factories take an initializer that
 * registers classes and handlers on each store they build. The aggregating factory resolves
 * configs by name from a config store and builds members through another factory. Other tests
 * cover namespace and label confinement, caches over slow or eventless backends, access control
 * and routing by class or namespace. They also cover ResourceChangeSet rounds and StoreUtil
 * helpers.
 */
package de.meldalio.ei.foundation.resource.store;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfigRef;
import de.meldalio.ei.foundation.resource.store.impl.AccessControlledResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.AggregatedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.AggregatedResourceStoreFactory;
import de.meldalio.ei.foundation.resource.store.impl.CachedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.CombinedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ComposedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.FileResourceStoreFactory;
import de.meldalio.ei.foundation.resource.store.impl.FilteringResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStoreFactory;
import de.meldalio.ei.foundation.resource.store.impl.ResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.SimpleResourceAccessControlHandler;
import de.meldalio.ei.foundation.resource.store.impl.StandardResourceFilter;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.api.model.NamespaceBuilder;
import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Kind;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Store composition: the decorating and aggregating stores, and stores made by ResourceStoreFactory from configs. */
public class StoreCompositionTest {

	/**
	 * foundation.yaml lies next to this class on the classpath; it supplies Foo foo1 with
	 * stringAttribute from-file and Bar bar1 in ns1, which the factory test reads.
	 */
	static final String FILE = StoreCompositionTest.class.getResource("foundation.yaml").getPath();

	/**
	 * Registers every foundation class, so any Foo or Bar can be written without further setup.
	 */
	static InMemoryResourceStore memory(String id) {
		InMemoryResourceStore s = new InMemoryResourceStore(id);
		s.registerResourceClasses(FoundationResource.CLASSES);
		return s;
	}

	static Foo foo(String name) {
		Foo f = new Foo();
		f.getMetadata().setName(name);
		return f;
	}

	static Bar bar(String ns, String name, Map<String, String> labels) {
		Bar b = new Bar();
		b.getMetadata().setName(name);
		b.getMetadata().setNamespace(ns);
		b.getMetadata().setLabels(labels);
		b.getSpec().setFoo(new FooRef().withName("foo1"));
		return b;
	}

	/**
	 * Records names of updated resources in call order and ignores deletions; the list is not
	 * synchronized.
	 */
	static class Recorder<R extends Resource> extends ResourceHandlerImpl<R> {
		final List<String> updated = new ArrayList<>();

		@Override
		public void resourceUpdated(R r) {
			updated.add(r.getName());
		}

		@Override
		public void resourceDeleted(R r) {
		}
	}

	@Test
	void factoryCreatesStoresOfEachTypeWithInitializerAndHandlingStrategy() {
		Recorder<Foo> recorder = new Recorder<>();
		ResourceStore configs = memory("configs");
		configs.registerResourceClasses(ResourceStoreConfig.class);
		// Every store the factory builds gets all foundation classes and the shared Foo recorder,
		// so writes through any of them show up in recorder.updated.
		ResourceStoreFactory factory = new ResourceStoreFactory().withInitializer(new ResourceStoreInitializer() {
			@Override
			public void registerResourceClasses(ResourceStore store) {
				store.registerResourceClasses(FoundationResource.CLASSES);
			}

			@Override
			public void registerResourceHandlers(ResourceStore store) {
				store.registerResourceHandlers(Foo.class, recorder);
			}

			@Override
			public void setHandlers(boolean enabled) {
			}
		});
		// the registry hands its initializer to the factories it registers
		factory.registerFactory(new FileResourceStoreFactory());
		factory.registerFactory(new KubernetesResourceStoreFactory());
		// the aggregated store is read-only, so its own factory has no initializer
		ResourceStoreFactory aggregating = new ResourceStoreFactory();
		// Member configs are looked up by name in configs, so file and kube must be stored there
		// before the aggregated store is built.
		aggregating.registerFactory(new AggregatedResourceStoreFactory(configs, factory));

		ResourceStoreConfig file = new ResourceStoreConfig();
		file.getMetadata().setName("file");
		file.getSpec().setType("File");
		file.getSpec().setLabel("file");
		file.getSpec().setFile(FILE);
		// Even with NOTHANDLED the file store comes back as a HandlingResourceStore and reports
		// the new foo2 to the handler.
		file.getSpec().setHandlingStrategy(ResourceStoreConfig.HANDLINGSTRATEGY_NOTHANDLED);
		ResourceStore fileStore = factory.createStore(file);
		assertTrue(fileStore instanceof HandlingResourceStore);
		assertEquals("from-file", fileStore.<Foo>get(Foo.class, null, "foo1").getSpec().getStringAttribute());
		fileStore.createOrReplace(foo("foo2"));
		assertEquals(List.of("foo2"), recorder.updated);
		// an identical write informs the handlers only with "always"
		fileStore.createOrReplace((Resource) fileStore.get(Foo.class, null, "foo1"));
		file.getSpec().setHandlingStrategy(ResourceStoreConfig.HANDLINGSTRATEGY_ALWAYS);
		ResourceStore always = factory.createStore(file);
		always.createOrReplace((Resource) always.get(Foo.class, null, "foo1"));
		assertEquals(List.of("foo2", "foo1"), recorder.updated);

		ResourceStoreConfig kube = KubernetesResourceStoreFactory.createStoreConfig("kube", KubeStub.token(), ResourceStoreConfig.HANDLINGSTRATEGY_DIRECT);
		// cached true wraps the Kubernetes store in a CachedResourceStore, and getKubernetesStore
		// still finds the inner store.
		kube.getSpec().setCached(true);
		ResourceStore kubeStore = factory.createStore(kube);
		assertTrue(kubeStore instanceof CachedResourceStore);
		assertNotNull(KubernetesUtil.getKubernetesStore(kubeStore));
		configs.createOrReplace(file);
		configs.createOrReplace(kube);

		ResourceStoreConfig aggregated = new ResourceStoreConfig();
		aggregated.getMetadata().setName("aggregated");
		aggregated.getSpec().setType("Aggregated");
		aggregated.getSpec().setLabel("aggregated");
		aggregated.getSpec().getConfigs().add(new ResourceStoreConfigRef().withName("file"));
		aggregated.getSpec().getConfigs().add(new ResourceStoreConfigRef().withName("kube"));
		ResourceStore agg = aggregating.createStore(aggregated);
		// bar1 in ns1 comes from foundation.yaml and is found through the aggregated members.
		assertNotNull(agg.get(Bar.class, "ns1", "bar1"));
		assertTrue(agg.isReadOnly());

		// An unknown handling strategy and an unknown store type are both rejected when the store
		// is created.
		file.getSpec().setHandlingStrategy("sometimes");
		assertThrows(RuntimeException.class, () -> factory.createStore(file));
		file.getSpec().setType("Unknown");
		assertThrows(RuntimeException.class, () -> factory.createStore(file));
	}

	@Test
	void filteringStoreConfinesNamespaceAndLabels() {
		InMemoryResourceStore mem = memory("mem");
		mem.createOrReplace(bar("other", "b0", Map.of("team", "a")));
		// Confines writes and reads to namespace ns1 and label team=a.
		FilteringResourceStore store = new FilteringResourceStore(mem).withNamespace("ns1").withLabels(Map.of("team", "a"));
		// Written to namespace elsewhere with no labels, b1 lands in ns1 and gains team=a, as the
		// reads from mem show.
		store.createOrReplace(bar("elsewhere", "b1", null));
		Bar b1 = mem.get(Bar.class, "ns1", "b1");
		assertEquals("a", b1.getLabel("team"));
		mem.createOrReplace(bar("ns1", "b2", Map.of("team", "b")));
		// b2 in ns1 lacks team=a and b0 lies in other, so only b1 is listed, even when asking for
		// namespace other.
		assertEquals(List.of("b1"), names(store.getAll(Bar.class)));
		assertEquals(List.of("b1"), names(store.getAll(Bar.class, "other")));
		// a global resource keeps having no namespace
		store.createOrReplace(foo("f1"));
		assertNull(mem.<Foo>get(Foo.class, null, "f1").getNamespace());

		// With namespace "=ns1" and name "!2", b1 passes, while b2 (name with 2) and b0 (namespace
		// other) fail.
		StandardResourceFilter f = new StandardResourceFilter(Bar.class, "=ns1", "!2");
		assertTrue(f.match(b1));
		assertFalse(f.match(mem.get(Bar.class, "ns1", "b2")));
		assertFalse(f.match(mem.get(Bar.class, "other", "b0")));
		// Null class and namespace leave those open; a fresh Bar matches state pending but not
		// complete.
		f = new StandardResourceFilter(null, null, "b");
		f.setState("pending");
		assertTrue(f.match(b1));
		f.setState("complete");
		assertFalse(f.match(b1));
	}

	@Test
	void cachedStoreReadsAreCompleteRightAfterRegistering() {
		InMemoryResourceStore mem = memory("mem");
		for (int i = 0; i < 3; i++)
			mem.createOrReplace(bar("ns1", "b" + i, null));
		// a slow backend, as a cluster is: the first fill of the cache takes its time, and a status
		// update of a resource it no longer holds gives null
		ResourceStore slow = new HandlingResourceStore(mem) {
			@Override
			public <T extends Resource> Collection<T> getAll(Class<? extends Resource> rc) {
				sleep(300);
				return super.getAll(rc);
			}
		};
		CachedResourceStore cached = new CachedResourceStore(slow);
		cached.registerResourceClasses(Bar.class);
		// Read right after registering, the full count of 3 is already there rather than a partial
		// cache.
		assertEquals(3, cached.getAll(Bar.class).size());
		assertEquals(3, cached.getAll(Bar.class, "ns1").size());
		sleep(500);
		// Written past the cache straight into mem; the cached count still reaches 4.
		mem.createOrReplace(bar("ns1", "b3", null));
		assertEquals(4, cached.getAll(Bar.class).size());
		cached.delete(Bar.class, "ns1", "b3");
		assertNull(cached.get(Bar.class, "ns1", "b3"));
		// b3 is gone, so the status update gives null instead of throwing.
		assertNull(cached.updateStatus(bar("ns1", "b3", null)));
	}

	@Test
	void accessControlAggregationCompositionCombination() {
		InMemoryResourceStore mem = memory("mem");
		mem.createOrReplace(bar("ns1", "b1", null));
		SimpleResourceAccessControlHandler rbac = new SimpleResourceAccessControlHandler();
		// Only class Bar and action get are allowed, so listing Bars, writing a Bar and reading a
		// Foo each throw.
		rbac.getAllowedClasses().add(Bar.class);
		rbac.getAllowedActions().add(ResourceAction.get);
		ResourceStore ac = new AccessControlledResourceStore(mem, rbac);
		assertNotNull(ac.get(Bar.class, "ns1", "b1"));
		assertThrows(RestrictedAccessException.class, () -> ac.getAll(Bar.class));
		assertThrows(RestrictedAccessException.class, () -> ac.createOrReplace(bar("ns1", "b2", null)));
		assertThrows(RestrictedAccessException.class, () -> ac.get(Foo.class, null, "f"));

		InMemoryResourceStore second = memory("second");
		second.createOrReplace(bar("ns1", "b1", Map.of("from", "second")));
		second.createOrReplace(bar("ns2", "b9", null));
		AggregatedResourceStore agg = new AggregatedResourceStore("agg");
		agg.addStore(mem);
		agg.addStore(second);
		// mem was added first, and its b1 without the from label is returned instead of the copy
		// in second.
		assertNull(agg.<Bar>get(Bar.class, "ns1", "b1").getLabel("from"));
		assertNotNull(agg.get(Bar.class, "ns2", "b9"));
		// The aggregated store is read-only, so writes throw.
		assertThrows(RuntimeException.class, () -> agg.createOrReplace(bar("ns1", "x", null)));

		InMemoryResourceStore fooOnly = new InMemoryResourceStore("foos");
		fooOnly.registerResourceClasses(Foo.class);
		InMemoryResourceStore barsOfNs2 = new InMemoryResourceStore("bars");
		barsOfNs2.registerResourceClasses(Bar.class);
		// fooOnly is the primary store; barsOfNs2 takes only namespace ns2, so a Bar in ns3 has no
		// store and its write throws.
		ComposedResourceStore composed = new ComposedResourceStore(fooOnly);
		composed.addStore(barsOfNs2, "ns2");
		composed.createOrReplace(foo("f1"));
		composed.createOrReplace(bar("ns2", "b1", null));
		assertNotNull(fooOnly.get(Foo.class, null, "f1"));
		assertNotNull(barsOfNs2.get(Bar.class, "ns2", "b1"));
		assertThrows(RuntimeException.class, () -> composed.createOrReplace(bar("ns3", "b1", null)));
		// Written straight into barsOfNs2 in ns3, b3 does not show up in the composed list for
		// ns2.
		barsOfNs2.createOrReplace(bar("ns3", "b3", null));
		assertEquals(List.of("b1"), names(composed.getAll(Bar.class, "ns2")));
		// namespaces go to the primary store
		StoreUtil.ensureNamespace(composed, "ns2");
		composed.delete(composed.getNamespace("ns2"));
		assertNull(fooOnly.getNamespace("ns2"));

		InMemoryResourceStore a = new InMemoryResourceStore("a"), b = new InMemoryResourceStore("b");
		// Class registration reaches both stores, while the write of f1 lands only in a.
		CombinedResourceStore combined = new CombinedResourceStore(a, b);
		combined.registerResourceClasses(Foo.class);
		assertTrue(b.getResourceClasses().contains(Foo.class));
		combined.createOrReplace(foo("f1"));
		assertNotNull(a.get(Foo.class, null, "f1"));
		assertNull(b.get(Foo.class, null, "f1"));
	}

	/**
	 * Rethrows the interruption unchecked, so tests and overrides such as the slow getAll can call
	 * it without a throws clause.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sorted, so comparisons ignore the order stores return.
	 */
	static List<String> names(Collection<? extends Resource> rs) {
		List<String> ns = new ArrayList<>();
		rs.forEach(r -> ns.add(r.getName()));
		ns.sort(null);
		return ns;
	}

	/** A subclass that is stored under the class it derives from. */
	@GlobalResource
	@Group("foundation.ei.meldalio.de")
	@Version("v1")
	@Kind("Foo")
	public static class DerivedFoo extends Foo {
		/**
		 * Returning Foo.class makes stores route and store this subclass as a Foo, as the
		 * composed-store test shows.
		 */
		@Override
		public Class<? extends Resource> getResourceClass() {
			return Foo.class;
		}
	}

	@Test
	void filteringStoreListsOnlyItsNamespaceAndKeepsTheHandlersName() {
		InMemoryResourceStore mem = memory("mem");
		StoreUtil.ensureNamespace(mem, "ns1");
		StoreUtil.ensureNamespace(mem, "ns2");
		FilteringResourceStore store = new FilteringResourceStore(mem).withNamespace("ns1").withLabels(Map.of("team", "a"));
		List<String> nss = new ArrayList<>();
		// Lists only ns1 though mem holds ns1 and ns2.
		store.getAllNamespaces().forEach(n -> nss.add(n.getMetadata().getName()));
		assertEquals(List.of("ns1"), nss);

		Recorder<Bar> recorder = new Recorder<>();
		// The handler asks for name b1 only, so the write of b2 is not reported.
		store.registerResourceHandlers(Bar.class, null, "b1", null, null, recorder);
		store.createOrReplace(bar("ns1", "b1", null));
		store.createOrReplace(bar("ns1", "b2", null));
		assertEquals(List.of("b1"), recorder.updated);
	}

	@Test
	void cachedStoreWithoutEventsDropsDeletedResources() {
		InMemoryResourceStore mem = memory("mem");
		CachedResourceStore cached = new CachedResourceStore(mem);
		// Deaf, the cache gets no change events from mem and knows only writes made through it or
		// an explicit invalidate.
		cached.setDeaf(true);
		cached.registerResourceClasses(Bar.class);
		// lets the first fill of the empty cache finish
		sleep(300);
		cached.createOrReplace(bar("ns1", "b1", null));
		cached.createOrReplace(bar("ns1", "b2", null));
		cached.delete(Bar.class, "ns1", "b1");
		assertNull(cached.get(Bar.class, "ns1", "b1"));
		// deleted behind the cache's back, then invalidated
		Bar b2 = cached.get(Bar.class, "ns1", "b2");
		// mem loses b2 without the cache seeing it; invalidate is what makes the next read return
		// null.
		mem.delete(b2);
		cached.invalidate(b2);
		assertNull(cached.get(Bar.class, "ns1", "b2"));
	}

	@Test
	void composedStoreRoutesASubclassByItsResourceClass() {
		InMemoryResourceStore fooOnly = new InMemoryResourceStore("foos");
		fooOnly.registerResourceClasses(Foo.class);
		ComposedResourceStore composed = new ComposedResourceStore(fooOnly);
		DerivedFoo f = new DerivedFoo();
		f.getMetadata().setName("f1");
		// fooOnly registered only Foo, yet DerivedFoo lands there, and its status update follows
		// the same route.
		composed.createOrReplace(f);
		assertNotNull(fooOnly.get(Foo.class, null, "f1"));
		f.ensureStatus();
		f.changeState(Resource.State.complete);
		composed.updateStatus(f);
		assertEquals(Resource.State.complete, fooOnly.<Foo>get(Foo.class, null, "f1").getState());
	}

	@Test
	void changeSetClearedForAnotherRoundForgetsTheFirstRound() {
		InMemoryResourceStore mem = memory("mem");
		mem.createOrReplace(bar("ns1", "a1", null));
		mem.createOrReplace(bar("ns1", "a2", null));
		// withDeleteUntouched makes commit delete resources of the initial namespaces that were
		// not touched, so a2 goes.
		ResourceChangeSet<Bar> cs = new ResourceChangeSet<Bar>(mem, Bar.class).withDeleteUntouched();
		cs.addInitial("ns1");
		cs.touch(mem.get(Bar.class, "ns1", "a1"));
		cs.commit();
		assertNull(mem.get(Bar.class, "ns1", "a2"));

		// a2 comes back; the next round only looks at ns2
		mem.createOrReplace(bar("ns1", "a2", null));
		mem.createOrReplace(bar("ns2", "c1", null));
		// clear forgets ns1 from the first round; the second commit considers only ns2, so the
		// restored a2 stays.
		cs.clear();
		cs.addInitial("ns2");
		cs.touch(mem.get(Bar.class, "ns2", "c1"));
		cs.commit();
		assertNotNull(mem.get(Bar.class, "ns1", "a2"));
	}

	@Test
	void storeUtilKeepsToTheGivenNamespaceAndResource() {
		InMemoryResourceStore mem = memory("mem");
		mem.createOrReplace(new NamespaceBuilder().withNewMetadata().withName("ending").endMetadata().withNewStatus().withPhase("Terminating").endStatus().build());
		// ending is in phase Terminating, and with timeout 0 waiting for it to become active fails
		// at once.
		assertThrows(RuntimeException.class, () -> StoreUtil.waitForNamespaceActive(mem, "ending", 0));

		mem.createOrReplace(bar("ns1", "b1", null));
		mem.createOrReplace(bar("ns2", "b2", null));
		Recorder<Bar> recorder = new Recorder<>();
		// Calls the handler for each Bar in ns1 only, so b2 in ns2 is not reported.
		StoreUtil.resourcesUpdated(mem, Bar.class, "ns1", null, recorder);
		assertEquals(List.of("b1"), recorder.updated);

		// a plain reference to a resource that stays is waited for until the timeout
		ResourceRef ref = new ResourceRef().with((Resource) mem.get(Bar.class, "ns1", "b1"));
		// b1 is never deleted, so waiting with timeout 1 ends in an exception.
		assertThrows(RuntimeException.class, () -> StoreUtil.waitForResourceDeleted(mem, ref, 1));

		// forcing finalizers off a resource that is already gone
		Bar gone = bar("ns1", "gone", null);
		gone.getMetadata().setFinalizers(List.of("ei.meldalio.de"));
		// gone was never stored; deleteResource with its last flag set gives null rather than
		// failing.
		assertNull(StoreUtil.deleteResource(mem, gone, false, true));
	}
}

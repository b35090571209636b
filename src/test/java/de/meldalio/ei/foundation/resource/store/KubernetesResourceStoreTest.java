/*
 * Runs the Kubernetes-backed resource store against the API server behind KubeStub, and once
 * against a small loopback HTTP server. store() builds the store and registers and initializes the
 * foundation classes before a test touches it. The tests cover create, list by label, status
 * updates, version conflicts, protected resources and watch events reaching a handler. They also
 * cover list paging by continue tokens, CRDs derived from resource classes with their removal, and
 * server metadata on a created namespace. Names come from KubeStub.unique, so tests sharing one
 * server do not collide.
 */
package de.meldalio.ei.foundation.resource.store;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesConfigMapResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.trafo.ResourceClass2CustomResourceDefinitionTrafo;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The Kubernetes-backed store against the Kubernetes stand-in. */
public class KubernetesResourceStoreTest {

	/**
	 * getKubernetesStore also finds the Kubernetes layer inside a cached store (see
	 * StoreCompositionTest), so the result offers Kubernetes-only calls such as removeFinalizers,
	 * cleanup and getClient whatever createStore wraps around it.
	 */
	static KubernetesResourceStore store() {
		KubernetesResourceStore ks = KubernetesUtil.getKubernetesStore(ResourceComponent.createStore("k8s", KubeStub.token(), null, null, false));
		ks.registerResourceClasses(FoundationResource.CLASSES);
		ks.initialize(FoundationResource.CLASSES);
		return ks;
	}

	/**
	 * Builds an unsaved Bar with the given namespace and labels, referring to a Foo named foo that
	 * these tests never create.
	 */
	static Bar bar(String ns, String name, Map<String, String> labels) {
		Bar b = new Bar();
		b.getMetadata().setName(name);
		b.getMetadata().setNamespace(ns);
		b.getMetadata().setLabels(labels);
		b.getSpec().setFoo(new FooRef().withName("foo"));
		return b;
	}

	/**
	 * Watch callbacks arrive on another thread than the polling loop of the test, so the event
	 * list is synchronized; entries read "updated:name" or "deleted:name".
	 */
	static class Recorder extends ResourceHandlerImpl<Bar> {
		final List<String> events = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void resourceUpdated(Bar r) {
			events.add("updated:" + r.getName());
		}

		@Override
		public void resourceDeleted(Bar r) {
			events.add("deleted:" + r.getName());
		}
	}

	@Test
	void crudWatchAndNamespaces() throws Exception {
		KubernetesResourceStore store = store();
		String ns = KubeStub.unique("kstore");
		StoreUtil.ensureNamespace(store, ns);
		assertNotNull(store.getNamespace(ns));

		Recorder recorder = new Recorder();
		// The null arguments leave the handler unfiltered within namespace ns; the pause that
		// follows gives the watch time to start, so the first create is not missed.
		store.registerResourceHandlers(Bar.class, ns, null, null, null, recorder);
		Thread.sleep(1000);

		Bar b = store.createOrReplace(bar(ns, "b1", Map.of("team", "a")));
		assertNotNull(b.getMetadata().getUid());
		store.createOrReplace(bar(ns, "b2", Map.of("team", "b")));
		assertEquals(2, store.getAll(Bar.class, ns).size());
		// Only b1 carries team=a, so the label selector yields just b1, while the plain list above
		// counts both.
		assertEquals(List.of("b1"), names(store.getAll(Bar.class, ns, Map.of("team", "a"), null)));

		// ensureStatus must come first so changeState has a status to write; the second assertion
		// rereads from the store to prove the status was persisted, not only returned.
		b.ensureStatus();
		b.changeState(Resource.State.complete);
		Bar s = store.updateStatus(b);
		assertEquals(Resource.State.complete, s.getState());
		assertEquals(Resource.State.complete, store.<Bar>get(Bar.class, ns, "b1").getState());

		// an older version is refused
		Bar stale = store.get(Bar.class, ns, "b1");
		// Resource version "1" no longer matches what the server holds after create and status
		// update, so the write is refused.
		stale.getMetadata().setResourceVersion("1");
		assertThrows(OptimisticLockException.class, () -> store.createOrReplace(stale));

		// protected resources stay unless their protection is dropped
		Bar p = store.get(Bar.class, ns, "b2");
		p.setProtected(true);
		store.createOrReplace(p);
		// Plain delete refuses the protected b2, while deleteResource with its first flag set
		// removes it, as the following assertion shows.
		assertThrows(RuntimeException.class, () -> store.delete(Bar.class, ns, "b2"));
		StoreUtil.deleteResource(store, p, true, false);
		assertNull(store.get(Bar.class, ns, "b2"));

		assertTrue(store.delete(Bar.class, ns, "b1"));
		assertNull(store.get(Bar.class, ns, "b1"));
		// Deleting b1 again, after it is gone, still reports true.
		assertTrue(store.delete(Bar.class, ns, "b1"));

		// Polls at most 50 times 100 ms, about five seconds, for the delete event, and stops early
		// once it shows up.
		for (int i = 0; i < 50 && !recorder.events.contains("deleted:b1"); i++)
			Thread.sleep(100);
		// The message argument prints all recorded events, so a failure shows what did arrive.
		assertTrue(recorder.events.contains("updated:b1"), recorder.events.toString());
		assertTrue(recorder.events.contains("deleted:b1"), recorder.events.toString());
		store.unregisterResourceHandler(Bar.class, recorder);
		store.close();
	}

	@Test
	void listsFollowContinueTokens() throws Exception {
		// a loopback listener that serves each list in pages of one item, as a real API server does with limit/continue
		HttpServer pager = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Ignores the path, so cluster-wide and namespaced list requests get the same pages.
		pager.createContext("/", ex -> {
			// String.valueOf turns a missing query into the text "null", so the contains check
			// below needs no null test.
			String q = String.valueOf(ex.getRequestURI().getQuery());
			// Takes N from continue=N, or 0 on the first request; for example, continue=2 gives
			// page 2.
			int page = q.contains("continue=") ? Integer.parseInt(q.replaceAll(".*continue=(\\d+).*", "$1")) : 0;
			// Pages 0 and 1 send continue tokens "1" and "2" and page 2 sends none, so a client
			// that follows tokens makes three requests and sees p0, p1, p2.
			String body = "{\"apiVersion\":\"foundation.ei.meldalio.de/v1\",\"kind\":\"BarList\",\"metadata\":{"
					+ (page < 2 ? "\"continue\":\"" + (page + 1) + "\"" : "") + "},\"items\":[{\"apiVersion\":\"foundation.ei.meldalio.de/v1\","
					+ "\"kind\":\"Bar\",\"metadata\":{\"name\":\"p" + page + "\",\"namespace\":\"ns\"}}]}";
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length());
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		pager.start();
		try {
			// Points a store straight at the loopback port with token "t", bypassing
			// ResourceComponent, so only Bar needs registering.
			KubernetesResourceStore store = new KubernetesResourceStore("pager",
					KubernetesUtil.createConfig("http://127.0.0.1:" + pager.getAddress().getPort(), "t", null));
			store.registerResourceClasses(Bar.class);
			// The listener returns one item per page whatever limit arrives; limit 1 only makes
			// the store page as it would against a real server.
			store.setListLimit(1);
			// names keeps list order, so this also checks that pages are joined in the order they
			// came.
			assertEquals(List.of("p0", "p1", "p2"), names(store.getAll(Bar.class)));
			assertEquals(List.of("p0", "p1", "p2"), names(store.getAll(Bar.class, "ns")));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			pager.stop(0);
		}
	}

	@Test
	void crdsFromResourceClassesAndCleanupOfGlobalResources() {
		// Foo is a cluster-scoped kind and Bar a namespaced one; the CRD name is the plural
		// followed by the group.
		CustomResourceDefinition crd = new ResourceClass2CustomResourceDefinitionTrafo().transform(Foo.class);
		assertEquals("Cluster", crd.getSpec().getScope());
		assertEquals("foos.foundation.ei.meldalio.de", crd.getMetadata().getName());
		assertEquals("Namespaced", new ResourceClass2CustomResourceDefinitionTrafo().transform(Bar.class).getSpec().getScope());

		KubernetesResourceStore store = store();
		Foo f = new Foo();
		f.getMetadata().setName(KubeStub.unique("foo"));
		// With a finalizer set, deletion would wait; removeFinalizers, keyed by the CRD name,
		// strips it from every Foo, which the next check reads back.
		f.getMetadata().setFinalizers(List.of("ei.meldalio.de"));
		store.createOrReplace(f);
		store.removeFinalizers(crd.getMetadata().getName());
		assertTrue(store.<Foo>get(Foo.class, null, f.getName()).getMetadata().getFinalizers().isEmpty());
		// cleanup drops the Foo CRD itself, which the listing through the raw client confirms.
		store.cleanup(Foo.class);
		assertTrue(store.getClient().apiextensions().v1().customResourceDefinitions().list().getItems().stream()
				.noneMatch(c -> c.getMetadata().getName().equals(crd.getMetadata().getName())));
	}

	@Test
	void createdNamespaceCarriesTheServersMetadata() {
		// A ConfigMap-based store built straight from a config with KubeStub's URL and token "t".
		KubernetesConfigMapResourceStore store = new KubernetesConfigMapResourceStore("cm", KubernetesUtil.createConfig(KubeStub.url(), "t", null));
		Namespace n = new Namespace();
		n.setMetadata(new ObjectMeta());
		n.getMetadata().setName(KubeStub.unique("created"));
		// A uid only exists once the server has stored the object, so the returned namespace must
		// be the server's answer rather than the input.
		assertNotNull(store.createOrReplace(n).getMetadata().getUid());
	}

	/**
	 * Keeps the input order, unlike the sorting helper of StoreCompositionTest.
	 */
	static List<String> names(Collection<? extends Resource> rs) {
		List<String> ns = new ArrayList<>();
		rs.forEach(r -> ns.add(r.getName()));
		return ns;
	}
}

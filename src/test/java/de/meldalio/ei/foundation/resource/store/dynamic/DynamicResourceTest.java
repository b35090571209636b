/*
 * Checks that resource classes made at run time behave like compiled ones. The manager hands out
 * one class per group, version and kind, names it from the group in reverse order, and takes
 * cluster scope from a CRD. Such a class is registered with a Kubernetes-backed store, built from
 * YAML, read back and given a status. Against an in-memory store with validation, it also collects
 * errors, warnings and infos.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.resource.trafo.ResourceClass2CustomResourceDefinitionTrafo;
import de.meldalio.ei.test.KubeStub;

import org.junit.jupiter.api.Test;

/** Classes built at run time for a group/version/kind or a CRD, held by a Kubernetes store. */
public class DynamicResourceTest {

	@Test
	void dynamicClassesLiveInAStore() {
		DynamicResourceManager drm = DynamicResourceManager.getInstance();
		// The last argument differs between this call and the next, yet the same class comes back,
		// so classes are cached per group, version and kind. The expected name puts the group's
		// segments in reverse order under the dynamic package, so dyn.example.com becomes
		// com.example.dyn.
		Class<? extends Resource> widget = drm.getResourceClass("dyn.example.com", "v1", "Widget", false);
		assertSame(widget, drm.getResourceClass("dyn.example.com", "v1", "Widget", true));
		assertEquals("de.meldalio.ei.dynamic.com.example.dyn.v1.Widget", widget.getName());
		// A class made from group, version and kind alone is namespaced, not global.
		assertFalse(ResourceUtil.isGlobalResource(widget));

		// from a CRD: storage version and cluster scope
		Class<? extends Resource> gadget = drm.getResourceClass(new ResourceClass2CustomResourceDefinitionTrafo().transform(
				drm.getResourceClass("dyn.example.com", "v2", "Gadget", true)));
		// The Gadget class is turned into a CRD and a class is made from that CRD again; the
		// result is cluster scoped and keeps v2 in its name.
		assertTrue(ResourceUtil.isGlobalResource(gadget));
		assertTrue(gadget.getName().endsWith(".v2.Gadget"));
		assertNotSame(Foo.class, gadget);

		// The widget class is registered and initialized on the store before any Widget is written
		// or read.
		KubernetesResourceStore store = KubernetesUtil.getKubernetesStore(ResourceComponent.createStore("dyn", KubeStub.token(), null, null, false));
		store.registerResourceClasses(widget);
		store.initialize(widget);
		// A fresh namespace name from KubeStub.unique, ensured on the store, holds the Widget of
		// this run.
		String ns = KubeStub.unique("dyn");
		StoreUtil.ensureNamespace(store, ns);
		new ResourceStoreBuilder(store).buildFromString(
				"apiVersion: dyn.example.com/v1\nkind: Widget\nmetadata:\n  name: w1\nspec:\n  size: 3\n  color: red\n", ns);
		// The spec fields of the YAML come back as a map with typed values: size is the Integer 3
		// and color the String red.
		DynamicResource w = store.get(widget, ns, "w1");
		assertEquals(widget, w.getClass());
		assertEquals(3, w.getSpec().get("size"));
		assertEquals("red", w.getSpec().get("color"));
		// updateStatus writes the changed state, which a fresh get then reads back as complete.
		w.changeState(Resource.State.complete);
		store.updateStatus(w);
		assertEquals(Resource.State.complete, store.<Resource>get(widget, ns, "w1").getState());
	}

	@Test
	void problemsOfADynamicResourceAreRecorded() {
		Class<? extends Resource> widget = DynamicResourceManager.getInstance().getResourceClass("dyn.example.com", "v1", "Widget", false);
		InMemoryResourceStore mem = new InMemoryResourceStore("mem");
		mem.registerResourceClasses(widget);
		// Validation by the in-memory store marks the name with an underscore as invalid, records
		// Invalid name as the cause of its first error and keeps the resource out of the store.
		DynamicResource bad = new ResourceStoreBuilder(mem).withValidation(mem)
				.<DynamicResource>buildFromString("apiVersion: dyn.example.com/v1\nkind: Widget\nmetadata:\n  name: Bad_Name\n", "ns1").get(0);
		assertEquals(Resource.State.invalid, bad.getState());
		assertEquals("Invalid name", bad.getStatus().getErrors().get(0).getCause());
		assertTrue(mem.getAll(widget).isEmpty());
		// Each status call adds to its own list: setBlocked a warning, setStatus an info, and
		// setFailure an error after the validation error, which is why boom sits at index 1. The
		// failure also sets the processing state to failed.
		bad.setBlocked(null, "waiting", "for foo");
		bad.setStatus(null, Resource.State.complete, "done", null);
		bad.setFailure(null, "boom");
		assertEquals(Resource.ProcessingState.failed, bad.getProcessingState());
		assertEquals("boom", bad.getStatus().getErrors().get(1).getMessage());
		assertEquals("waiting", bad.getStatus().getWarnings().get(0).getMessage());
		assertEquals("done", bad.getStatus().getInfos().get(0).getMessage());
	}
}

/*
 * Turns on features through the FEATURES variable of an anonymous ResourceComponent. It checks
 * that log-resources matches only the listed Bar type and disable-resource-handler only resources
 * labelled frozen=true. It then runs Bars through a HandlingResourceStore over an in-memory store:
 * a disabled Bar gets no status, and the handled generations of a Bar land in a single
 * ResourceLog.
 */
package de.meldalio.ei.foundation.resource.feature;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.handler.BarHandler;
import de.meldalio.ei.foundation.resource.log.ResourceLogger;
import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Resource features from the features setting, and the resource log the logger writes. */
public class ResourceFeatureTest {

	/**
	 * Every Bar is in namespace ns1 and refers to foo1, so only its name and attribute differ.
	 */
	static Bar bar(String name, String attribute) {
		Bar b = new Bar();
		b.getMetadata().setName(name);
		b.getMetadata().setNamespace("ns1");
		b.getSpec().setStringAttribute(attribute);
		b.getSpec().setFoo(new FooRef().withName("foo1"));
		return b;
	}

	@Test
	void featuresSettingSwitchesResourceLogAndHandlers() {
		FeatureManager.registerFeature(LogResources.class);
		FeatureManager.registerFeature(DisableResourceHandler.class); // again, in case another test reset the manager
		ResourceComponent component = new ResourceComponent() {
		};
		// The unknown feature name is part of the setting, so initializeFeatures must get past it
		// without failing the test.
		component.setVariables(Map.of(ResourceComponent.FEATURES,
				"[{\"name\":\"log-resources\",\"spec\":{\"types\":[{\"apiVersion\":\"foundation.ei.meldalio.de/v1\",\"kind\":\"Bar\"}]}},"
						+ "{\"name\":\"disable-resource-handler\",\"spec\":{\"labels\":[{\"frozen\":\"true\"}]}},"
						+ "{\"name\":\"no-such-feature\"}]"));
		component.initializeFeatures();
		try {
			Bar logged = bar("logged", "a");
			Bar frozen = bar("frozen", "a");
			frozen.addLabel("frozen", "true");
			Foo foo = new Foo();
			assertTrue(FeatureManager.isActive(LogResources.class, logged));
			// Foo is not among the listed types, so log-resources stays off for it.
			assertFalse(FeatureManager.isActive(LogResources.class, foo));
			assertTrue(FeatureManager.isActive(DisableResourceHandler.class, frozen));
			// logged lacks the frozen label, so its handler still runs.
			assertFalse(FeatureManager.isActive(DisableResourceHandler.class, logged));

			InMemoryResourceStore mem = new InMemoryResourceStore("mem");
			mem.registerResourceClasses(FoundationResource.CLASSES);
			// ResourceLog is registered so that the logger's entries can be stored and read back
			// through getAll.
			mem.registerResourceClasses(ResourceLog.class);
			ResourceStore store = new HandlingResourceStore(mem);
			store.registerResourceHandlers(Bar.class, new BarHandler());

			// a disabled handler leaves the resource untouched
			store.createOrReplace(frozen);
			assertNull(store.<Bar>get(Bar.class, "ns1", "frozen").getStatus());

			// each handled generation is logged, newest first
			store.createOrReplace(logged);
			Bar b = store.get(Bar.class, "ns1", "logged");
			// Complete state shows that BarHandler ran for the unlabelled Bar.
			assertEquals(Resource.State.complete, b.getState());
			b.getSpec().setStringAttribute("b");
			store.createOrReplace(b);
			Collection<ResourceLog> logs = store.getAll(ResourceLog.class);
			// Exactly one log exists. frozen, though a Bar, was never handled, and both
			// generations of logged share one log.
			assertEquals(1, logs.size(), logs.toString());
			ResourceLog log = logs.iterator().next();
			assertEquals("logged", log.getSpec().getResource().getName());
			assertEquals(2, log.getSpec().getEntries().size());
			// Entry 0 is the newest, the update to "b"; entry 1 is the first creation.
			assertEquals(ResourceLogger.Action.UPDATED, log.getSpec().getEntries().get(0).getAction());
			assertTrue(log.getSpec().getEntries().get(0).getGeneration() > log.getSpec().getEntries().get(1).getGeneration());
			// The entry holds the spec as a map keyed by field name.
			assertEquals("b", log.getSpec().getEntries().get(0).getSpec().get("stringAttribute"));
		} finally {
			// Deactivated in finally because FeatureManager state is shared by every test in the
			// JVM.
			FeatureManager.deactivateFeature(LogResources.class);
			FeatureManager.deactivateFeature(DisableResourceHandler.class);
		}
	}
}

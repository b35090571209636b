/*
 * Exercises resource handling on in-memory stores. Handlers run on writes, BarHandler applies its
 * FooBar target and drops stale ones, processing states and priorities follow fixed rules, writes
 * are checked by resource version and UID, labels are adjusted, and hulls follow references
 * between resources. The memory and bar helpers give a store with the foundation classes and an
 * unsaved valid Bar in ns1 pointing at foo1. BarHandler.deleted and DeletingBarHandler.after are
 * static counters shared by all tests, so each test compares against the value read just before
 * its action, never against zero.
 */
package de.meldalio.ei.foundation.resource.handler;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.roof.foobar.model.FooBar;
import de.meldalio.ei.foundation.resource.store.OptimisticLockException;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.UidLabel;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** In-memory store with handlers: TestResourceHandler, an advanced handler with trafo and targets, and the rules beneath. */
public class ResourceHandlerTest {

	/**
	 * Registers FoundationResource.CLASSES so that the kinds these tests write can be stored and
	 * read back.
	 */
	static InMemoryResourceStore memory() {
		InMemoryResourceStore s = new InMemoryResourceStore("mem");
		s.registerResourceClasses(FoundationResource.CLASSES);
		return s;
	}

	/**
	 * The foo reference makes the Bar valid; the invalid case below removes it to get the
	 * opposite.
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
	void handlingStoreRunsTestResourceHandler() {
		InMemoryResourceStore mem = memory();
		// Handlers are informed through the wrapping HandlingResourceStore, while the handler
		// itself is given the inner store mem for its own writes.
		ResourceStore store = new HandlingResourceStore(mem);
		store.registerResourceHandlers(Foo.class, new TestResourceHandler().withStore(mem));

		Foo f = new Foo();
		f.getMetadata().setName("foo1");
		store.createOrReplace(f);

		// One log entry shows the handler ran exactly once for the create.
		Foo stored = store.get(Foo.class, null, "foo1");
		assertEquals(Resource.State.complete, stored.getState());
		assertEquals(1, stored.getStatus().getLogs().size());

		// an identical write informs no handler
		store.createOrReplace(stored);
		assertEquals(1, store.<Foo>get(Foo.class, null, "foo1").getStatus().getLogs().size());
	}

	@Test
	void advancedHandlerAppliesTargetsAndCleansUpStaleOnes() {
		ResourceStore store = new HandlingResourceStore(memory());
		// BarHandler gets no store of its own here; its internalResourceUpdated calls getStore, so
		// the test relies on registration to supply one.
		store.registerResourceHandlers(Bar.class, new BarHandler());

		store.createOrReplace(bar("bar1", "a"));
		Bar b = store.get(Bar.class, "ns1", "bar1");
		assertEquals(Resource.ProcessingState.done, b.getProcessingState());
		assertEquals(Resource.State.complete, b.getState());
		assertEquals(BarHandler.class.getName(), b.getStatus().getHandler());
		// The name bar1-a comes from the trafo joining name and attribute; the FooBar is looked up
		// without a namespace.
		FooBar a = store.get(FooBar.class, null, "bar1-a");
		assertNotNull(a);
		assertNotNull(a.getLabel(SourceLabel.getSourceLabelName()));

		// a new generation yields bar1-b; bar1-a was not applied again and is deleted as stale
		b.getSpec().setStringAttribute("b");
		// The changed attribute makes a new generation, so the handler runs again and builds
		// bar1-b.
		store.createOrReplace(b);
		assertNotNull(store.get(FooBar.class, null, "bar1-b"));
		assertNull(store.get(FooBar.class, null, "bar1-a"));
		assertEquals(Resource.State.complete, store.<Bar>get(Bar.class, "ns1", "bar1").getState());

		// a failing run keeps the existing targets
		b = store.get(Bar.class, "ns1", "bar1");
		b.getSpec().setStringAttribute("fail");
		// The attribute fail makes BarHandler throw before apply is reached, so this run builds
		// and removes nothing.
		store.createOrReplace(b);
		b = store.get(Bar.class, "ns1", "bar1");
		assertEquals(Resource.ProcessingState.failed, b.getProcessingState());
		assertNotNull(store.get(FooBar.class, null, "bar1-b"));

		// once processed again, deleting the source runs the delete hook and removes its targets
		b.getSpec().setStringAttribute("b");
		// Restoring attribute b lets the handler succeed again; the Bar returned by the write is
		// the one then deleted.
		b = store.createOrReplace(b);
		// The counter is static and shared, so its value is read right before the delete.
		int deleted = BarHandler.deleted;
		store.delete(b);
		assertEquals(deleted + 1, BarHandler.deleted);
		assertNull(store.get(FooBar.class, null, "bar1-b"));
	}

	@Test
	void invalidResourceTouchesNoTargetsAndProtectionIsInherited() {
		InMemoryResourceStore store = memory();
		// Here the handler is registered on the plain in-memory store, with no
		// HandlingResourceStore around it, and the assertions below expect it to run on
		// createOrReplace all the same.
		store.registerResourceHandlers(Bar.class, new BarHandler());

		Bar invalid = bar("bar2", "x");
		// Without the foo reference the Bar is expected to end invalid, and no FooBar bar2-x is
		// built.
		invalid.getSpec().setFoo(null);
		store.createOrReplace(invalid);
		assertEquals(Resource.State.invalid, store.<Bar>get(Bar.class, "ns1", "bar2").getState());
		assertNull(store.get(FooBar.class, null, "bar2-x"));

		Bar p = bar("bar3", "p");
		// The protected flag set on the source is expected on its target bar3-p.
		p.setProtected(true);
		store.createOrReplace(p);
		assertTrue(store.<FooBar>get(FooBar.class, null, "bar3-p").isProtected());
	}

	@Test
	void processingStateMachine() {
		Bar b = bar("b", "a");
		assertEquals(Resource.ProcessingState.pending, b.getProcessingState());
		assertTrue(b.changeProcessingState(Resource.ProcessingState.processing));
		// pending is ignored while processing
		assertFalse(b.changeProcessingState(Resource.ProcessingState.pending));
		assertEquals(Resource.ProcessingState.processing, b.getProcessingState());
		assertTrue(b.changeProcessingState(Resource.ProcessingState.done));
		// processing only from pending
		assertThrows(RuntimeException.class, () -> b.changeProcessingState(Resource.ProcessingState.processing));

		// state precedence: invalid over blocked over complete
		b.setBlocked(null, "blocked", null);
		b.setStatus(null, Resource.State.complete, "done", null);
		assertEquals(Resource.State.blocked, b.getState());
		b.setInvalid(null, "invalid", null);
		b.setBlocked(null, "blocked", null);
		assertEquals(Resource.State.invalid, b.getState());
		assertEquals(2, b.getStatus().getWarnings().size());

		// a resource without status gets one before its state is set
		Bar fresh = bar("fresh", "a");
		fresh.setInvalid(null, "invalid", "cause");
		assertEquals(Resource.State.invalid, fresh.getState());
		assertEquals(1, fresh.getStatus().getErrors().size());

		// priority: deletes and new generations first, settled resources not at all
		BarHandler h = new BarHandler();
		Bar p = bar("p", "a");
		// A Bar never processed gets priority 1.
		assertEquals(1, h.caculatePriority(p, false));
		p.getMetadata().setGeneration(1L);
		p.changeProcessingState(Resource.ProcessingState.processing);
		p.changeProcessingState(Resource.ProcessingState.done);
		p.getStatus().setGeneration(1L);
		// With generation 1 on both metadata and status and processing done, the Bar is settled
		// and gets 0; passing true raises it to 1.
		assertEquals(0, h.caculatePriority(p, false));
		assertEquals(1, h.caculatePriority(p, true));
		p.getStatus().setProcessingState(Resource.ProcessingState.pending);
		// Pending again without a handler version gives 3; once the status carries this handler's
		// own version it drops to 2, so a missing or other version adds one.
		assertEquals(3, h.caculatePriority(p, false));
		p.getStatus().setHandlerVersion(h.getVersion());
		assertEquals(2, h.caculatePriority(p, false));
		p.setExcludeProcessing(true);
		// Excluded from processing, the Bar gets 0 even with true passed.
		assertEquals(0, h.caculatePriority(p, true));
	}

	@Test
	void optimisticLocking() {
		InMemoryResourceStore store = memory();
		Bar b = store.createOrReplace(bar("b", "a"));
		Bar stale = store.get(b);
		// stale now carries a resource version other than the stored one, so the write below is
		// refused.
		stale.getMetadata().setResourceVersion("1");
		assertThrows(OptimisticLockException.class, () -> store.createOrReplace(stale));
		// an equal version may overwrite
		store.createOrReplace((Resource) store.get(b));
		// a different UID is another resource, a new resource must not carry one
		Bar other = store.get(b);
		other.getMetadata().setUid("other");
		assertThrows(RuntimeException.class, () -> store.createOrReplace(other));
		Bar withUid = bar("c", "a");
		withUid.getMetadata().setUid("u");
		assertThrows(RuntimeException.class, () -> store.createOrReplace(withUid));

		// apply rebuilds the resource on every conflict and gives up after seven tries
		AtomicInteger tries = new AtomicInteger();
		BarHandler h = new BarHandler().withStore(store);
		Bar source = store.get(b);
		// ensureStatus gives source a status, which apply takes as its first argument.
		source.ensureStatus();
		// The Retriable returns the stale Bar on every call, so every attempt conflicts; apply
		// calls it once per attempt and lets the OptimisticLockException out after the seventh.
		assertThrows(OptimisticLockException.class, () -> h.apply(source.getStatus(), (ResourceHandlerImpl.Retriable<Bar>) () -> {
			tries.incrementAndGet();
			return stale;
		}));
		assertEquals(7, tries.get());
	}

	@Test
	void labelAdjustment() {
		Bar b = bar("b", "a");
		// The first call adds the UID label and reports a change; the second finds it present and
		// reports none.
		assertTrue(b.adjustUidLabel());
		assertFalse(b.adjustUidLabel());
		assertNotNull(b.getLabel(UidLabel.getUidLabelName()));
		// Kubernetes caps label values at 63 characters, so 64 is refused, as is an empty value.
		assertThrows(RuntimeException.class, () -> b.addLabel("long", "x".repeat(64)));
		assertThrows(RuntimeException.class, () -> b.addLabel("empty", ""));

		// A key without prefix gets the same prefix the zone key already has; a prefixed key is
		// kept as it is.
		Map<String, String> ls = ResourceComponent.adjustLabels(Map.of("team", "a", "ei.meldalio.de/zone", "z"));
		assertEquals(Map.of("ei.meldalio.de/team", "a", "ei.meldalio.de/zone", "z"), ls);
	}

	/** Deletes the Bar it processes, as others may meanwhile; counts the runs that end with the after-hook. */
	public static class DeletingBarHandler extends BarHandler {
		static int after;

		@Override
		protected void internalResourceUpdated(Bar b) {
			// The Bar is gone from the store before the run ends; the test below expects the
			// after-hook to run anyway.
			getStore().delete(b);
		}

		@Override
		protected void afterResourceUpdated(Bar b, ResourceStatusImpl oldStatus) {
			after++;
		}
	}

	@Test
	void runOfAResourceDeletedMeanwhileEndsCleanly() {
		ResourceStore store = new HandlingResourceStore(memory());
		store.registerResourceHandlers(Bar.class, new DeletingBarHandler());
		int after = DeletingBarHandler.after;
		store.createOrReplace(bar("gone", "a"));
		assertNull(store.get(Bar.class, "ns1", "gone"));
		// The after-hook ran once even though the Bar no longer exists.
		assertEquals(after + 1, DeletingBarHandler.after);
	}

	@Test
	void trafoBuildsInTheStoreItIsHanded() {
		// the trafo has no store of its own here
		Foo f = new Bar2FooBarTrafo().buildModifiableHasMetadata(memory(), new Foo());
		assertNotNull(f);
	}

	/** A Foo whose hull holds the LinkedFoos named in its string list. */
	@Group("foundation.ei.meldalio.de")
	@Version("v1")
	public static class LinkedFoo extends Foo {
		@Override
		protected Collection<ResourceItem> getHullItems(ResourceStore store) {
			Collection<ResourceItem> his = new ArrayList<>();
			for (String n : getSpec().getStringList())
				his.add(new ResourceRef(LinkedFoo.class).withName(n));
			return his;
		}
	}

	@Test
	void hullOfResourcesNamingEachOtherAndEqualSpecs() {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(LinkedFoo.class);
		for (String[] n : new String[][] { { "a", "b" }, { "b", "a" } }) {
			LinkedFoo f = new LinkedFoo();
			f.getMetadata().setName(n[0]);
			f.getSpec().getStringList().add(n[1]);
			store.createOrReplace(f);
		}
		// The hull of a holds a and b once each; the count of 2 shows that following the cycle
		// back to a stops.
		assertEquals(2, store.<LinkedFoo>get(LinkedFoo.class, null, "a").buildTransitiveHull(store).size());

		// specs of equal content are equal, also in a hash set
		assertEquals(1, new HashSet<>(List.of(bar("b", "a").getSpec(), bar("b", "a").getSpec())).size());
	}
}

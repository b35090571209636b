/*
 * Runs OperatorComponent subclasses against the cluster KubeStub provides, then checks the
 * reconciler strategies and Reconciler on in-memory stores. FooOperator names FooHandler through
 * @Handler; PlainOperator names none and gets its handlers from info set on it. Each cluster run
 * labels the operator, and in the first test its Foo, with a unique operator-test value. The
 * operator tests call initialize, then start, then stopReconciler and stop, and switch global
 * features off again in finally. settled and ago build a Bar whose processing ended a given number
 * of seconds ago, the input the strategies judge.
 */
package de.meldalio.ei.foundation.resource.operator;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.feature.DisableLogResources;
import de.meldalio.ei.foundation.resource.feature.LogResources;
import de.meldalio.ei.foundation.resource.info.annotation.Handler;
import de.meldalio.ei.foundation.resource.info.builder.ResourceComponentInfoBuilder;
import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.test.KubeStub;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The operator runtime on the Kubernetes stand-in, and the reconciler strategies it runs. */
public class OperatorTest {

	@Handler(FooHandler.class)
	public static class FooOperator extends OperatorComponent {
	}

	@Test
	void operatorHandlesResourcesCreatedInTheCluster() throws Exception {
		String run = KubeStub.unique("op");
		FooOperator op = new FooOperator();
		op.setToken(KubeStub.token());
		op.setLabels(new HashMap<>(Map.of("operator-test", run)));
		// Offset 0, interval 1, delay 0 and the ALWAYS strategy let the reconciler set the Foo
		// pending again soon after each run, which the loop below waits for.
		op.setVariables(new HashMap<>(Map.of(OperatorComponent.OPERATOR_RECONCILER_OFFSET, "0", OperatorComponent.OPERATOR_RECONCILER_INTERVAL, "1",
				OperatorComponent.OPERATOR_RECONCILER_STRATEGY, "ALWAYS", OperatorComponent.OPERATOR_RECONCILER_DELAY, "0")));
		op.initialize();
		op.start();
		assertEquals(OperatorComponent.State.RUNNING, op.getState());
		assertEquals(1, op.getReconcilers().size());
		assertEquals(List.of(Foo.class), op.getWatchingResourceClasses());

		ResourceStore cluster = ResourceComponent.createStore("client", KubeStub.token());
		cluster.registerResourceClasses(FoundationResource.CLASSES);
		Foo f = new Foo();
		f.getMetadata().setName(run);
		f.addLabel("operator-test", run);
		cluster.createOrReplace(f);

		// handled once on creation, then again each time the reconciler sets it pending
		Foo handled = null;
		// Polls up to 100 times at 100 ms, about ten seconds, until a second handler run has ended
		// with processing done.
		for (int i = 0; i < 100; i++) {
			handled = cluster.get(Foo.class, null, run);
			if (handled.getStatus() != null && handled.getStatus().getHandlerRun() >= 2 && handled.getProcessingState() == Resource.ProcessingState.done)
				break;
			Thread.sleep(100);
		}
		assertEquals(Resource.State.complete, handled.getState());
		assertEquals(FooHandler.class.getName(), handled.getStatus().getHandler());
		assertTrue(handled.getStatus().getHandlerRun() >= 2, "handler runs: " + handled.getStatus().getHandlerRun());

		op.stopReconciler();
		op.stop();
		assertEquals(OperatorComponent.State.TERMINATING, op.getState());
		// The Foo is deleted by name so the cluster keeps nothing from this run.
		cluster.delete(Foo.class, null, run);
	}

	public static class PlainOperator extends OperatorComponent {
	}

	@Test
	void operatorRegistersTheHandlersOfTheInfoHandedIn() {
		PlainOperator op = new PlainOperator();
		op.setToken(KubeStub.token());
		op.setLabels(new HashMap<>(Map.of("operator-test", KubeStub.unique("info"))));
		// The info comes from the FooOperator annotations, so PlainOperator watches Foo without a
		// @Handler of its own.
		op.setInfo(ResourceComponentInfoBuilder.create(FooOperator.class));
		op.initialize();
		assertEquals(List.of(Foo.class), op.getWatchingResourceClasses());
		op.stop();
	}

	@Test
	void operatorStartAppliesTheFeaturesSettingAndTheResourceLog() {
		PlainOperator op = new PlainOperator();
		op.setToken(KubeStub.token());
		op.setLabels(new HashMap<>(Map.of("operator-test", KubeStub.unique("features"))));
		// FEATURES takes a JSON list of feature names; both log features are switched on here.
		op.setVariables(new HashMap<>(Map.of(ResourceComponent.FEATURES, "[{\"name\":\"log-resources\"},{\"name\":\"disable-log-resources\"}]")));
		try {
			op.initialize();
			assertTrue(FeatureManager.isActive(LogResources.class));
			assertTrue(FeatureManager.isActive(DisableLogResources.class));
			// the resource log is registered, so its CRD reaches the cluster
			assertTrue(op.getStore().getResourceClasses().contains(ResourceLog.class));
			assertNotNull(KubernetesUtil.getKubernetesStore(op.getStore()).getClient().apiextensions().v1().customResourceDefinitions()
					.withName("resourcelogs.foundation.ei.meldalio.de").get());
		} finally {
			// FeatureManager state is global, so the features are switched off in finally even
			// when an assertion fails.
			FeatureManager.deactivateFeature(LogResources.class);
			FeatureManager.deactivateFeature(DisableLogResources.class);
			op.stop();
		}
	}

	/**
	 * Builds a Bar whose metadata and status generations are both 1 and whose processing is done
	 * at the given time, so only time, state and handler version decide.
	 */
	static Bar settled(String time, Resource.State state, String handlerVersion) {
		Bar b = new Bar();
		b.getMetadata().setName("b");
		b.getMetadata().setNamespace("ns1");
		b.getMetadata().setGeneration(1L);
		b.getSpec().setFoo(new FooRef().withName("foo"));
		ResourceStatusImpl s = b.ensureStatus();
		s.setGeneration(1L);
		s.setState(state);
		s.setProcessingState(Resource.ProcessingState.done);
		s.setProcessingStateTime(time);
		s.setHandlerVersion(handlerVersion);
		return b;
	}

	static String ago(int seconds) {
		// The 1000L factor keeps the millisecond arithmetic in long.
		return TimeUtil.createUtcTimestamp(new Date(System.currentTimeMillis() - seconds * 1000L));
	}

	@Test
	void reconcilerStrategies() {
		// Of these parameters, the tests below exercise the delay of 1 and the minimal handler
		// version 1.2.0; x:1.0.0 lies below that version, x:1.3.0 above it.
		MinimalReconcilerStrategy minimal = new MinimalReconcilerStrategy(new FooOperator(), 1, 3600, 10, "1.2.0");
		Bar fresh = new Bar();
		// A new Bar without status needs processing.
		assertTrue(minimal.needsProcessing(null, fresh));
		// within the delay nothing is processed
		assertFalse(minimal.needsProcessing(null, settled(ago(0), Resource.State.complete, "x:1.0.0")));
		// complete: only a new generation or a handler below the minimal version
		assertTrue(minimal.needsProcessing(null, settled(ago(5), Resource.State.complete, "x:1.0.0")));
		// Handler x:1.3.0 meets the minimal version, so a complete Bar of the current generation
		// is left alone.
		assertFalse(minimal.needsProcessing(null, settled(ago(5), Resource.State.complete, "x:1.3.0")));
		Bar changed = settled(ago(5), Resource.State.complete, "x:1.3.0");
		changed.getMetadata().setGeneration(2L);
		// Generation 2 against status generation 1 needs processing despite the current handler.
		assertTrue(minimal.needsProcessing(null, changed));
		// incomplete: exponential backoff on the retry count, delay 1 s * 2^3 = 8 s
		Bar blocked = settled(ago(5), Resource.State.blocked, "x:1.3.0");
		blocked.getStatus().setRetryCount(3);
		// Three retries give 1 s times 8, so 5 seconds after processing is too soon and 10 seconds
		// is late enough.
		assertFalse(minimal.needsProcessing(null, blocked));
		blocked.getStatus().setProcessingStateTime(ago(10));
		assertTrue(minimal.needsProcessing(null, blocked));

		AlwaysReconcilerStrategy always = new AlwaysReconcilerStrategy(1);
		// With delay 1, a Bar settled 0 seconds ago is too fresh and one settled 5 seconds ago is
		// taken.
		assertFalse(always.needsProcessing(null, settled(ago(0), Resource.State.complete, "x:1.3.0")));
		assertTrue(always.needsProcessing(null, settled(ago(5), Resource.State.complete, "x:1.3.0")));

		// a reconciling pass sets what needs processing to pending and counts the retry
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(Bar.class);
		store.createOrReplace(settled(ago(5), Resource.State.blocked, "x:1.3.0"));
		// One pass over Bar with the always strategy sets the blocked Bar, settled 5 seconds ago,
		// pending and raises its retry count to 1.
		new Reconciler(store, always, 0, 1, List.of(Bar.class)).reconcile();
		Bar b = store.get(Bar.class, "ns1", "b");
		assertEquals(Resource.ProcessingState.pending, b.getProcessingState());
		assertEquals(1, b.getStatus().getRetryCount());
		// A null strategy is refused when the Reconciler is built.
		assertThrows(RuntimeException.class, () -> new Reconciler(store, null, 0, 1, List.of()));
	}

	@Test
	void reconcilerThreadEndsWhenInterrupted() throws Exception {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(Bar.class);
		// With interval 60 the thread would stay waiting; the interrupt has to end its run within
		// the 5000 ms join.
		Thread t = new Thread(new Reconciler(store, new AlwaysReconcilerStrategy(1), 0, 60, List.of(Bar.class)));
		t.start();
		t.interrupt();
		t.join(5000);
		assertFalse(t.isAlive());
	}
}

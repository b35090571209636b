/*
 * Exercises both tracers that ResourceTracer.getInstance returns: the in-memory tracer when no
 * endpoint property is set, and the Jaeger tracer once it is. The in-memory tracer nests spans by
 * the source link of a resource and renders them as indented text. The Jaeger tracer labels
 * resources written through a tracing store with the current span and posts spans to an HTTP
 * collector. A local HttpServer serves as that collector, and the finally block clears the
 * properties and the Jaeger instance.
 */
package de.meldalio.ei.foundation.resource.tracer;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foobar.model.FooBar;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.TracingResourceStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The in-memory tracer, and the Jaeger tracer reporting to a loopback collector. */
public class ResourceTracerTest {

	@Test
	void inMemoryTracerNestsSpansBySource() {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(FoundationResource.CLASSES);
		Bar bar = new Bar();
		bar.getMetadata().setName("bar1");
		bar.getMetadata().setNamespace("ns1");
		// createOrReplace returns the stored object, which replaces the local bar before it
		// becomes the source of target.
		bar = store.createOrReplace(bar);
		bar.ensureStatus();
		FooBar target = new FooBar();
		target.getMetadata().setName("target");
		target.setSource(bar);
		target.ensureStatus();

		ResourceTracer tracer = ResourceTracer.getInstance();
		assertTrue(tracer instanceof ResourceTracerImpl);
		// reset drops spans left from earlier use of the tracer, so the count below starts from
		// zero.
		tracer.reset();
		tracer.openSpan(store, bar, "UPDATED");
		// Target names bar as its source, so its span, opened while bar's is open, becomes bar's
		// child: one root span with one child.
		tracer.openSpan(store, target, "UPDATED");
		target.changeState(Resource.State.complete);
		tracer.closeSpan(target);
		tracer.closeSpan(bar);
		assertEquals(1, tracer.getSpans().size());
		assertEquals(1, tracer.getSpans().get(0).getChildren().size());
		// Spans are rendered one per line, with a child indented by four spaces. Each line starts
		// with the event, a number in parentheses, the kind, the name and the namespace, separated
		// by three spaces.
		String[] lines = new ResourceTracerStringBuilder().toString().split("\n");
		assertTrue(lines[0].startsWith("[UPDATED(0)   Bar   bar1   ns1]"), lines[0]);
		assertTrue(lines[1].startsWith("    [UPDATED(0)   FooBar   target"), lines[1]);
		// closing finishes the span: the end state is the closed resource's, the time stops
		assertTrue(lines[1].contains("[none -> complete]"), lines[1]);
		assertTrue(tracer.getSpans().get(0).getStopTime() > 0);
	}

	@Test
	void jaegerTracerReportsToTheEndpointAndLabelsWrites() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port; the handler drains the body, counts
		// the post and answers 202 with no body, as -1 means.
		HttpServer collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		collector.createContext("/api/traces", ex -> {
			ex.getRequestBody().readAllBytes();
			posts.incrementAndGet();
			ex.sendResponseHeaders(202, -1);
			ex.close();
		});
		collector.start();
		// The endpoint is set before getInstance is called, so the tracer returned next reports to
		// this collector.
		System.setProperty(ResourceTracer.ENDPOINT, "http://127.0.0.1:" + collector.getAddress().getPort() + "/api/traces");
		try {
			ResourceTracer tracer = ResourceTracer.getInstance();
			assertTrue(tracer instanceof JaegerResourceTracerImpl);
			InMemoryResourceStore mem = new InMemoryResourceStore("mem");
			mem.registerResourceClasses(FoundationResource.CLASSES);
			TracingResourceStore store = new TracingResourceStore(mem);
			Foo foo = new Foo();
			foo.getMetadata().setName("traced");

			tracer.reset();
			// This span is opened with a tag map, an operation and a kind instead of a resource;
			// the part of its id before the colon is shared by later spans of the same trace.
			tracer.openSpan(store, Map.of("className", Foo.class.getName()), "reconcile", "Foo");
			String spanId = tracer.getCurrentSpanId();
			assertNotNull(spanId);
			// Writing through the TracingResourceStore puts makeTraceLabel of the current span id
			// on the resource, as read back from the underlying store.
			store.createOrReplace(foo);
			Foo traced = mem.get(Foo.class, null, "traced");
			assertEquals(ResourceTracer.makeTraceLabel(spanId), traced.getLabel(ResourceTracer.getTraceLabelName()));
			// a span for the written resource continues the trace from its label
			tracer.openSpan(store, traced, "UPDATED");
			assertTrue(tracer.getCurrentSpanId().startsWith(spanId.substring(0, spanId.indexOf(':'))));
			tracer.closeSpan(traced);
			// Closing the outer span with tags leaves no span open, so the current span id becomes
			// null.
			tracer.closeSpan(Map.of("count", "1"));
			assertNull(tracer.getCurrentSpanId());

			// Spans may reach the collector later, so the test polls up to 50 times every 100 ms,
			// five seconds in all, for the first post.
			for (int i = 0; i < 50 && posts.get() == 0; i++)
				Thread.sleep(100);
			assertTrue(posts.get() > 0, "no spans reached the collector");
		} finally {
			// Both endpoint properties and the Jaeger instance are cleared, so later getInstance
			// calls do not reuse this tracer and its stopped collector.
			System.clearProperty(ResourceTracer.ENDPOINT);
			System.clearProperty(JaegerResourceTracerImpl.JAEGER_ENDPOINT);
			JaegerResourceTracerImpl.instance = null;
			collector.stop(0);
		}
	}
}

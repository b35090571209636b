/*
 * Implements ResourceTracer on top of a Jaeger OpenTracing tracer, keeping a per-thread stack of
 * open JaegerSpans so that nested calls become parent and child spans. getInstance builds one
 * shared instance only when a TRACER_ENDPOINT configuration property is set. init then builds the
 * Jaeger tracer unless Util.isRegression() is true, in which case tracer stays null. openSpan
 * pushes a span and links it to the top of the stack, or else to a trace id stored on the
 * resource; closeSpan pops the top. Parent links travel as the string form of a span context,
 * which createOpenTracingSpan parses back through the uber-trace-id text-map codec.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.jaegertracing.Configuration;
import io.jaegertracing.internal.JaegerSpanContext;
import io.jaegertracing.internal.JaegerTracer;
import io.jaegertracing.internal.propagation.TextMapCodec;
import io.opentracing.propagation.TextMap;
import io.opentracing.propagation.TextMapAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JaegerResourceTracerImpl implements ResourceTracer {
    private static final Logger log = LoggerFactory.getLogger(JaegerResourceTracerImpl.class);

    /**
     * Null when init found no endpoint or Util.isRegression() was true; createOpenTracingSpan then
     * returns null, and the JaegerSpans carry no OpenTracing span.
     */
    private JaegerTracer tracer;

    public static ResourceTracer instance;

    /**
     * Per-thread stack of open spans, with the top at the end of the list; openSpan creates the
     * list lazily for each thread, because the constructor's reset only covers the constructing
     * thread.
     */
    private ThreadLocal<ArrayList<JaegerSpan>> spanStack = new ThreadLocal<ArrayList<JaegerSpan>>();

    public static final String JAEGER_ENDPOINT = "JAEGER_ENDPOINT";

    private static final String DEFAULT_SERVICENAME = "Rover";

    /**
     * Synchronized so that concurrent first calls create at most one instance. Returns null while
     * no endpoint is configured, which ResourceTracer.getInstance uses to fall back to the
     * in-memory tracer; the check repeats on each call until an instance exists.
     */
    public static synchronized ResourceTracer getInstance() {
        if (instance == null) {
            String url = getEndpoint();
            if (StringUtil.isNotEmpty(url)) {
                instance = new JaegerResourceTracerImpl();
                log.debug("Initialize Jaeger Tracer");

            }
        }
        return instance;
    }

    private JaegerResourceTracerImpl() {
        reset();
        tracer = init();
    }

    public static JaegerTracer init() {
        String url = getEndpoint();
        // The endpoint is read again here, so the JAEGER_ENDPOINT system property is set before
        // the reporter configuration is read from the environment.
        if (!Util.isRegression() && url != null && !url.isEmpty()) {


            // A const sampler with param 1 samples every trace.
            Configuration.SamplerConfiguration samplerConfig = Configuration.SamplerConfiguration
                    .fromEnv()
                    .withType("const")
                    .withParam(1);

            Configuration.ReporterConfiguration reporterConfig = Configuration.ReporterConfiguration
                    .fromEnv()
                    .withLogSpans(true);
            String serviceName = getServiceName();

            Configuration config = new Configuration(serviceName)
                    .withSampler(samplerConfig)
                    .withReporter(reporterConfig);

            JaegerTracer tracer = config.getTracer();
            log.info("Jaeger Tracer is configured with Endpoint {}", url);
            return tracer;

        }
        log.debug("No Jaeger Endpoint defined");

        return null;
    }

    private static String getServiceName() {
        String serviceName = Util.getConfigurationProperty("SERVICE_NAME","SERVICE_NAME");
        // Falls back to DEFAULT_SERVICENAME when the SERVICE_NAME property is unset or empty.
        if (StringUtil.isEmpty(serviceName)) serviceName = DEFAULT_SERVICENAME;
        return serviceName;
    }

    private static String getEndpoint() {
        String url = Util.getConfigurationProperty("TRACER_ENDPOINT","TRACER_ENDPOINT");
        // Copies the value into the JAEGER_ENDPOINT system property, which the Jaeger
        // configuration's fromEnv lookups also read, so the reporter sends spans to this endpoint.
        if (StringUtil.isNotEmpty(url)) System.setProperty(JAEGER_ENDPOINT, url);
        return url;
    }

    @Override
    public Span openSpan(final ResourceStore store, final Resource r, final String action) {
        JaegerSpan span = new JaegerSpan(store, (ResourceImpl) r, action);
        String parentSpanId = null;
        // The enclosing span on this thread wins; only a thread with no open span continues a
        // trace id stored as a label on the resource.
        String currentSpanId = getCurrentSpanId();
        if (StringUtil.isNotEmpty(currentSpanId)) {
            parentSpanId = currentSpanId;
        } else {
            parentSpanId = ResourceTracer.getTraceId(r);
        }
        try {
            ArrayList<JaegerSpan> ss = spanStack.get();
            if (ss == null) {
                ss = new ArrayList<>();
                spanStack.set(ss);
            }
            // The span is pushed before its OpenTracing span is built, so it stays on the stack,
            // and closeSpan will pop it, even if creation below throws.
            ss.add(span);
            spanStack.set(ss);
            String ns = StringUtil.isNotEmpty(r.getNamespace()) ? r.getNamespace() + "---" : "";
            // Example: kind Deployment, action CREATE, namespace ns and name app give "Deployment
            // create - ns---app"; with no namespace the result is "Deployment create - app".
            String spanName = r.getKind() + " " + action.toLowerCase() + " - " + ns + r.getName();
            span.setOpenTracingSpan(createOpenTracingSpan(spanName, parentSpanId));
            if (parentSpanId == null || StringUtil.isEmpty(parentSpanId)) {
                log.debug("New root span created with Id: " + span.getId());
            } else {
                log.debug("New child span created with Id: " + span.getId() + " and parent-id: " + parentSpanId);
            }
        } catch (Exception e) {
            // Failures inside the try are logged, not thrown, and the span is still returned so
            // the caller can pass it to closeSpan.
            log.error("Error Tracing: cant create span for {} and action {} with error {}", r, action, e);
        }
        return span;

    }

    @Override
    public Span openSpan(final ResourceStore store, final Map<String, String> tags, final String action, final String resource) {
        // Unlike the resource variant, this one has no fallback to a stored trace id: with no open
        // span on this thread, the new span is a root.
        JaegerSpan span = new JaegerSpan(store, tags, action);
        try {
            String parentSpanId = null;
            String currentSpanId = getCurrentSpanId();
            if (StringUtil.isNotEmpty(currentSpanId)) {
                parentSpanId = getCurrentSpanId();
            }
            // Example: action GET and resource pods give "get pods".
            String spanName = action.toLowerCase() + " " + resource;
            span.setOpenTracingSpan(createOpenTracingSpan(spanName, parentSpanId));
            // Here the span is pushed only after its OpenTracing span is created, so a failure in
            // createOpenTracingSpan leaves the stack unchanged.
            ArrayList<JaegerSpan> ss = spanStack.get();
            if (ss == null) {
                ss = new ArrayList<>();
                spanStack.set(ss);
            }
            ss.add(span);
            spanStack.set(ss);
            if (parentSpanId == null || StringUtil.isEmpty(parentSpanId)) {
                log.debug("New root span created with Id: " + span.getOpenTracingSpan().toString());
            } else {
                log.debug("New child span created with Id: " + span.getOpenTracingSpan().toString() + " and parent-id: " + parentSpanId);
            }
        } catch (Exception e) {
            log.error("Error Tracing: cant create span for {} with error {}", action, e);
            e.printStackTrace();
        }
        return span;

    }

    private io.opentracing.Span createOpenTracingSpan(String spanName, String parentSpanId) {
        io.opentracing.Span span = null;
        if (tracer != null) {
            // A null or empty parent id starts a new root span.
            if (parentSpanId == null || !StringUtil.isNotEmpty(parentSpanId)) {
                span = tracer.buildSpan(spanName).start();
            } else {
                // The parent id is the string form of a JaegerSpanContext, as returned by
                // getCurrentSpanId or read from a resource label, and the text-map codec decodes
                // it under the uber-trace-id key.
                TextMap carrier = new TextMapAdapter(Map.of("uber-trace-id", parentSpanId));
                TextMapCodec codec = new TextMapCodec.Builder().build();
                JaegerSpanContext sc = codec.extract(carrier);
                span = tracer.buildSpan(spanName).asChildOf(sc).start();
            }
        }
        return span;
    }


    @Override
    public void reset() {
        spanStack.set(new ArrayList<JaegerSpan>());
    }

    @Override
    public List<Span> getSpans() {
        // Always an empty list, because spans are not kept in memory here, so
        // ResourceTracerStringBuilder prints nothing for this tracer.
        return new ArrayList<>();
    }

    @Override
    public void closeSpan(Resource r) {
        try {
            // Pops the span on top of this thread's stack; r is only handed to finish and is not
            // matched against the span, so opens and closes must nest. A missing or empty stack
            // makes this a no-op.
            ArrayList<JaegerSpan> ss = spanStack.get();
            if (Util.isNotEmpty(ss)) {
                JaegerSpan span = ss.get(ss.size() - 1);
                span.finish(r);
                // The span is removed after finish; JaegerSpan.finish catches its own errors, so
                // the pop still happens.
                ss.remove(ss.size() - 1);
                spanStack.set(ss);
            }

        } catch (Exception e) {
            log.debug("Can't close space for {}", r, e);
        }
    }

    @Override
    public void closeSpan(Map<String, String> r) {
        try {
            // Same stack pop as the resource variant, passing the tags to finish instead.
            ArrayList<JaegerSpan> ss = spanStack.get();
            if (Util.isNotEmpty(ss)) {
                JaegerSpan span = ss.get(ss.size() - 1);
                span.finish(r);
                ss.remove(ss.size() - 1);
                spanStack.set(ss);
            }

        } catch (Exception e) {
            log.debug("Can't close span for {}", r, e);
        }
    }

    @Override
    public String getCurrentSpanId() {
        try {
            // Returns the top span's context string, which openSpan can use as a parent id. Gives
            // null when the stack is empty; a top span without an OpenTracing span makes the
            // dereference throw, which is logged and also yields null.
            ArrayList<JaegerSpan> ss = spanStack.get();
            if (!Util.isNotEmpty(ss)) return null;
            JaegerSpan js = ss.get(ss.size() - 1);
            return js.getOpenTracingSpan().context().toString();
        } catch (Exception e) {
            log.debug("can't get current span-id", e);
        }
        return null;
    }


}

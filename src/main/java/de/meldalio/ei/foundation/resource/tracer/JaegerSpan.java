/*
 * Extends the tracer's Span with an optional OpenTracing span, so that finishing or tagging the
 * span also finishes or tags the Jaeger span when one is attached.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JaegerSpan extends Span {

    private static final Logger log = LoggerFactory.getLogger(JaegerSpan.class);
    /**
     * Set by JaegerResourceTracerImpl after construction; null when no Jaeger tracer exists or
     * span creation failed.
     */
    private io.opentracing.Span openTracingSpan;

    public JaegerSpan(final ResourceStore store, final ResourceImpl r, final String action) {
        super(store, r, action);
    }

    public JaegerSpan(final ResourceStore store, final Map<String, String> tags, final String action) {
        super(store, tags, action);
    }

    @Override
    public void finish(Resource r) {
        try {
            // The base finish runs first; if it throws, the OpenTracing span is left unfinished
            // and the failure is only logged at info level.
            super.finish(r);
            if (openTracingSpan != null) {
                openTracingSpan.finish();
            } else {
                log.debug("Opentracing Span does not exist for Span {}", getId());
            }

        } catch (Exception e) {

            log.info("Failed finish OpenTracingSpan {}", getId());

        }
    }

    @Override
    public void finish(Map<String, String> tags) {
        try {
            // Same order and error handling as finish(Resource).
            super.finish(tags);
            if (openTracingSpan != null) {
                openTracingSpan.finish();
            } else {
                log.debug("Opentracing Span does not exist for Span {}", getId());
            }

        } catch (Exception e) {

            log.info("Failed finish OpenTracingSpan {}", getId());

        }
    }

    @Override
    public void setTag(String key, String value) {
        // Tags always go into the inherited map and are copied to the OpenTracing span only when
        // one is attached.
        tags.put(key, value);
        if (openTracingSpan != null) {
            openTracingSpan.setTag(key, value);
        }
    }

    public io.opentracing.Span getOpenTracingSpan() {
        return openTracingSpan;
    }

    public void setOpenTracingSpan(io.opentracing.Span openTracingSpan) {
        this.openTracingSpan = openTracingSpan;
    }


}

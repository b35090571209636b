/*
 * Defines the tracer contract and picks the implementation: the Jaeger tracer when a tracer
 * endpoint is configured, otherwise the in-memory ResourceTracerImpl. Also converts trace ids to
 * and from the form stored in a resource label.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.List;
import java.util.Map;

public interface ResourceTracer
{

 public final static String ENDPOINT = "TRACER_ENDPOINT";
 public final static String SERVICENAME = "SERVICE_NAME";

 static ResourceTracer getInstance()
 {
  ResourceTracer instance = JaegerResourceTracerImpl.getInstance();
  // JaegerResourceTracerImpl.getInstance returns null only when no endpoint is set.
  if (instance == null) instance = ResourceTracerImpl.getInstance();
  return instance;
 }

 public void reset();

  String getCurrentSpanId();

  Span openSpan(ResourceStore store, Resource b, String action);

    Span openSpan(final ResourceStore store, final Map<String, String> tags, final String action, String resource);

    void closeSpan(Resource r);

 void closeSpan(Map<String, String> r);

 List<Span> getSpans();

 public final static String TRACE_ID = "traceId";

 public static String makeTraceLabel(String traceId) {
  // Example: "a:b:0:1" becomes "a-b-0-1", the form stored in the label; makeTraceId turns it back.
  return traceId.replace(':','-');
 }

 public static String makeTraceId(String traceLabel) {
  return traceLabel.replace('-',':');

 }

 public static String getTraceLabelName() {
  return new Decoration().getFullName(TRACE_ID);
 }

 public static String getTraceId(Resource r) {

     String traceId = r.getLabel(getTraceLabelName());

     // An unset or empty label is returned as it is, and openSpan then treats it as no parent.
     if (StringUtil.isNotEmpty(traceId)) {
         traceId = makeTraceId(traceId);
     }
     return traceId;
 }

}

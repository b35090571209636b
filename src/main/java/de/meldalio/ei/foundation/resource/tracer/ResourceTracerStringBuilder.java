/*
 * Renders the current tracer's span tree as indented text: one line per span, then its status
 * errors and warnings, then its children. With the Jaeger tracer, whose getSpans is empty, the
 * result is an empty string.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceTracerStringBuilder extends Component {

 static final String SEP = " / ";
 static final String TO = " -> ";

 private static final Logger log = LoggerFactory.getLogger(ResourceTracerStringBuilder.class);

 @Override
 public String toString()
 {
  try
  {
   StringBuilder sb = new StringBuilder();
   // Any exception while rendering yields the placeholder "<trace>" instead of propagating.
   for (Span s : ResourceTracer.getInstance().getSpans())
   {
    append(sb, 0, s);
   }
   return sb.toString();
  }
  catch(Exception e)
  {
   warn(log, e, "can't build trace from tracer #1", ResourceTracer.getInstance());
   return "<trace>";
  }
 }

 private void append(StringBuilder sb, int level, Span s)
 {
  Resource r = s.getStartResource();
  Resource stopResource = s.getStopResource();
  // An unfinished span has no stop resource, so the start resource's state appears on both sides
  // of the arrow.
  if (stopResource == null) stopResource = r;
  KubernetesResource status = r.status();
  // Spans whose start resource status is not a ResourceStatusImpl are skipped, together with all
  // their children.
  if (status instanceof ResourceStatusImpl)
  {
   ResourceStatusImpl resourceStatus = (ResourceStatusImpl) status;
   // Net time is added after the separator only when the span has children.
   append(
     sb,
     level,
     "[" + s.getAction() + "(" + resourceStatus.getHandlerRun() + ")   " + r.getKind() + "   " + r.getName() + "   " + r.getNamespace() + "]   " + stopResource.getProcessingState() + "(" + r.getGeneration() + ")" + "  [" + r.getState() + TO + stopResource.getState() + "]    " + s.getElapsedTime() + "ms" + (!s.getChildren().isEmpty() ? SEP + s.getElapsedNettoTime() + "ms" : ""));
   for (Problem p : resourceStatus.getErrors())
   {
    append(sb, level + 2, "ERROR: " + p.getMessage() + TO + p.getCause());
   }
   for (Problem p : resourceStatus.getWarnings())
   {
    append(sb, level + 2, "WARNING: " + p.getMessage() + TO + p.getCause());
   }
   // children
   for (Span cs : s.getChildren())
   {
    append(sb, level + 1, cs);
   }
  }
 }

 private void append(StringBuilder sb, int level, String s)
 {
  // Four spaces per level: a level-1 child gets 4, and its errors, at level 3, get 12.
  sb.append(StringUtil.makeString(' ', level * 4));
  sb.append(s);
  sb.append('\n');
 }

}

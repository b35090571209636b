/*
 * Keeps spans in memory as a tree. Each span is indexed by id; spans without a known parent become
 * roots in the spans list, and the rest hang under their parent's children. Only the
 * resource-based methods act; the tag-based ones return null or do nothing.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceTracerImpl implements ResourceTracer
{

 private static final Logger log = LoggerFactory.getLogger(ResourceTracerImpl.class);

 Map<String, Span> id2span;
 List<Span> spans;

 static ResourceTracer instance;

 static ResourceTracer getInstance()
 {
  if (instance == null)
  {
   instance = new ResourceTracerImpl();
   log.debug("Initialize Resource Tracer");
  }
  return instance;
 }

 public ResourceTracerImpl()
 {
  reset();
 }

  @Override
  public void reset() {
      // Replaces both collections, so span lists returned earlier keep their old contents.
      spans = new ArrayList<>();
      id2span = new HashMap<>();

  }

 @Override
 public Span openSpan(final ResourceStore store, final Resource r, final String action)
 {
  Span s = new Span(store, (ResourceImpl)r, action);
  // Ids stay in the map until reset; closeSpan finishes the span by the same id.
  id2span.put(s.getId(), s);
  if (StringUtil.isEmpty(s.getParentId()))
  {
   spans.add(s);
  }
  else
  {
   // A parent id that was never opened, or was opened before the last reset, is logged and the
   // span becomes a root.
   Span ps = id2span.get(s.getParentId());
   if (ps == null)
   {
    log.debug("Parent-Span '" + s.getParentId() + "' not found");
    spans.add(s);
   }
   else
   {
    ps.getChildren().add(s);
   }
  }
  return s;
 }

    @Override
    public void closeSpan(Resource r) {
        // The lookup key comes from buildTrigger on the resource; an unknown key leaves everything
        // unchanged.
        Span s = id2span.get(((ResourceImpl) r).buildTrigger());
        if (s != null) s.finish(r);
    }

    @Override
    public String getCurrentSpanId() {
        return null;
    }

    @Override
    public Span openSpan(ResourceStore store, Map<String, String> tags, String action, String resource) {
        return null;
    }

    @Override
    public void closeSpan(Map<String, String> r) {

    }


    @Override
 public List<Span> getSpans()
 {
  // Returns the live root list, not a copy.
  return spans;
 }

}

/*
 * Decorates a ResourceStore so that writes carry a trace label. When the tracer has a current
 * span, the resource gets a label that points to that span before it is written or deleted.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;
import de.meldalio.ei.foundation.utilities.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracingResourceStore extends DecoratedResourceStore
{
	private static final Logger log = LoggerFactory.getLogger(TracingResourceStore.class);

	public TracingResourceStore(ResourceStore store) 
	{
		super (store);
	}


	@Override
	public <T extends Resource> T createOrReplace (Resource r) 
	{
		return super.createOrReplace (adjustResource (r));
	}


	@Override
	public boolean delete (Class<? extends Resource> resourceClass, String namespace, String name) 
	{
		// The resource is written once more with the current trace label before it is deleted, so
		// the delete is preceded by a labelled write. If the resource is not found, it goes
		// straight to delete.
		Resource r = get (resourceClass, namespace, name);
		if (r != null)
			createOrReplace (r);

		return super.delete (resourceClass, namespace, name);
	}
	


	private <R extends Resource> R adjustResource (R r)
	{
		try
		{
			String parentSpanId = ResourceTracer.getInstance().getCurrentSpanId ();
			// With no current span, the resource passes through without a label.
			if (StringUtil.isNotEmpty (parentSpanId))
				ResourceUtil.addLabel (r, ResourceTracer.getTraceLabelName(), ResourceTracer.makeTraceLabel (parentSpanId));
		}
		catch(Exception e)
		{
			// Failures are logged and the resource is still returned, so tracing problems never
			// block the write.
			log.error ("can't adjust resource '{}'", r, e);
		}
		
		return r;
	}
	
	
}
